/*
 * Stand-in for the home screen's widget service behind AppWidgetHost, which Robolectric 4.18.1 does not
 * have: there deleteAppWidgetId does nothing. This shadow releases the id as the service would, so the
 * widget is no longer among AppWidgetManager's ids. Registered for all runs in robolectric.properties.
 */
package standins;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@Implements(AppWidgetHost.class)
public class ShadowWidgetHost extends ShadowAppWidgetHost {

    @Implementation
    protected void deleteAppWidgetId(int appWidgetId) {
        Object widgetManager = Shadow.extract(AppWidgetManager.getInstance(getContext()));
        Map<Integer, ?> boundWidgets = ReflectionHelpers.getField(widgetManager, "widgetInfos");
        boundWidgets.remove(appWidgetId);
    }
}
