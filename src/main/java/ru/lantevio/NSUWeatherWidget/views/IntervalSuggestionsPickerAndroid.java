/*
 * Lets the user choose an interval from a fixed list of minute counts in a resource array, shown
 * in one number picker whose positions are indexes into that list. init loads the list, builds a
 * label for each entry and selects the default index. getValue and setValue convert between the
 * selected index and seconds, so only listed lengths round-trip exactly. Each picker change
 * reports the new length in seconds to the single registered listener.
 */
package ru.lantevio.NSUWeatherWidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.concurrent.TimeUnit;

import ru.lantevio.NSUWeatherWidget.R;

public class IntervalSuggestionsPickerAndroid extends LinearLayout
            implements IntervalNumberPickers, NumberPicker.OnValueChangeListener {

    /**
     * Holds the minute counts from the resource array, where picker position i stands for
     * mValues[i].
     */
    private int[]               mValues;
    private NumberPicker        mIntervalNumPicker;
    private OnValueChangeListener mListener;

    public IntervalSuggestionsPickerAndroid(Context context)
    {
        super(context);
        init(context);
    }

    public IntervalSuggestionsPickerAndroid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public IntervalSuggestionsPickerAndroid(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.interval_suggestions_picker, this);

        mIntervalNumPicker = findViewById(R.id.intervalNumPicker);
        // The array must be loaded before getDefaultValue runs, because that index is computed
        // from the array's length.
        mValues = context.getResources().getIntArray(R.array.interval_length_suggestions);
        String[] displayedValues = getDisplayedValues(mValues);

        mIntervalNumPicker.setMinValue(0);
        // Positions run from 0 to length - 1, giving exactly one displayed label per entry.
        mIntervalNumPicker.setMaxValue(mValues.length - 1);
        mIntervalNumPicker.setValue(getDefaultValue());
        mIntervalNumPicker.setDisplayedValues(displayedValues);
        mIntervalNumPicker.setOnValueChangedListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public int getValue() {
        int i = mIntervalNumPicker.getValue(),
            minutes = mValues[i];

        // Example: an entry of 30 minutes returns 1800 seconds.
        return (int) TimeUnit.MINUTES.toSeconds(minutes);
    }

    @Override
    public void setValue(int seconds) {
        // The conversion truncates, so 90 seconds becomes 1 minute, and a minute count not in the
        // list selects the default index.
        int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds),
            i = getValueId(minutes);

        mIntervalNumPicker.setValue(i);
    }

    @Override
    public void setPickersEnabled(boolean enabled) {
        mIntervalNumPicker.setEnabled(enabled);
    }

    @Override
    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    protected void notifyChange()
    {
        if(mListener != null)
            mListener.onChanged(getValue());
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        notifyChange();
    }

    private String[] getDisplayedValues(int[] valuesArray) {
        String[] displayedValues = new String[valuesArray.length];

        for(int i = 0; i < valuesArray.length; i++)
            if(valuesArray[i] < 60) {
                displayedValues[i] = getResources().getQuantityString(R.plurals.minutes,
                        valuesArray[i],
                        valuesArray[i]);
            } else {
                // Hours are truncated, so 120 minutes shows as 2 hours and 90 minutes shows as 1
                // hour.
                int hours = (int) TimeUnit.MINUTES.toHours(valuesArray[i]);
                displayedValues[i] = getResources().getQuantityString(R.plurals.hours,
                        hours,
                        hours);
            }

        return displayedValues;
    }

    // Falls back to the default index when the value is not among the suggestions
    private int getValueId(int minutes) {
        for(int i = 0; i < mValues.length; i++)
            if(mValues[i] == minutes)
                return i;

        return getDefaultValue();
    }

    // The third suggestion from the end is the default
    private int getDefaultValue() {
        // Needs at least three entries, since fewer would give a negative index.
        return mValues.length - 3;
    }

}
