/*
 * Reports whether the device has a network that is connected right now by asking the connectivity
 * service; having no active network counts as not connected.
 */
package ru.lantevio.NSUWeatherWidget.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetInfo {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
