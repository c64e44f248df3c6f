/*
 * Keeps the last NSU temperature as a process-wide singleton, starting from "...". refreshTemp
 * loads a value through TempLoader.loadTempFromShortPage and swaps it in when it has changed. Its
 * return value tells the caller whether to treat the temperature as updated.
 */
package ru.lantevio.NSUWeatherWidget.model;

import android.util.Log;

public class NSUData {

  private static NSUData ourInstance = new NSUData();
  protected final static String UNKNOWN_TEMP = "...";

  private String temperature;
  private boolean firstQuery = true;

  public static NSUData getInstance() {
    if (ourInstance == null) {
      ourInstance = new NSUData();

      Log.d("NSUWeatherLogs", "NSUData getInstance(): RE Constructor");
    }

    ourInstance.firstQuery = true;

    return ourInstance;
  }

  protected NSUData() {
    temperature = UNKNOWN_TEMP;
    Log.d("NSUWeatherLogs", "NSUData Constructor: temperature = " + temperature);
  }

  public String getTemperature() {
    return temperature;
  }


  public boolean refreshTemp() {
    String temp = loadTemp();

    Log.d("NSUWeatherLogs", "NSUData: refreshTemp(): loadTemp() returns: " + temp);
    // An empty string, which the full-page parser returns when its marker is missing, is rejected.
    // A "..." network-failure result is accepted and replaces the last known value.
    if (!temperature.equals(temp) && !temp.equals("")) {
      temperature = temp;
      return true;
    } else {
      Log.d("NSUWeatherLogs", "NSUData: refreshTemp(): погода не изменилась или не доступна ");

      if (firstQuery)
        firstQuery=false;
      else
        return false;

    }

    return true;
  }

  protected String loadTemp() {
    return TempLoader.loadTempFromShortPage();
  }

}
