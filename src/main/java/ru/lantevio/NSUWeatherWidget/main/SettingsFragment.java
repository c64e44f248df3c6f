/*
 * Settings screen for all widgets, reading and writing the shared settings slot with id 0.
 * onCreateView fills the interval spinner and finds the controls. onResume takes a snapshot of the
 * stored values into the controls and builds a save listener that compares against that snapshot.
 * onPause runs the listener, which writes only changed values and restarts the update service when
 * something changed. The interval is saved as soon as the user picks it in the spinner, not on
 * pause.
 */
package ru.lantevio.NSUWeatherWidget.main;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

import ru.lantevio.NSUWeatherWidget.R;
import ru.lantevio.NSUWeatherWidget.utils.SettingsProvider;
import ru.lantevio.NSUWeatherWidget.utils.WidgetUpdateHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingsFragment#newSettingsFragment} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends Fragment {
    @Deprecated
    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static SettingsFragment newSettingsFragment() {
        return new SettingsFragment();
    }

    private View.OnClickListener onSaveClickListener;
    private CheckBox showINPTempCheckbox;
    private CheckBox transparentBackgroundCheckbox;
    private CheckBox roundedCornersBackgroundCheckbox;
    private RadioButton lightTextRB;
    private RadioButton darkTextRB;
    private Spinner intervalSpinner;
    /**
     * Interval suggestions in minutes from a resource array; position i matches spinner item i.
     */
    private int[] mIntervalSuggestionsValues;
    /**
     * Set until the spinner reports the selection made by updSelectedInterval, which is no choice
     * of the user's and must not overwrite the stored interval.
     */
    private boolean mSkipAutoSelection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_fragment_layout, container, false);

        intervalSpinner = view.findViewById(R.id.intervalSpinner);
        initSpinner();

        showINPTempCheckbox = view.findViewById(R.id.showINPTempCheckBox);
        transparentBackgroundCheckbox = view.findViewById(R.id.transpBckgrCheckBox);
        roundedCornersBackgroundCheckbox = view.findViewById(R.id.roundedCornersCheckBox);
        lightTextRB = view.findViewById(R.id.light_text);
        darkTextRB = view.findViewById(R.id.dark_text);
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveSettings();
    }

    /**
     * Rebuilt on each resume so the snapshot captured by the listener reflects values saved on the
     * previous pause. With no widget placed, an alert is shown here and again on save.
     */
    private void init() {
        ComponentName cn = new ComponentName(getContext().getPackageName(),
                WeatherWidget.class.getName());
        final int[] appWeatherWidgetIds = AppWidgetManager.getInstance(getContext())
                .getAppWidgetIds(cn);

        if (appWeatherWidgetIds.length == 0) {
            showAlert();
        }

        final boolean showINPTempNow = SettingsProvider.getShowINPTemp(getContext(), 0);
        showINPTempCheckbox.setChecked(showINPTempNow);

        final boolean isBackgrTransparentNow = SettingsProvider.isBackgroundTransparent(getContext(), 0);
        transparentBackgroundCheckbox.setChecked(isBackgrTransparentNow);

        final boolean isRoundedCornersNow = SettingsProvider.isRoundedCornersBackground(getContext(), 0);
        roundedCornersBackgroundCheckbox.setChecked(isRoundedCornersNow);

        final int textColorNow = SettingsProvider.getWidgetTextColor(getContext(), 0);
        // Only an exact match with the light color checks the light button; any other stored color
        // shows as dark text.
        if (textColorNow == getContext().getResources().getColor(R.color.light_widget_text_color)) {
            lightTextRB.setChecked(true);
        }
        else {
            darkTextRB.setChecked(true);
        }

        onSaveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appWeatherWidgetIds.length == 0) {
                    showAlert();
                    return;
                }

                boolean shouldUpdate = false;

                boolean val = showINPTempCheckbox.isChecked();
                if (val != showINPTempNow) {
                    SettingsProvider.setShowINPTemp(getContext(), val, 0);
                    shouldUpdate = true;
                }

                val = transparentBackgroundCheckbox.isChecked();
                if (val != isBackgrTransparentNow) {
                    SettingsProvider.setBackgroundTransparent(getContext(), val, 0);
                    shouldUpdate = true;
                }

                val = roundedCornersBackgroundCheckbox.isChecked();
                if (val != isRoundedCornersNow) {
                    SettingsProvider.setRoundedCornersBackground(getContext(), val, 0);
                    shouldUpdate = true;
                }

                // A change of text color also stores the paired background color: light text gets
                // the light background, dark text the dark one.
                final int textColor = lightTextRB.isChecked() ?
                        getContext().getResources().getColor(R.color.light_widget_text_color)
                        : getContext().getResources().getColor(R.color.dark_widget_text_color);
                if (textColor != textColorNow) {
                    SettingsProvider.setWidgetTextColor(getContext(), textColor, 0);

                    final int bgColor = lightTextRB.isChecked() ?
                            getContext().getResources().getColor(R.color.light_widget_background_color)
                            : getContext().getResources().getColor(R.color.dark_widget_background_color);
                    SettingsProvider.setWidgetBackgroundColor(getContext(), bgColor, 0);
                    shouldUpdate = true;
                }

                // The update service is restarted only if at least one value differs from the
                // snapshot, so pausing without edits triggers no refresh.
                if (shouldUpdate) {
                    updateWidget();
                }
            }
        };
    }

    private void saveSettings() {
        // The listener ignores its view argument, hence null; it exists only after init, which
        // onResume runs before any onPause.
        onSaveClickListener.onClick(null);
    }

    private void updateWidget() {
        ComponentName cn = new ComponentName(getContext().getPackageName(),
                WeatherWidget.class.getName());
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
        final int[] appWeatherWidgetIds = appWidgetManager
                .getAppWidgetIds(cn);
        WidgetUpdateHelper.startUpdateWidgetService(getContext(), appWidgetManager, appWeatherWidgetIds);
    }

    /**
     * The selection is set before the listener is attached, and mSkipAutoSelection then swallows
     * the one callback the spinner delivers for that programmatic choice.
     */
    private void initSpinner() {
        mIntervalSuggestionsValues = getContext().getResources().getIntArray(
                R.array.interval_length_suggestions);
        String[] displayedValues = getDisplayedValues(mIntervalSuggestionsValues);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                        displayedValues);
        intervalSpinner.setAdapter(adapter);

        updSelectedInterval();

        intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (mSkipAutoSelection) {
                    mSkipAutoSelection = false;
                    return;
                }
                // Minutes become seconds, e.g. 30 gives 1800, which is stored and used to
                // reschedule updates for id 0.
                final int currUpInterval = (int) TimeUnit.MINUTES.toSeconds(mIntervalSuggestionsValues[i]);
                SettingsProvider.setIntervalInSec(getContext(), currUpInterval, 0);
                WidgetUpdateHelper.setWidgetUpdInterval(getContext(),
                        AppWidgetManager.getInstance(getContext()), 0,
                        (int) TimeUnit.MINUTES.toSeconds(mIntervalSuggestionsValues[i])
                );
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    /**
     * Values under 60 minutes are labelled in minutes; larger ones are converted to whole hours,
     * truncating, so 90 minutes shows as 1 hour and 120 as 2 hours.
     */
    private String[] getDisplayedValues(int[] values) {
        String[] res = new String[values.length];
        for (int i = 0; i < values.length; ++i) {
            if (values[i] < 60) {
                res[i] = getResources().getQuantityString(R.plurals.minutes, values[i], values[i]);
            }
            else {
                int hours = (int) TimeUnit.MINUTES.toHours(values[i]);
                res[i] = getResources().getQuantityString(R.plurals.hours, hours, hours);
            }
        }
        return res;
    }

    private void updSelectedInterval() {
        // Stored seconds are truncated to minutes, e.g. 600 gives 10, and the first suggestion
        // equal to that is selected. If none matches, -1 is passed to setSelection.
        int currUpInterval = (int) TimeUnit.SECONDS.toMinutes(
                SettingsProvider.getFullIntervalInSec(getContext(), 0));
        int iToSelect = -1;
        for (int i = 0; i < mIntervalSuggestionsValues.length && iToSelect < 0; ++i) {
            if (currUpInterval == mIntervalSuggestionsValues[i]) {
                iToSelect = i;
            }
        }
        intervalSpinner.setSelection(iToSelect);
        // Raised after setSelection because the spinner reports the selection later, once the
        // listener is attached.
        mSkipAutoSelection = true;
    }

    /**
     * Plain dialog titled with the app name telling the user that no widget is placed.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.app_name)
                .setMessage(R.string.no_widget_toast_text);
        builder.show();
    }
}
