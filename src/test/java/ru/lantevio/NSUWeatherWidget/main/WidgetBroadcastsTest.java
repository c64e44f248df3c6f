/*
 * Robolectric tests of the broadcasts that drive the update alarm. Placing a widget schedules the
 * alarm at the stored interval, while disabling the provider cancels it and clears the interval.
 * When the alarm fires it starts UpdateService with the widget ids, and connectivity changes
 * cancel or restore the alarm. The network tests set WidgetUpdateHelper.networkEnabled first,
 * because the receiver acts only when the real state differs from it.
 */
package ru.lantevio.NSUWeatherWidget.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.lantevio.NSUWeatherWidget.R;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;
import ru.lantevio.NSUWeatherWidget.utils.WidgetUpdateHelper;

@RunWith(RobolectricTestRunner.class)
public class WidgetBroadcastsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the alarm manager, read to see whether an alarm is scheduled and with what
     * interval.
     */
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

    /** Places a widget as the home screen does: the provider gets its update. */
    static int placeWidget(Context context) {
        // Binds a new id to the WeatherWidget provider with the widget layout and returns it; the
        // provider's update that follows is what schedules the alarm.
        return shadowOf(AppWidgetManager.getInstance(context)).createWidget(WeatherWidget.class, R.layout.widget_layout);
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Broadcasts are delivered through the main looper, so receivers run only once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setNetwork(boolean connected) {
        // Sets a connected Wi-Fi NetworkInfo or none at all, which is what
        // NetInfo.isNetworkEnabled reads; null counts as no network.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void placedWidgetSchedulesStoredIntervalAndLastRemovalCancels() {
        SettingsProvider.setIntervalInSec(context, 300, 0);
        placeWidget(context);
        // The 300 seconds stored before placing give an alarm interval of 300000 ms.
        assertEquals(300_000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context, WeatherWidget.class));

        assertFalse(context.getSharedPreferences("ru.example.NSUWeatherWidget", Context.MODE_PRIVATE).contains("interval"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmStartsUpdateServiceWithWidgetIds() {
        int widgetId = placeWidget(context);

        // Firing sends the alarm's pending intent, and idling lets the receiver run, so the
        // service it starts is recorded.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(context, UpdateService.class), service.getComponent());
        assertEquals(widgetId, service.getIntArrayExtra("widgets_ids")[0]);
    }

    @Test
    public void networkLossCancelsAlarmAndReturnReschedulesIt() {
        placeWidget(context);
        SettingsProvider.setIntervalInSec(context, 900, 0);
        // Marks the network as up, so that the loss below counts as a change and the receiver acts
        // on it.
        WidgetUpdateHelper.networkEnabled = true;

        setNetwork(false);
        broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertNull(alarms.peekNextScheduledAlarm());

        setNetwork(true);
        // Screen-on also leads to a network check; with the network back, the alarm is scheduled
        // again at the stored 900 s, which is 900000 ms.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(900_000L, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void unchangedNetworkStatusLeavesAlarmsAlone() {
        placeWidget(context);
        // The helper already has the network as down, so a broadcast saying it is down is no
        // change, and the alarm set at placing stays.
        WidgetUpdateHelper.networkEnabled = false;

        setNetwork(false);
        broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));

        assertTrue(alarms.peekNextScheduledAlarm() != null);
    }
}
