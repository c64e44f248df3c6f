/*
 * Edits an interval with two number pickers from a layout resource, one for minutes and one for
 * seconds. The view listens to both pickers itself, so a change on either one combines them into
 * total seconds and passes that total to the single registered listener. init must run before any
 * other method, because every method reads the picker fields that it fills.
 */
package ru.lantevio.NSUWeatherWidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ru.lantevio.NSUWeatherWidget.Const;
import ru.lantevio.NSUWeatherWidget.R;

public class IntervalNumberPickersAndroid
            extends LinearLayout
            implements IntervalNumberPickers, NumberPicker.OnValueChangeListener
{
    /**
     * Holds the minutes part, which ranges from 0 to Const.MAX_INTERVAL_LENGTH.
     */
    private NumberPicker        intervalMinNumPicker;
    private NumberPicker        intervalSecNumPicker;
    /**
     * Only one listener is held, so a later registration replaces it, and null turns notifications
     * off.
     */
    private OnValueChangeListener mListener;

    public IntervalNumberPickersAndroid(Context context)
    {
        super(context);
        init(context);
    }

    public IntervalNumberPickersAndroid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public IntervalNumberPickersAndroid(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        inflate(context, R.layout.min_sec_number_pickers, this);

        intervalMinNumPicker = findViewById(R.id.intervalMinNumPicker);
        intervalMinNumPicker.setMaxValue(Const.MAX_INTERVAL_LENGTH);
        intervalMinNumPicker.setMinValue(0);

        intervalSecNumPicker = findViewById(R.id.intervalSecNumPicker);
        // Seconds stop at 59 because larger amounts belong to the minutes picker.
        intervalSecNumPicker.setMaxValue(59);
        intervalSecNumPicker.setMinValue(0);

        intervalMinNumPicker.setOnValueChangedListener(this);
        intervalSecNumPicker.setOnValueChangedListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public int getValue() {
        // Example: 2 minutes and 5 seconds give 2 * 60 + 5 = 125.
        int min = intervalMinNumPicker.getValue() * 60;
        int sec = intervalSecNumPicker.getValue();
        return min + sec;
    }

    @Override
    public void setValue(int seconds) {
        // Splits by integer division, so 125 becomes 2 minutes and 5 seconds. The Java remainder
        // keeps the sign, so a negative input would give negative parts.
        intervalMinNumPicker.setValue(seconds / 60);
        intervalSecNumPicker.setValue(seconds % 60);
    }

    @Override
    public void setPickersEnabled(boolean enabled) {
        intervalMinNumPicker.setEnabled(enabled);
        intervalSecNumPicker.setEnabled(enabled);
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
}
