/*
 * Fetches temperature text from three HTTP pages, all read through loadPage. loadTempFromShortPage
 * reads a plain number and falls back to parsing the full NSU weather page on any exception.
 * loadTempFromINP returns the INP page body unchanged. Network failures turn into "...", while a
 * full page without its marker yields "", and the two model classes treat these results
 * differently.
 */
package ru.lantevio.NSUWeatherWidget.model;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TempLoader {

  private static final String URL_NSU_WEATHER = "http://weather.nsu.ru/loadata.php?tick=1&rand=1&std=three";
  private static final String URL_NSU_WEATHER_TEMP = "https://www.nsu.ru/rs/weather/currtemp";
  private static final String URL_INP_WEATHER_TEMP = "http://thermo.inp.nsk.su/temperature";

  public static String loadTempFromShortPage() {
    String temperature;
    try {
      String str = loadPage(URL_NSU_WEATHER_TEMP).toString();
      Log.d("NSUWeatherLogs", "NSUData: loadPage: " + str);
      // format normalises the number, so "-12" becomes "-12.0". Text that is not a number throws
      // NumberFormatException, which the last catch sends to the full-page fallback.
      temperature = format(str);
    } catch (MalformedURLException e) {
      Log.e("NSUWeatherLogs", "NSUData: loadTempFromShortPage(): MalformedURLException e");
      temperature = loadTempFromFullWeatherPage();
    } catch (IOException e) {
      Log.e("NSUWeatherLogs", "NSUData: loadTempFromShortPage(): IOException e");
      temperature = loadTempFromFullWeatherPage();
    } catch (Exception e) {
      Log.e("NSUWeatherLogs", "NSUData: loadTempFromShortPage()");
      e.printStackTrace();
      temperature = loadTempFromFullWeatherPage();
    }
    return temperature;
  }

  public static String loadTempFromFullWeatherPage() {
    String temperature = "";

    try {
      String weatherPageStr = loadPage(URL_NSU_WEATHER).toString();

      Matcher matcher = Pattern.compile("cnv.innerHTML = '").matcher(weatherPageStr);

      // The temperature follows the marker and runs up to the first '&'. A page cut off before
      // that '&' counts as one without the marker.
      if (matcher.find() && weatherPageStr.indexOf('&', matcher.end()) >= 0) {
        // For "cnv.innerHTML = '-5.3&deg;" the loop collects "-5.3". The check above guarantees an
        // '&' further on, so charAt stays in range.
        int index = matcher.end();
        char nowSymbol = weatherPageStr.charAt(index);
        while (nowSymbol != '&') {
          temperature += nowSymbol;
          index++;
          nowSymbol = weatherPageStr.charAt(index);
        }
      }

    } catch (MalformedURLException e) {
      Log.d("NSUWeatherLogs", "NSUData: loadTempFromFullWeatherPage(): MalformedURLException e");
      temperature = NSUData.UNKNOWN_TEMP;
    } catch (IOException e) {
      Log.d("NSUWeatherLogs", "NSUData: loadTempFromFullWeatherPage(): IOException e");
      temperature = NSUData.UNKNOWN_TEMP;
    }

    return temperature;
  }

  public static String loadTempFromINP() {
    String temperature;
    try {
      String str = loadPage(URL_INP_WEATHER_TEMP).toString();
      // The body is returned unchanged, so any extra text on the page reaches the widget exactly
      // as it is.
      temperature = extractINPTemp(str);
    } catch (MalformedURLException e) {
      Log.e("NSUWeatherLogs", "NSUData: loadTempFromINPPage(): MalformedURLException e");
      e.printStackTrace();
      temperature = NSUData.UNKNOWN_TEMP;
    } catch (IOException e) {
      Log.e("NSUWeatherLogs", "NSUData: loadTempFromINPPage(): IOException e");
      e.printStackTrace();
      temperature = NSUData.UNKNOWN_TEMP;
    } catch (Exception e) {
      Log.e("NSUWeatherLogs", "NSUData: loadTempFromINPPage(): Exception:" + e.getMessage());
      e.printStackTrace();
      temperature = NSUData.UNKNOWN_TEMP;
    }
    return temperature;
  }

  private static StringBuilder loadPage(String page) throws MalformedURLException, IOException {
    URL url = new URL(page);

    URLConnection httpUrlConnection = url.openConnection();

    InputStream inputStream = httpUrlConnection.getInputStream();
    InputStreamReader streamReader = new InputStreamReader(inputStream);
    StringBuilder pageBuilder = new StringBuilder();

    // Reads in chunks of up to 40000 chars until read returns -1, and a zero-length read simply
    // loops again. The reader decodes with the platform default charset.
    int bufferSize = 40000;
    char[] buffer = new char[bufferSize];
    int length = 0;

    try {
      while (length >= 0) {
        length = streamReader.read(buffer, 0, buffer.length);
        if (length > 0)
          pageBuilder.append(buffer, 0, length);
      }
    } finally {
      // Closing the reader also closes the connection's input stream, even when a read throws.
      streamReader.close();
    }
    return pageBuilder;
  }

  public static String format(String weatherStr) {
    // Float.parseFloat ignores surrounding whitespace, so a trailing newline in the page body
    // still parses.
    float value = Float.parseFloat(weatherStr);
    return String.valueOf(value);
  }

  private static String extractINPTemp(String str) {
    return str;
  }

}
