/*
 * Contract for refreshing a single placed widget identified by its id.
 */
package ru.lantevio.NSUWeatherWidget.interfaces;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public interface UpdatableWidget {
    void update(Context context, AppWidgetManager appWidgetManager, int appWidgetId);
}
