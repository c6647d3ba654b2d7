/*
 * Stand-in for the Heyzap SDK's com.heyzap.sdk.ads.HeyzapAds (the Heyzap SDK cannot be had here as
 * a jar). start() with a non-empty publisher id starts the SDK, which then fetches its rewarded
 * (incentivized) ad by itself; the flags are kept only. startTestActivity opens the mediation test
 * suite screen (an activity of the SDK's, started by class name).
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;

public final class HeyzapAds {

    /** The ad tag the stand-in's callbacks name: the app sets none. */
    static final String DEFAULT_TAG = "default";

    private static boolean started;
    private static int flags;

    private HeyzapAds() {
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public static void start(String publisherId, Activity activity, int startFlags) {
        synchronized (HeyzapAds.class) {
            started = publisherId != null && !publisherId.isEmpty();
            flags = startFlags;
        }
        IncentivizedAd.reset();
        InterstitialAd.reset();
        if (isStarted()) {
            IncentivizedAd.fetch();
        }
    }

    static synchronized boolean isStarted() {
        return started;
    }

    public static void startTestActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.heyzap.sdk.ads.MediationTestActivity"));
    }
}
