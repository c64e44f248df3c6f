/*
 * Robolectric tests of the main activity, which is started through the package's launcher intent.
 * Its bottom bar switches between two web page tabs and a settings tab and recolours itself for
 * each one. launch and tap are package-level helpers that SettingsFragmentTest reuses. One test
 * rebuilds the page fragment from only its class name and arguments, to show that the page URL
 * survives when the fragment is recreated.
 */
package ru.lantevio.NSUWeatherWidget.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lantevio.NSUWeatherWidget.R;

@RunWith(RobolectricTestRunner.class)
public class NSUWeatherActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does: the manifest's launcher intent picks the activity. */
    static NSUWeatherActivity launch(Context context) throws Exception {
        // Resolves the manifest's launcher entry; if no launcher activity is declared this is
        // null, and the next line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activityClass = Class.forName(intent.getComponent().getClassName());
        return (NSUWeatherActivity) Robolectric.buildActivity(activityClass.asSubclass(NSUWeatherActivity.class), intent)
                .setup().get();
    }

    @Test
    public void launcherOpensNsuPageWithBottomBar() throws Exception {
        NSUWeatherActivity activity = launch(context);

        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        assertTrue(bar.isShown());
        WebView webView = activity.findViewById(R.id.webView);
        // The NSU tab is the one shown at start, with its page loaded and JavaScript turned on.
        assertEquals("http://weather.nsu.ru", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertBarColour(bar, R.color.nsu_tab_color);
    }

    @Test
    public void barItemsSwapTabsAndBarColour() throws Exception {
        NSUWeatherActivity activity = launch(context);
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);

        tap(activity, R.id.action_temp_inp);
        assertEquals("http://thermo.inp.nsk.su", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertBarColour(bar, R.color.inp_tab_color);

        tap(activity, R.id.action_settings);
        // The settings tab puts a SettingsFragment into the same container in place of the web
        // page.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SettingsFragment);
        assertBarColour(bar, R.color.settings_tab_color);

        tap(activity, R.id.action_temp_nsu);
        assertEquals("http://weather.nsu.ru", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertBarColour(bar, R.color.nsu_tab_color);
    }

    @Test
    public void pageTabRebuiltByTheFrameworkLoadsItsPage() throws Exception {
        NSUWeatherActivity activity = launch(context);
        tap(activity, R.id.action_temp_inp);
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(R.id.fragmentContainer);

        // After a rotation or process death the framework makes the fragment anew from its class and arguments.
        Fragment rebuilt = fragments.getFragmentFactory().instantiate(getClass().getClassLoader(), page.getClass().getName());
        // Only the class name and the arguments carry over, so the URL must come from the
        // arguments and not from anything set on the old instance.
        rebuilt.setArguments(page.getArguments());
        fragments.beginTransaction().replace(R.id.fragmentContainer, rebuilt).commitNow();
        assertEquals("http://thermo.inp.nsk.su", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    static void tap(NSUWeatherActivity activity, int itemId) {
        // The click selects the bar item, and idling the main looper runs the work that this
        // posted, such as the committed fragment transaction, before the caller asserts.
        activity.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBarColour(BottomNavigationView bar, int colorId) {
        // The cast fails unless the activity sets the bar's background as a plain ColorDrawable.
        assertEquals(context.getColor(colorId), ((ColorDrawable) bar.getBackground()).getColor());
    }
}
