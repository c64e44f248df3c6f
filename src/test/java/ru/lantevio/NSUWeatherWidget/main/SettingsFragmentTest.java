/*
 * Robolectric tests of the settings tab. Each test launches the main activity and taps the
 * settings item, then checks that the controls show what SettingsProvider holds. It also checks
 * that leaving the tab writes only the values that changed and starts UpdateService for the placed
 * widgets. With no widget placed, the tab shows an alert and leaving it saves nothing.
 */
package ru.lantevio.NSUWeatherWidget.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.lantevio.NSUWeatherWidget.R;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's preferences file, which tests read directly to tell a written key from a default
     * that a getter returns.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("ru.example.NSUWeatherWidget", Context.MODE_PRIVATE);

    private NSUWeatherActivity openSettingsTab() throws Exception {
        NSUWeatherActivity activity = NSUWeatherActivityTest.launch(context);
        NSUWeatherActivityTest.tap(activity, R.id.action_settings);
        return activity;
    }

    @Test
    public void showsStoredSettingsAndSavesWhatChangedOnLeaving() throws Exception {
        int widgetId = WidgetBroadcastsTest.placeWidget(context);
        // These values are stored before the tab opens, so the controls must pick them up when
        // they are created.
        SettingsProvider.setShowINPTemp(context, false, 0);
        SettingsProvider.setWidgetTextColor(context, context.getColor(R.color.dark_widget_text_color), 0);
        SettingsProvider.setIntervalInSec(context, 630, 0);
        NSUWeatherActivity activity = openSettingsTab();

        assertFalse(((CheckBox) activity.findViewById(R.id.showINPTempCheckBox)).isChecked());
        // The transparent background and rounded corners were never set, so they show their
        // defaults: off and on.
        assertFalse(((CheckBox) activity.findViewById(R.id.transpBckgrCheckBox)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.roundedCornersCheckBox)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.dark_text)).isChecked());
        // 630 seconds is 10.5 minutes, which matches no entry, so the spinner shows position 2 as
        // the nearest one while the stored value stays 630, as checked below.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.intervalSpinner)).getSelectedItemPosition());

        activity.findViewById(R.id.transpBckgrCheckBox).performClick();
        activity.findViewById(R.id.light_text).performClick();
        // Changes are saved when the user switches to another tab, not on each click, so until
        // this tap nothing has been written.
        NSUWeatherActivityTest.tap(activity, R.id.action_temp_nsu);

        assertTrue(SettingsProvider.isBackgroundTransparent(context, 0));
        assertEquals(context.getColor(R.color.light_widget_text_color), SettingsProvider.getWidgetTextColor(context, 0));
        // Choosing light text also stores the light background colour, so one radio button writes
        // two values.
        assertEquals(context.getColor(R.color.light_widget_background_color), SettingsProvider.getWidgetBackgroundColor(context, 0));
        assertFalse(SettingsProvider.getShowINPTemp(context, 0));
        // The rounded corners were never touched, so their key is still absent.
        assertFalse("unchanged settings are not written", prefs.contains("background_rounded_corners"));
        assertEquals("showing the nearest suggestion keeps the stored interval", 630, SettingsProvider.getFullIntervalInSec(context, 0));
        // Saving starts UpdateService with the placed widget ids in the "widgets_ids" extra, so
        // the widget is redrawn with its new look.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(widgetId, service.getIntArrayExtra("widgets_ids")[0]);
    }

    @Test
    public void leavingWithNothingChangedStartsNoUpdate() throws Exception {
        WidgetBroadcastsTest.placeWidget(context);
        NSUWeatherActivity activity = openSettingsTab();
        NSUWeatherActivityTest.tap(activity, R.id.action_temp_nsu);

        // When nothing changed, leaving the tab neither starts a service nor writes a key.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(prefs.contains("text_color"));
    }

    @Test
    public void choosingIntervalStoresSecondsAndSchedulesAlarm() throws Exception {
        WidgetBroadcastsTest.placeWidget(context);
        NSUWeatherActivity activity = openSettingsTab();
        Spinner spinner = activity.findViewById(R.id.intervalSpinner);

        // Position 3 is the 30-minute entry. The spinner's listener runs only once the looper
        // idles, and it stores 1800 seconds and schedules an alarm with a 1800000 ms interval.
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1800, SettingsProvider.getFullIntervalInSec(context, 0));
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        assertEquals(1800_000L, shadowOf(alarmManager).peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void intervalsFromAnHourAreShownInHours() throws Exception {
        WidgetBroadcastsTest.placeWidget(context);
        Spinner spinner = openSettingsTab().findViewById(R.id.intervalSpinner);

        // Entries under an hour use the minutes plural, and the one-hour entry uses the hours
        // plural with a count of 1.
        assertEquals(context.getResources().getQuantityString(R.plurals.minutes, 30, 30), spinner.getItemAtPosition(3));
        assertEquals(context.getResources().getQuantityString(R.plurals.hours, 1, 1), spinner.getItemAtPosition(4));
    }

    @Test
    public void withoutWidgetAlertsAndSavesNothing() throws Exception {
        // No widget is placed in this test, so opening the tab raises the alert straight away.
        NSUWeatherActivity activity = openSettingsTab();

        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(context.getString(R.string.app_name), alert.getTitle().toString());
        assertEquals(context.getString(R.string.no_widget_toast_text), alert.getMessage().toString());

        activity.findViewById(R.id.transpBckgrCheckBox).performClick();
        NSUWeatherActivityTest.tap(activity, R.id.action_temp_nsu);
        // The checkbox click changed a control, but with no widget it still writes no key.
        assertFalse(prefs.contains("background_transparent"));
    }
}
