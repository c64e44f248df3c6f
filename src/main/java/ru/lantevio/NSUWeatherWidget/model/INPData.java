/*
 * Keeps the latest INP temperature as a process-wide singleton. refreshTemp loads a string through
 * TempLoader.loadTempFromINP and stores it when it differs from the current value. getTemperature
 * reports what the caller should display.
 */
package ru.lantevio.NSUWeatherWidget.model;

import android.util.Log;

public class INPData {

  private static INPData ourInstance = new INPData();
  protected final static String UNKNOWN_TEMP = "";

  private String temperature;
  private boolean firstQuery = true;

  public static INPData getInstance() {
    if (ourInstance == null) {
      ourInstance = new INPData();

      Log.d("NSUWeatherLogs", "NSUData getInstance(): RE Constructor");
    }

    ourInstance.firstQuery = true;

    return ourInstance;
  }

  protected INPData() {
    temperature = UNKNOWN_TEMP;
    Log.d("NSUWeatherLogs", "NSUData Constructor: temperature = " + temperature);
  }

  public String getTemperature() {
    // Loader errors come back as "...", which is stored like any other value. Here it is reported
    // as "", the INP unknown marker.
    if (temperature.equals(NSUData.UNKNOWN_TEMP))
      return UNKNOWN_TEMP;
    else
      return temperature;
  }


  public boolean refreshTemp() {
    String temp = loadTemp();

    Log.d("NSUWeatherLogs", "NSUData: refreshTemp(): loadTemp() returns: " + temp);
    if (!temperature.equals(temp) && !temp.equals(UNKNOWN_TEMP)) {
      temperature = temp;
      return true;
    } else {
      Log.d("NSUWeatherLogs", "NSUData: refreshTemp(): погода не изменилась или не доступна ");

      // After getInstance, the first unchanged or empty result still returns true, and later ones
      // return false.
      if (firstQuery)
        firstQuery=false;
      else
        return false;

    }

    return true;
  }

  protected String loadTemp() {
    Log.d("NSUWeatherLogs", "INPData: loadTemp()");

    return TempLoader.loadTempFromINP();
  }

}
