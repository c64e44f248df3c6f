/*
 * Handles the launcher's widget lifecycle callbacks. onUpdate reads the saved update interval and
 * passes it to WidgetUpdateHelper. onDisabled removes the saved interval and calls AlarmsHelper to
 * stop the update alarms once no widget is left. The remaining callbacks only call the base class
 * and log.
 */
package ru.lantevio.NSUWeatherWidget.main;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

import ru.lantevio.NSUWeatherWidget.utils.AlarmsHelper;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;
import ru.lantevio.NSUWeatherWidget.utils.WidgetUpdateHelper;

public class WeatherWidget extends AppWidgetProvider {

  private static final String TAG = "WeatherWidget";

  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
    Log.d(TAG, "WeatherWidget: onEnabled()");
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                       int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    Log.d(TAG, "onUpdate() " + Arrays.toString(appWidgetIds));

    // Only the first id is used. Its interval, in seconds, is applied through setWidgetUpdInterval
    // for that id, and any other ids in the array get no handling here.
    int interval = SettingsProvider.getFullIntervalInSec(context, appWidgetIds[0]);

    WidgetUpdateHelper.setWidgetUpdInterval(context, appWidgetManager, appWidgetIds[0], interval);

  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    // The four sizes are read only for the log line below, and the layout is not changed on
    // resize.
    int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
    int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
    int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

    int[] sizes = new int[] {minWidth, maxWidth, minHeight, maxHeight};
    Log.d(TAG, "onAppWidgetOptionsChanged: " + Arrays.toString(sizes));
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);
    Log.d(TAG, "onDeleted() " + Arrays.toString(appWidgetIds));
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);

    // onDisabled runs once the last instance is removed, so the interval and the alarms are
    // cleared together here. onDeleted is not used for this because it runs for each removed
    // widget.
    SettingsProvider.removeInterval(context);

    AlarmsHelper.stopSendingUpdWidgetAlarms(context);

    Log.d(TAG, "onDisabled()");
  }

}
