/*
 * End-to-end Robolectric tests of a widget refresh. WeatherServers answers the three weather
 * addresses locally, the update alarm is fired, and the UpdateService it starts runs until it
 * stops itself. The widget's image is then compared with what WidgetDrawer draws for the expected
 * values. Native graphics mode makes bitmaps hold real pixels, which the comparisons and the
 * corner scan rely on. Each test gets fresh servers and one placed widget, and the servers are
 * closed afterwards so the next test can bind the same fixed ports.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.lantevio.NSUWeatherWidget.R;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;
import ru.lantevio.NSUWeatherWidget.utils.WidgetDrawer;
import ru.lantevio.NSUWeatherWidget.utils.WidgetUpdateHelper;
import standins.WeatherServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRefreshTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private WeatherServers servers;
    private int widgetId;
    /**
     * The time taken just before the alarm fires; the info line drawn on the widget is matched
     * against either this time or the time of checking.
     */
    private Calendar refreshStart;

    @Before
    public void placeWidgetAndStartServers() throws Exception {
        servers = new WeatherServers();
        widgetId = WidgetBroadcastsTest.placeWidget(context);
    }

    @After
    public void stopServers() {
        servers.close();
    }

    /** Lets the alarm fire and runs the UpdateService that it starts until the service stops itself. */
    private View refresh() throws Exception {
        refreshStart = Calendar.getInstance();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Firing sends the alarm's intent, and idling runs the receiver, so the start of the
        // service is recorded.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records that a service was started, so the service is built from that
        // intent and started here.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        // The service finishes after the test thread carries on, so the test waits up to 500 × 20
        // ms = 10 s for it to stop itself.
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(20);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        return widget();
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    /** The widget shows what the app's drawer makes of these values, with the time of the refresh. */
    private void assertDrawn(View widget, String temp, String inp) {
        // The widget shows one bitmap in its image view; the casts fail if the view holds anything
        // else.
        Bitmap shown = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        boolean same = false;
        // Trying both the start time and now lets the check pass when the clock moves on during
        // the refresh.
        for (Calendar time : new Calendar[] {refreshStart, Calendar.getInstance()}) {
            String info = WidgetUpdateHelper.getInfoString(context, time);
            // sameAs compares size, config and every pixel, so any difference in text, colour or
            // placement fails the check.
            same |= shown.sameAs(WidgetDrawer.buildUpdatedBitmap(context, temp, inp, info, SettingsProvider.getWidgetTextColor(context, 0)));
        }
        assertTrue(same);
    }

    @Test
    public void bothStationsUpDrawNsuTemperatureTimeAndInp() throws Exception {
        // The short page " -12.30\n" wins over the full page's -1 and is drawn as -12.3°C, so the
        // text is trimmed and parsed as a number; the INP value is drawn as it was served.
        servers.serve(" -12.30\n", "-1", "-11.5");
        View widget = refresh();

        assertDrawn(widget, "-12.3°C", "-11.5");
        // Default settings give the light background drawable with rounded corners.
        assertEquals(R.drawable.widget_background_light, shadowOf(widget.getBackground()).getCreatedFromResId());

        // Clicking the widget opens the main activity.
        widget.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(context, NSUWeatherActivity.class), opened.getComponent());
    }

    @Test
    public void shortPageDownUsesFullPage() throws Exception {
        // When the short page fails, the full page's -7.4 is used.
        servers.serve(null, "-7.4", "-6.9");
        assertDrawn(refresh(), "-7.4°C", "-6.9");
    }

    @Test
    public void nsuDownShowsInpValue() throws Exception {
        // With both NSU addresses down, the INP value fills the main slot as well as its own.
        servers.serve(null, null, "-6.9");
        assertDrawn(refresh(), "-6.9°C", "-6.9");
    }

    @Test
    public void hiddenInpIsNotDrawn() throws Exception {
        // With INP hidden the drawer gets "..." in its place, and the short page's "3" is drawn as
        // "3.0°C".
        SettingsProvider.setShowINPTemp(context, false, 0);
        servers.serve("3", "-1", "-6.9");
        assertDrawn(refresh(), "3.0°C", "...");
    }

    @Test
    public void bothDownLeaveWidgetAsItWas() throws Exception {
        servers.serve(null, null, null);
        // When all three sources fail nothing is drawn, so the image view has no drawable.
        assertNull(((ImageView) refresh().findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void backgroundFollowsSettings() {
        SettingsProvider.setWidgetBackgroundColor(context, context.getColor(R.color.dark_widget_background_color), 0);
        // updateWidgetView is called directly, with no service, so that only the choice of
        // background is tested.
        WidgetUpdateHelper.updateWidgetView(context, "1", "2", "info");
        assertEquals(R.drawable.widget_background_dark, shadowOf(widget().getBackground()).getCreatedFromResId());

        // Without rounded corners the drawable becomes a plain colour of the same dark shade.
        SettingsProvider.setRoundedCornersBackground(context, false, 0);
        WidgetUpdateHelper.updateWidgetView(context, "1", "2", "info");
        assertEquals(context.getColor(R.color.dark_widget_background_color), ((ColorDrawable) widget().getBackground()).getColor());

        // Transparency overrides the stored colour completely.
        SettingsProvider.setBackgroundTransparent(context, true, 0);
        WidgetUpdateHelper.updateWidgetView(context, "1", "2", "info");
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) widget().getBackground()).getColor());
    }

    @Test
    public void inpValueIsDrawnInTheCornerUnlessUnknown() {
        int color = SettingsProvider.getWidgetTextColor(context, 0);
        Bitmap withInp = WidgetDrawer.buildUpdatedBitmap(context, "1°C", "-6.9", "info", color);
        Bitmap unknown = WidgetDrawer.buildUpdatedBitmap(context, "1°C", "...", "info", color);
        int corner = 0;
        // Scans the right half of the top fifth: with "..." every pixel there must be fully
        // transparent, and with an INP value the summed alpha must be above zero.
        for (int x = withInp.getWidth() / 2; x < withInp.getWidth(); x++)
            for (int y = 0; y < withInp.getHeight() / 5; y++) {
                assertEquals(0, Color.alpha(unknown.getPixel(x, y)));
                corner += Color.alpha(withInp.getPixel(x, y));
            }
        assertTrue(corner > 0);
    }
}
