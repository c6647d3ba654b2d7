/*
 * Answers connectivity questions from ConnectivityManager's active network; with no active
 * network, every check returns false.
 */
package com.galvenor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionChecker {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as available, unlike the Wi-Fi and mobile
        // checks, which require a completed connection.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo current = cm.getActiveNetworkInfo();
        // Only the active network is inspected, so Wi-Fi that is connected but is not the default
        // network reports false.
        if (current != null && current.getType() == ConnectivityManager.TYPE_WIFI) {
            return current.isConnected();
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo current = cm.getActiveNetworkInfo();
        // Same rule as the Wi-Fi check, applied to the mobile network type.
        if (current != null && current.getType() == ConnectivityManager.TYPE_MOBILE) {
            return current.isConnected();
        }
        return false;
    }
}
