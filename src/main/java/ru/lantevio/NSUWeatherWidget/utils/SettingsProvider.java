/*
 * Reads and writes widget settings and the last received temperatures in one private
 * SharedPreferences file. Every getter falls back to a constant or a resource value when its key
 * is absent. The widgetID parameters never take part in building keys, so all widgets share the
 * same values. The nested TempInfo stores the last temperatures as one slash-separated string that
 * setLastTemp writes and getLastTemp parses back.
 */
package ru.lantevio.NSUWeatherWidget.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.lantevio.NSUWeatherWidget.Const;
import ru.lantevio.NSUWeatherWidget.R;

public class SettingsProvider {

    /**
     * Returned by the minute and second getters when the stored interval is negative.
     */
    public final static int INTERVAL_UNDEF_VAL = -1;

    private static final String INTERVAL_KEY = "interval";
    private static final String TEMP_TEXT_SIZE_KEY = "temp_text_size";
    private static final String STATUS_TEXT_SIZE_KEY = "status_text_size";
    private static final String WIDGET_TEXT_COLOR_KEY = "text_color";
    private static final String BACKGROUND_COLOR_KEY = "background_color";
    private static final String ROUNDED_CORNERS_BACKGROUND_KEY = "background_rounded_corners";
    private static final String TRANSPARENT_BACKGROUND_KEY = "background_transparent";
    private static final String SHOW_INP_TEMP_KEY = "show_inp_temp";
    private static final String LAST_TEMP_KEY = "last_temp";

    /**
     * Writes three values in one commit; widgetID takes no part in the keys.
     */
    public static void setAll(Context context, int interval, int tempTextSize, int statusTextSize, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(INTERVAL_KEY, interval);
        editor.putInt(TEMP_TEXT_SIZE_KEY, tempTextSize);
        editor.putInt(STATUS_TEXT_SIZE_KEY, statusTextSize);
        editor.commit();
    }

    /**
     * The interval is stored in whole seconds and falls back to Const.DEF_INTERVAL_LEN_IN_SEC when
     * nothing has been stored.
     */
    public static int getFullIntervalInSec(Context context, int widgetID) {
        return getSharedPrefs(context).getInt(INTERVAL_KEY, Const.DEF_INTERVAL_LEN_IN_SEC);
    }

    /**
     * Whole minutes of the stored interval, e.g. 125 s gives 2; any negative stored value gives
     * INTERVAL_UNDEF_VAL.
     */
    public static int getIntervalMin(Context context, int widgetID) {
        int fullIntervalInSec = getFullIntervalInSec(context, widgetID);
        return fullIntervalInSec < 0 ? INTERVAL_UNDEF_VAL : fullIntervalInSec / 60;
    }

    /**
     * Seconds left over after whole minutes, e.g. 125 s gives 125 - 60*2 = 5; together with
     * getIntervalMin this splits the interval for display.
     */
    public static int getIntervalSec(Context context, int widgetID) {
        int fullIntervalInSec = getFullIntervalInSec(context, widgetID);
        return fullIntervalInSec < 0 ? INTERVAL_UNDEF_VAL : ((fullIntervalInSec - 60 * (fullIntervalInSec / 60)));
    }

    /**
     * commit writes synchronously, so a getter called right after sees the new value and the write
     * has reached storage.
     */
    public static void setIntervalInSec(Context context, int interval, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(INTERVAL_KEY, interval);
        editor.commit();
    }

    /**
     * apply updates memory at once but writes to storage in the background; after removal the
     * getters return their defaults.
     */
    public static void removeInterval(Context context) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.remove(INTERVAL_KEY);
        editor.apply();
    }

    /**
     * The default is the resource dimension in pixels, so a stored value is expected in pixels as
     * well.
     */
    public static int getTempTextSize(Context context, int widgetID) {
        return getSharedPrefs(context).getInt(TEMP_TEXT_SIZE_KEY, context.getResources().getDimensionPixelSize(R.dimen.temp_text_size));
    }

    public static void setTempTextSize(Context context, int textSize, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(TEMP_TEXT_SIZE_KEY, textSize);
        editor.commit();
    }

    /**
     * Shares its key with the statusTextSize argument of setAll.
     */
    public static int getInfoTextSize(Context context, int widgetID) {
        return getSharedPrefs(context).getInt(STATUS_TEXT_SIZE_KEY, context.getResources().getDimensionPixelSize(R.dimen.info_text_size));
    }

    public static void setInfoTextSize(Context context, int textSize, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(STATUS_TEXT_SIZE_KEY, textSize);
        editor.commit();
    }

    /**
     * Colors are stored as packed ARGB ints; the default comes from the color resource.
     */
    public static int getWidgetTextColor(Context context, int widgetID) {
        return getSharedPrefs(context).getInt(WIDGET_TEXT_COLOR_KEY, context.getResources().getColor(R.color.default_widget_text_color));
    }

    public static void setWidgetTextColor(Context context, int textColor, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(WIDGET_TEXT_COLOR_KEY, textColor);
        editor.commit();
    }

    public static int getWidgetBackgroundColor(Context context, int widgetID) {
        return getSharedPrefs(context).getInt(BACKGROUND_COLOR_KEY, context.getResources().getColor(R.color.default_widget_background_color));
    }

    public static void setWidgetBackgroundColor(Context context, int backgroundColor, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(BACKGROUND_COLOR_KEY, backgroundColor);
        editor.commit();
    }

    /**
     * When true, updateWidgetView in WidgetUpdateHelper uses Color.TRANSPARENT instead of the
     * stored background color.
     */
    public static boolean isBackgroundTransparent(Context context, int widgetID) {
        return getSharedPrefs(context).getBoolean(TRANSPARENT_BACKGROUND_KEY, false);
    }

    public static void setBackgroundTransparent(Context context, boolean isTransparent, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(TRANSPARENT_BACKGROUND_KEY, isTransparent);
        editor.commit();
    }

    /**
     * Defaults to true; it only takes effect when the background is not transparent.
     */
    public static boolean isRoundedCornersBackground(Context context, int widgetID) {
        return getSharedPrefs(context).getBoolean(ROUNDED_CORNERS_BACKGROUND_KEY, true);
    }

    public static void setRoundedCornersBackground(Context context, boolean isRounded, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(ROUNDED_CORNERS_BACKGROUND_KEY, isRounded);
        editor.commit();
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean getShowINPTemp(Context context, int widgetID) {
        return getSharedPrefs(context).getBoolean(SHOW_INP_TEMP_KEY, true);
    }

    public static void setShowINPTemp(Context context, boolean showINPTemp, int widgetID) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(SHOW_INP_TEMP_KEY, showINPTemp);
        editor.commit();
    }

    /**
     * May return null, because fromString returns null for a value with fewer than three fields;
     * callers must check.
     */
    public static TempInfo getLastTemp(Context context) {
        return TempInfo.fromString(getSharedPrefs(context).getString(LAST_TEMP_KEY, ""));
    }

    /**
     * Stores the value through toString, which is the format fromString reads back.
     */
    public static void setLastTemp(Context context, TempInfo tempInfo) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(LAST_TEMP_KEY, tempInfo.toString());
        editor.commit();
    }

    /**
     * A single fixed file name, private to the app, so every setting and every widget reads the
     * same store.
     */
    private static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("ru.example.NSUWeatherWidget", Context.MODE_PRIVATE);
    }

    /**
     * Последние полученные температуры и время их получения, хранятся в виде "temp/tempINP/date".
     */
    public static class TempInfo {

        /**
         * Neither text field may contain a slash, or the fields shift when fromString splits the
         * stored string.
         */
        private String temp;
        private String tempINP;
        /**
         * Time the temperatures were received, as a long; it is stored as its decimal digits.
         */
        private long date;

        public TempInfo(String temp, String tempINP, long date) {
            this.temp = temp;
            this.tempINP = tempINP;
            this.date = date;
        }

        /**
         * Splits on slash and maps the first three parts to temp, tempINP and date; extra parts
         * are ignored.
         */
        public static TempInfo fromString(String inputString) {
            String[] arr = inputString.split("/");
            // Fewer than three fields means no usable record, so null is returned instead of
            // throwing.
            if (arr.length < 3) {
                return null;
            }
            // A non-numeric third field makes Long.parseLong throw NumberFormatException, which is
            // not caught here.
            return new TempInfo(arr[0], arr[1], Long.parseLong(arr[2]));
        }

        public String getTemp() {
            return temp;
        }

        public String getTempINP() {
            return tempINP;
        }

        public long getDate() {
            return date;
        }

        /**
         * Produces "temp/tempINP/date", e.g. "-12/-10/1700000000000", the exact format fromString
         * parses.
         */
        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append(temp).append("/").append(tempINP).append("/").append(date);
            return s.toString();
        }
    }
}
