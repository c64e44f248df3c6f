/*
 * Callback through which a view is redrawn from a data string.
 */
package ru.lantevio.NSUWeatherWidget.interfaces;

public interface UpdatableView {
    void updateView(String data);
}
