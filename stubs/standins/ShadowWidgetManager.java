/*
 * Stand-in for the part of the home screen's widget service that Robolectric 4.18.1 lacks:
 * AppWidgetManager.updateAppWidget(ComponentName, RemoteViews) is dropped there. This shadow applies the
 * views to every widget of that provider through Robolectric's own id-based update. Registered for all
 * runs in robolectric.properties.
 */
package standins;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
