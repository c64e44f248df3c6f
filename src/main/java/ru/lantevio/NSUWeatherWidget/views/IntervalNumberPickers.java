/*
 * Contract for a view that edits a time interval as whole seconds and reports each change to a
 * listener.
 */
package ru.lantevio.NSUWeatherWidget.views;

public interface IntervalNumberPickers
{
    public interface OnValueChangeListener
    {
        public void onChanged(int seconds);
    }

    public int  getValue();
    public void setValue(int seconds);
    public void setPickersEnabled(boolean enabled);
    public void setOnValueChangedListener(OnValueChangeListener listener);
}
