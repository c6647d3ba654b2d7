/*
 * Stand-in for the AdColony SDK's com.adcolony.sdk.AdColony (the AdColony SDK cannot be had here
 * as a jar). configure() takes the app id and the zones the app will use; a request for one of
 * those zones, after a configure with a non-empty app id, fills; any other request answers
 * onRequestNotFilled. Answers are posted to the main looper. Called members only.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {

    private static final Set<String> zones = new HashSet<String>();
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static synchronized void configure(Activity activity, String appId, String... zoneIds) {
        zones.clear();
        if (appId != null && !appId.isEmpty()) {
            zones.addAll(Arrays.asList(zoneIds));
        }
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                           AdColonyAdOptions options) {
        final boolean fills;
        synchronized (AdColony.class) {
            fills = zoneId != null && !zoneId.isEmpty() && zones.contains(zoneId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
    }

    public static synchronized void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static synchronized void removeRewardListener() {
        rewardListener = null;
    }

    static synchronized AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }
}
