/*
 * Abstract widget provider whose subclasses must redraw one widget by its id and set how often, in
 * seconds, that widget is refreshed.
 */
package ru.lantevio.NSUWeatherWidget.interfaces;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public abstract class UpdatableWidg extends AppWidgetProvider {
    abstract public void updWidget(Context context, AppWidgetManager appWidgetManager,
                                   int appWidgetId);

    abstract public void setWidgetUpdTime(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, int intervalInSec);
}
