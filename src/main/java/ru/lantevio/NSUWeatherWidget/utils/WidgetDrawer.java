/*
 * Renders the widget picture into a bitmap sized from dimension resources. The temperature is
 * drawn large in an asset font, an info line is drawn below it, and a second reading is drawn in
 * the top-right corner unless it equals "...". Text sizes come from resources, not from
 * SettingsProvider.
 */
package ru.lantevio.NSUWeatherWidget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import ru.lantevio.NSUWeatherWidget.R;

public class WidgetDrawer {

    public static Bitmap buildUpdatedBitmap(Context context, String temp, String inp, String infoText, int fontColor) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.widget_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.widget_height);
        int heightTxt = context.getResources().getDimensionPixelSize(R.dimen.temp_text_size);
        int heightInfo = context.getResources().getDimensionPixelSize(R.dimen.info_text_size);

        // ARGB_4444 keeps an alpha channel so the widget background shows through, at reduced
        // color depth.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ClockTwo.ttf");
        paint.setTypeface(tf);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fontColor);
        paint.setTextSize(heightTxt);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centered horizontally with the baseline at 72% of height, e.g. height 200 gives a
        // baseline at y 144.
        canvas.drawText(temp, width / 2, (int) (height * 0.72), paint);

        // The info line keeps the asset font unless the widget_font_name string resource is
        // exactly "DEFAULT".
        if (context.getResources().getString(R.string.widget_font_name).equals("DEFAULT")) {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setTextSize(heightInfo - 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(infoText, width / 2, (int) (height * 0.94), paint);

        // "..." means no second reading, so the bitmap is returned with only the two centered
        // lines.
        if (inp.equals("...")) return bitmap;

        Log.d("NSUWeatherLogs", "UpdateService: draw tempINP " + inp);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(heightInfo + 6f);

        paint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned at 97% of width near the top, e.g. width 300 and height 200 put the text's
        // right edge at x 291 and its baseline at y 36.
        canvas.drawText(inp, (int) (0.97 * width), (int) (height * 0.18), paint);

        return bitmap;
    }
}
