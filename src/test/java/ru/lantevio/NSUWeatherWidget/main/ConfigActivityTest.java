/*
 * Robolectric tests of the widget configuration screen. Each test opens the activity through the
 * package's configure intent, sets its minute and second pickers, presses the button and then
 * checks SettingsProvider, the scheduled alarm and the activity's result. One test places a real
 * widget through WidgetBroadcastsTest, so that it can check the widget is removed after back.
 */
package ru.lantevio.NSUWeatherWidget.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.lantevio.NSUWeatherWidget.R;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * Robolectric's application context; preferences and system services read through it are the
     * same ones the activity under test uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the configuration activity as the launcher does when a widget is added. */
    private ConfigActivity configure(Integer widgetId) throws Exception {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(context.getPackageName());
        // The class is looked up as the first activity in the package that handles the configure
        // action, so the manifest declaration is checked too; get(0) throws if there is none.
        String className = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        // A null id leaves the extra off, which models a launch with no widget to configure.
        if (widgetId != null) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // asSubclass throws if the resolved activity is not a ConfigActivity; setup() runs the
        // activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Class.forName(className).asSubclass(ConfigActivity.class), intent).setup().get();
    }

    private static NumberPicker picker(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void buttonStoresIntervalSchedulesAlarmAndReturnsWidget() throws Exception {
        ConfigActivity activity = configure(7);
        // With nothing stored, the pickers start at the default of 10 minutes and 0 seconds.
        assertEquals(10, picker(activity, R.id.intervalMinNumPicker).getValue());
        assertEquals(0, picker(activity, R.id.intervalSecNumPicker).getValue());

        picker(activity, R.id.intervalMinNumPicker).setValue(2);
        picker(activity, R.id.intervalSecNumPicker).setValue(5);
        activity.findViewById(R.id.setWidgetBtn).performClick();

        // 2 minutes and 5 seconds make 2*60+5 = 125 seconds, and the alarm interval is the same
        // value in milliseconds, 125000.
        assertEquals(125, SettingsProvider.getFullIntervalInSec(context, 7));
        // The text size, which this screen has no control for, is stored as the pixel size of the
        // temp_text_size dimension.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.temp_text_size), SettingsProvider.getTempTextSize(context, 7));
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        assertEquals(125_000L, shadowOf(alarmManager).peekNextScheduledAlarm().getIntervalMs());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void storedIntervalIsSplitIntoMinutesAndSeconds() throws Exception {
        // 3725 seconds splits into 3725/60 = 62 minutes with 3725 - 62*60 = 5 seconds left over,
        // so the minute picker has to accept values above 59.
        SettingsProvider.setIntervalInSec(context, 3725, 0);
        ConfigActivity activity = configure(7);

        assertEquals(62, picker(activity, R.id.intervalMinNumPicker).getValue());
        assertEquals(5, picker(activity, R.id.intervalSecNumPicker).getValue());
    }

    @Test
    public void zeroIntervalShowsToastAndStaysOpen() throws Exception {
        ConfigActivity activity = configure(7);
        // The seconds stay at their default 0, so 0 minutes makes a zero interval, and the button
        // rejects it.
        picker(activity, R.id.intervalMinNumPicker).setValue(0);
        activity.findViewById(R.id.setWidgetBtn).performClick();

        assertEquals(context.getString(R.string.wrong_interval_toast_text), ShadowToast.getTextOfLatestToast());
        // The preferences file is read directly, which proves that no "interval" key was written
        // and not just that a default comes back.
        assertFalse(context.getSharedPreferences("ru.example.NSUWeatherWidget", Context.MODE_PRIVATE).contains("interval"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutWidgetIdFinishesCancelled() throws Exception {
        // Without a widget id there is nothing to configure, so the activity finishes at once with
        // RESULT_CANCELED.
        ConfigActivity activity = configure(null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void backCancelsAndDeletesWidgetId() throws Exception {
        // The placed widget has a real id bound to WeatherWidget, so the test can see that id
        // disappear after back.
        int widgetId = WidgetBroadcastsTest.placeWidget(context);
        ConfigActivity activity = configure(widgetId);
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // No ids are left for the provider, which shows that cancelling released the widget.
        assertEquals(0, AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherWidget.class)).length);
    }
}
