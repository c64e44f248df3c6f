/*
 * Broadcast receiver that drives the weather widgets. It looks up the ids of all placed
 * WeatherWidget instances, and restarts their update service when the intent has no action. On a
 * connectivity change or screen-on, it pushes the current network state to the widgets' connection
 * status. Any other action is logged and ignored.
 */
package ru.lantevio.NSUWeatherWidget.main;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

import ru.lantevio.NSUWeatherWidget.utils.NetInfo;
import ru.lantevio.NSUWeatherWidget.utils.WidgetUpdateHelper;

public class NSUWeatherAlarmReceiver extends BroadcastReceiver {
	public static final String TAG = "NSUWeatherAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
            ComponentName cn = new ComponentName(context.getPackageName(), WeatherWidget.class.getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] widgetIds = appWidgetManager.getAppWidgetIds(cn);

			Log.d(TAG, "----");
			Log.d(TAG, "onReceive() " + Arrays.toString(widgetIds));

			// An intent without an action, such as an explicit one aimed at this receiver, means a
			// refresh of every placed widget.
			if (intent.getAction() == null) {
				// Вызов без действия: обновляем все виджеты
				WidgetUpdateHelper.startUpdateWidgetService(context, appWidgetManager, widgetIds);
				return;
			}

			String action = intent.getAction();
			Log.d(TAG, "Неявное намерение: " + action);

			// The action is compared case-insensitively; connectivity and screen-on take the same
			// path.
			if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
				boolean isNetworkEnabled = NetInfo.isNetworkEnabled(context);
                Log.d(TAG, "Сеть доступна: " + isNetworkEnabled);

				WidgetUpdateHelper.updateConnectionStatus(context, isNetworkEnabled);
			} else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
				boolean isNetworkEnabled = NetInfo.isNetworkEnabled(context);
                Log.d(TAG, "Сеть доступна: " + isNetworkEnabled);

				WidgetUpdateHelper.updateConnectionStatus(context, isNetworkEnabled);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
