/*
 * Tests the interval view that offers fixed suggestions in a NumberPicker: its labels come from
 * the minutes and hours plurals, it reports values in seconds, and any value that is not a
 * suggestion selects the 600-second default.
 */
package ru.lantevio.NSUWeatherWidget.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.lantevio.NSUWeatherWidget.R;

@RunWith(RobolectricTestRunner.class)
public class IntervalSuggestionsPickerAndroidTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsSuggestionsStartsOnDefaultAndReportsSeconds() {
        IntervalSuggestionsPickerAndroid view = new IntervalSuggestionsPickerAndroid(context);
        NumberPicker picker = view.findViewById(R.id.intervalNumPicker);
        List<Integer> reported = new ArrayList<>();
        // The listener receives seconds, not the picker's index.
        view.setOnValueChangedListener(reported::add);

        assertEquals(context.getResources().getQuantityString(R.plurals.minutes, 30, 30), picker.getDisplayedValues()[3]);
        assertEquals(context.getResources().getQuantityString(R.plurals.hours, 1, 1), picker.getDisplayedValues()[4]);
        assertEquals(600, view.getValue());

        // the user turns the picker one step on: the picker takes the value and tells its listener
        picker.setValue(3);
        // NumberPicker.setValue does not notify its listener, so the test calls the listener as a
        // user's turn would; index 3 is reported as 1800 seconds.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 2, 3);
        assertEquals(List.of(1800), reported);
    }

    @Test
    public void secondsOutsideTheSuggestionsSelectTheDefault() {
        IntervalSuggestionsPickerAndroid view = new IntervalSuggestionsPickerAndroid(context);

        // 3600 is one of the suggestions and is kept, while 420 (7 minutes) is not, so it falls
        // back to 600.
        view.setValue(3600);
        assertEquals(3600, view.getValue());
        view.setValue(420);
        assertEquals(600, view.getValue());
    }
}
