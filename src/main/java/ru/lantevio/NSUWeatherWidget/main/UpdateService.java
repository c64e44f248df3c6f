/*
 * Runs one background refresh of the widget's temperatures each time it is started, then stops
 * itself. onCreate fetches the shared NSUData and INPData instances. onStartCommand moves
 * updateWidget onto a new thread, which keeps the network reads inside refreshTemp off the main
 * thread. updateWidget chooses which values to show and passes them to WidgetUpdateHelper.
 */
package ru.lantevio.NSUWeatherWidget.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

import ru.lantevio.NSUWeatherWidget.model.INPData;
import ru.lantevio.NSUWeatherWidget.model.NSUData;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;
import ru.lantevio.NSUWeatherWidget.utils.WidgetUpdateHelper;

public class UpdateService extends Service {

  private NSUData mNSUData;
  private INPData mINPData;
  private Context mContext;

  @Override
  public void onCreate() {
    // getInstance also resets each model's first-query flag. As a result, the first refreshTemp
    // after the service is created reports true even when the value has not changed.
    mNSUData = NSUData.getInstance();
    mINPData = INPData.getInstance();
    mContext = this;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        updateWidget();
      }
    }).start();

    // If the process is killed mid-refresh, the service is not recreated until something starts it
    // again.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void updateWidget() {
    if (mNSUData.refreshTemp())
      Log.d("NSUWeatherLogs", "UpdateService: Weather updated");

    if (mINPData.refreshTemp())
      Log.d("NSUWeatherLogs", "UpdateService: INP Weather updated");

    String nsuTemperature = mNSUData.getTemperature();
    String inpTemperature;
    // With the INP setting off, the INP slot gets "...", which the check below treats as
    // unavailable.
    if (SettingsProvider.getShowINPTemp(mContext, 0)) {
      inpTemperature = mINPData.getTemperature();
    } else
      inpTemperature = "...";

    Calendar calendar = Calendar.getInstance();
    String info = WidgetUpdateHelper.getInfoString(getApplicationContext(), calendar);

    // Fall back to the INP temperature when the NSU one is unavailable
    if (nsuTemperature.equals("...") || nsuTemperature.equals("")) {
      // If both values are unavailable, the view is not updated at all. Otherwise the INP value
      // fills both the main slot and the INP slot.
      if (!(inpTemperature.equals("...") || inpTemperature.equals("")))
        setNewTemperature(inpTemperature, inpTemperature, info);
    } else
      setNewTemperature(nsuTemperature, inpTemperature, info);

    // This runs on the worker thread once the view update has been handed off, and it ends the
    // service.
    this.stopSelf();
  }

  private void setNewTemperature(String temperature, String tempINP, String info){
    WidgetUpdateHelper.updateWidgetView(mContext, temperature, tempINP, info);
  }

}
