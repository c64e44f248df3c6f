package ru.lantevio.NSUWeatherWidget.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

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
        assertEquals("http://weather.nsu.ru", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
