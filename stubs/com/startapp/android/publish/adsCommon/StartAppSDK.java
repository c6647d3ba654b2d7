/*
 * Stand-in for the StartApp SDK's com.startapp.android.publish.adsCommon.StartAppSDK. init with a
 * non-empty developer id and app id lets ads load; purchases reported are counted only.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    private static boolean initialized;
    private static int purchases;

    private StartAppSDK() {
    }

    public static synchronized void init(Context context, String developerId, String appId, boolean returnAds) {
        initialized = developerId != null && !developerId.isEmpty() && appId != null && !appId.isEmpty();
    }

    public static synchronized void inAppPurchaseMade(Context context) {
        purchases++;
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }
}
