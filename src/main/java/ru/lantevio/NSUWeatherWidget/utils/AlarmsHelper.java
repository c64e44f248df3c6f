/*
 * Schedules and cancels a repeating broadcast to NSUWeatherAlarmReceiver through AlarmManager.
 * Start and stop build matching PendingIntents, so the cancel call finds the alarm that start
 * scheduled.
 */
package ru.lantevio.NSUWeatherWidget.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import ru.lantevio.NSUWeatherWidget.main.NSUWeatherAlarmReceiver;

public class AlarmsHelper {

    public static void startSendingUpdWidgetAlarms(final Context context, final int interval) {
        // Request code 0 and the same receiver intent make this PendingIntent match the one built
        // in stop; FLAG_CANCEL_CURRENT drops any earlier one before the new alarm is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, NSUWeatherAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long intervalMilis = TimeUnit.SECONDS.toMillis(interval);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device; the first broadcast is due one second from now,
        // then every interval, e.g. 1800 s becomes 1,800,000 ms.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1*1000, intervalMilis, pendingIntent);
    }

    public static void stopSendingUpdWidgetAlarms(Context context) {
        // Only the request code and intent must match for cancel to find the alarm; the flag here
        // does not affect that match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, NSUWeatherAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

}
