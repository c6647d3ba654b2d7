/*
 * Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdk. As the real SDK, it takes its key
 * from the manifest's "applovin.sdk.key" meta-data when initializeSdk runs: with a non-empty key
 * loads fill, without one they fail (failedToReceiveAd with NO_SDK_KEY). One instance per app.
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    /** The error code of a load made without an SDK key. */
    public static final int NO_SDK_KEY = -1;

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService(this);
    private String sdkKey;
    private AppLovinAd readyInterstitial;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                key = info.metaData.getString("applovin.sdk.key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            key = null;
        }
        getInstance(context).sdkKey = key;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /**
     * Stand-in plumbing, not an SDK member: posts the answer to a load; a filled interstitial is
     * kept until shown.
     */
    public void answerLoad(final AppLovinAdLoadListener listener, final boolean interstitial,
                           final AppLovinAd ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey != null && !sdkKey.isEmpty()) {
                    if (interstitial) {
                        readyInterstitial = ad;
                    }
                    listener.adReceived(ad);
                } else {
                    listener.failedToReceiveAd(NO_SDK_KEY);
                }
            }
        });
    }

    /** Stand-in plumbing, not an SDK member: takes the loaded interstitial, if it is this one. */
    public boolean takeInterstitial(AppLovinAd ad) {
        if (ad == null || ad != readyInterstitial) {
            return false;
        }
        readyInterstitial = null;
        return true;
    }

    /** Stand-in plumbing, not an SDK member: whether an interstitial is loaded and not shown. */
    public boolean hasInterstitial() {
        return readyInterstitial != null;
    }
}
