/*
 * Configuration screen opened when a widget is placed. It preloads the interval pickers from the
 * interval stored in the id 0 slot, or the 10-minute default, and reads the new widget's id from
 * the launching intent, closing at once if there is none. On confirm it saves the interval and
 * text sizes under that id, schedules the widget's updates and returns RESULT_OK with the id.
 * Leaving with back deletes the id from the host and keeps the cancelled result.
 */
package ru.lantevio.NSUWeatherWidget.main;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ru.lantevio.NSUWeatherWidget.Const;
import ru.lantevio.NSUWeatherWidget.R;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;
import ru.lantevio.NSUWeatherWidget.utils.WidgetUpdateHelper;
import ru.lantevio.NSUWeatherWidget.views.IntervalNumberPickers;

/**
 * Активити, вызываемая при добавлении вёджета на рабочий стол 
 */
public class ConfigActivity extends Activity {
	/**
	 * ID вёджета при добавлении
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	private IntervalNumberPickers pickers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so that any exit before confirming reports cancellation, which tells the
		// launcher not to keep the widget.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.config_layout);
		
		View setWidgetBtn = findViewById(R.id.setWidgetBtn);
		setWidgetBtn.setOnClickListener(mOnClickListener);
		
		pickers = (IntervalNumberPickers) findViewById(R.id.intervalNumberPickers);
		// An unset value (INTERVAL_UNDEF_VAL) falls back to DEF_INTERVAL_LEN_IN_SEC, i.e. 600
		// seconds; otherwise the stored seconds are shown as is.
		int maybeIntervalInSec = SettingsProvider.getFullIntervalInSec(this, 0);
		pickers.setValue(maybeIntervalInSec == SettingsProvider.INTERVAL_UNDEF_VAL ? Const.DEF_INTERVAL_LEN_IN_SEC
				: maybeIntervalInSec);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Releases the id the launcher allocated for the unconfigured widget; the host object with
		// id 1 is made only to call deleteAppWidgetId.
		removeWidget(mAppWidgetId);
	}
	
	public void removeWidget(int widgetId) {
		AppWidgetHost appWidgetHost = new AppWidgetHost(this, 1);
     	appWidgetHost.deleteAppWidgetId(widgetId);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = ConfigActivity.this; 

            // Text sizes come from dimension resources in pixels and are stored along with the
            // interval under this widget's id.
            int tempTextSize = getResources().getDimensionPixelSize(R.dimen.temp_text_size);
            int infoTextSize = getResources().getDimensionPixelSize(R.dimen.info_text_size);
            
            int newIntervalLength = pickers.getValue();

            // A zero or negative interval is rejected with a toast and the screen stays open for
            // another try.
            if (newIntervalLength > 0) {
                SettingsProvider.setAll(context, newIntervalLength,
                		tempTextSize, infoTextSize, mAppWidgetId);

                WidgetUpdateHelper.setWidgetUpdInterval(context, AppWidgetManager.getInstance(context), mAppWidgetId, newIntervalLength);

                // The result intent must carry the widget id for the launcher to accept the
                // configuration.
                Intent backIntent = new Intent();
        		backIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        		setResult(RESULT_OK, backIntent);
                finish();
            }
            else {
                Toast.makeText(context, context.getString(R.string.wrong_interval_toast_text),
                		Toast.LENGTH_SHORT).show();
            }
        }
    };
}
