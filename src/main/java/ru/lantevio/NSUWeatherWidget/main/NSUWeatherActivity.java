/*
 * Main screen with a bottom navigation bar of three tabs: two web pages with temperature readings
 * and the settings fragment. Each selection recolors the bar and swaps a freshly created fragment
 * into the container. Both steps use the same index (0, 1, 2), so the order of the color array
 * must match the fragment choice. The first page is shown on start.
 */
package ru.lantevio.NSUWeatherWidget.main;

import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.lantevio.NSUWeatherWidget.R;

public class NSUWeatherActivity extends AppCompatActivity {
    @NonNull
    public static final String NSU_WEATHER_PAGE_URL = "http://weather.nsu.ru";
    @NonNull
    public static final String INP_WEATHER_PAGE_URL = "http://thermo.inp.nsk.su";

    private FrameLayout container;
    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView. Content
        // transitions exist only from Lollipop on, so older versions skip them; the explode
        // animation lasts 5000 ms on both enter and exit.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition transition = new Explode();
            transition.setDuration(5000);
            getWindow().setEnterTransition(transition);
            getWindow().setExitTransition(transition);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        container = findViewById(R.id.container);
        bottomNavigation = findViewById(R.id.bottom_navigation);

        changeBottomBarColor(bottomNavigation, 0);

        changeFragment(0);

        // Returning true marks the tapped item as selected; an item id matching no case changes
        // nothing but is still accepted.
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_temp_nsu:
                                changeBottomBarColor(bottomNavigation, 0);
                                changeFragment(0);
                                break;
                            case R.id.action_temp_inp:
                                changeBottomBarColor(bottomNavigation, 1);
                                changeFragment(1);
                                break;
                            case R.id.action_settings:
                                changeBottomBarColor(bottomNavigation, 2);
                                changeFragment(2);
                                break;
                        }
                        return true;
                    }
                });
    }

    /**
     * Any index other than 0 or 1 gives the settings fragment. replace() drops the previous
     * fragment and nothing goes to the back stack, so back leaves the activity instead of
     * returning to the prior tab.
     */
    private void changeFragment(int newSelectedTabIndex) {
        Fragment fragment;
        if (newSelectedTabIndex == 0) {
            fragment = WebViewFragment.newWebViewFragment(NSU_WEATHER_PAGE_URL);
        }
        else if (newSelectedTabIndex == 1) {
            fragment = WebViewFragment.newWebViewFragment(INP_WEATHER_PAGE_URL);
        }
        else {
            fragment = SettingsFragment.newSettingsFragment();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    private void changeBottomBarColor(BottomNavigationView bottomNavigationBar, int selectedTabIndex) {
        // Indexed by tab position; an index outside 0..2 would throw
        // ArrayIndexOutOfBoundsException.
        int[] tabColors = {R.color.nsu_tab_color, R.color.inp_tab_color, R.color.settings_tab_color};
        bottomNavigationBar.setBackgroundColor(getResources().getColor(tabColors[selectedTabIndex]));
    }
}
