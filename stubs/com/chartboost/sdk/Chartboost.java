/*
 * Stand-in for the Chartboost SDK's com.chartboost.sdk.Chartboost. Started with a non-empty app id
 * and signature, it has an ad for every non-empty location: showing one posts (if the delegate
 * allows it) display then close, for a rewarded video display, completion with one unit of reward,
 * then close. Otherwise the delegate hears the location failed to load. Answers are posted to the
 * main looper; the lifecycle calls change nothing here.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public final class Chartboost {

    private static boolean started;
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static synchronized void startWithAppId(Activity activity, String appId, String appSignature) {
        started = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
    }

    public static synchronized void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static synchronized boolean hasInterstitial(String location) {
        return started && location != null && !location.isEmpty();
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    private static void show(final String location, final boolean rewarded) {
        final CBError.CBImpressionError error = error(location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate d = delegate;
                if (d == null) {
                    return;
                }
                if (rewarded && error != null) {
                    d.didFailToLoadRewardedVideo(location, error);
                } else if (error != null) {
                    d.didFailToLoadInterstitial(location, error);
                } else if (rewarded && d.shouldDisplayRewardedVideo(location)) {
                    d.didDisplayRewardedVideo(location);
                    d.didCompleteRewardedVideo(location, 1);
                    d.didCloseRewardedVideo(location);
                } else if (!rewarded && d.shouldDisplayInterstitial(location)) {
                    d.didDisplayInterstitial(location);
                    d.didCloseInterstitial(location);
                }
            }
        });
    }

    private static synchronized CBError.CBImpressionError error(String location) {
        if (!started) {
            return CBError.CBImpressionError.SESSION_NOT_STARTED;
        }
        return location == null || location.isEmpty() ? CBError.CBImpressionError.NO_AD_FOUND : null;
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
