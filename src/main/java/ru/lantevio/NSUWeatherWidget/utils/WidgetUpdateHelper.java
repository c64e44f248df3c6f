/*
 * Connects the network state, the update alarms and the widget views. updateConnectionStatus
 * starts or stops AlarmsHelper alarms only when the tracked network state changes, using the
 * interval from SettingsProvider. updateWidgetView reads colors from SettingsProvider, renders the
 * bitmap through WidgetDrawer and pushes it to every WeatherWidget instance, with a tap opening
 * NSUWeatherActivity.
 */
package ru.lantevio.NSUWeatherWidget.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.lantevio.NSUWeatherWidget.R;
import ru.lantevio.NSUWeatherWidget.main.NSUWeatherActivity;
import ru.lantevio.NSUWeatherWidget.main.UpdateService;
import ru.lantevio.NSUWeatherWidget.main.WeatherWidget;

public class WidgetUpdateHelper {

/**
 * Static, so it lasts only as long as the process and starts as false; the first report of true
 * therefore starts the alarms.
 */
public static boolean networkEnabled;

public static void updateConnectionStatus(Context context, boolean status) {
        // Repeated reports of the same state do nothing, so the alarms are not rescheduled on
        // every connectivity broadcast.
        if (networkEnabled == status) return;//состояние не поменялось

        networkEnabled = status;
        if (networkEnabled) {
        // Passes the stored interval in seconds; setUpdatingBroadcast refuses values that are zero
        // or less.
        setUpdatingBroadcast(context, SettingsProvider.getFullIntervalInSec(context, 0));
        } else {
        AlarmsHelper.stopSendingUpdWidgetAlarms(context);
        }
        }


/**
 * Запускает UpdateService, передавая ему ids виджетов.
 */
public static void startUpdateWidgetService(Context context, AppWidgetManager appWidgetMgr, int[] widgetIds){
        // The ids reach UpdateService as an int array extra under the key "widgets_ids".
        Intent updateIntent = new Intent(context, UpdateService.class);
        updateIntent.putExtra( "widgets_ids", widgetIds );
        context.startService(updateIntent);
        }

public static void setWidgetUpdInterval(Context context, AppWidgetManager appWidgetMgr, int widgetId, int interval) {
        Log.d("NSUWeatherLogs", "WeatherWidget: setWidgetUpdInterval()");
        // Without a network no alarm is scheduled; updateConnectionStatus schedules alarms when
        // the network comes back.
        if (NetInfo.isNetworkEnabled(context)) {
        setUpdatingBroadcast(context, interval);
        }
        }


static void setUpdatingBroadcast(Context context, int interval) {
        // Zero or a negative value, such as INTERVAL_UNDEF_VAL, only logs an error and leaves any
        // earlier alarm running.
        if (interval > 0) {
        AlarmsHelper.startSendingUpdWidgetAlarms(context, interval);
        } else {
        Log.e("NSUWeatherLogs", "Wrong interval");
        }
        }

public static String getInfoString(Context context, Calendar calendar) {
        // Formats with the default locale and the device time zone; the result is " <info_text>
        // HH:mm ", e.g. " <info_text> 14:05 ".
        DateFormat df = new SimpleDateFormat("HH:mm");
        return new StringBuilder().append(" ").append(context.getString(R.string.info_text))
        .append(" ")
        .append(df.format(calendar.getTime()))
        .append(" ")
                .toString();
        }





public static void updateWidgetView(Context context, String temp, String tempINP, String infoText) {
        int color = SettingsProvider.getWidgetTextColor(context, 0);
        // Transparency overrides the stored background color, which then also turns off the
        // rounded background in the private overload.
        int backColor = SettingsProvider.isBackgroundTransparent(context, 0) ? Color.TRANSPARENT :  SettingsProvider.getWidgetBackgroundColor(context, 0);
        // The degree suffix is added here, so callers pass the bare temperature.
        updateWidgetView(context, backColor, WidgetDrawer.buildUpdatedBitmap(context, temp + "°C", tempINP, infoText, color));
        }

private static void updateWidgetView(Context context, int backgroundColor, Bitmap bitmap) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        boolean roundedCorners = SettingsProvider.isRoundedCornersBackground(context, 0);

        // Rounded corners come from drawables, so a transparent background always takes the plain
        // color path.
        if (roundedCorners && backgroundColor != Color.TRANSPARENT) {
        // Only an exact match with the light resource color selects the light drawable; every
        // other color gets the dark drawable.
        boolean isLight = backgroundColor == context.getResources().getColor(R.color.light_widget_background_color);
        widgetView.setInt(R.id.widgetLayout, "setBackgroundResource", isLight ? R.drawable.widget_background_light : R.drawable.widget_background_dark);
        } else {
        widgetView.setInt(R.id.widgetLayout, "setBackgroundColor", backgroundColor);

        }

        widgetView.setImageViewBitmap(R.id.imageView, bitmap);
        Intent intent = new Intent(context, NSUWeatherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_IMMUTABLE; a tap opens NSUWeatherActivity and clears any
        // activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        widgetView.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);


        ComponentName componentName = new ComponentName(context, WeatherWidget.class);
        // Updating by ComponentName replaces the views of every placed WeatherWidget at once.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, widgetView);

        }
}
