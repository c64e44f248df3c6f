/*
 * Shared constants: the preferences file name and widget-id key, the default refresh interval (10
 * minutes, 600 seconds), the placeholder shown before a temperature arrives, the Celsius suffix
 * and the log tag.
 */
package ru.lantevio.NSUWeatherWidget;

public class Const {
    public final static String PREFERENCES = "ru.lantevio.NSUWeatherWidget";
    public final static String WIDGETS_IDS_KEY = "widgets_ids";
    public final static int DEF_INTERVAL_LEN_IN_MIN = 10;
    public final static int DEF_INTERVAL_LEN_IN_SEC = DEF_INTERVAL_LEN_IN_MIN * 60;
    public static final int MAX_INTERVAL_LENGTH = 2000;
    public final static String UNKNOWN_TEMP = "...";
    public static final String CELSIUS = "\u00B0C";
    public static final boolean DEBUG_VERSION = true;
    public static final String LOG_TAG = "NSUWeatherLogs";
}
