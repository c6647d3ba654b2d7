/*
 * Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyInterstitial, a filled ad. show() opens
 * and closes it (posted to the main looper), once. A reward goes to the registered reward listener
 * when the ad was requested through that same object: the stand-in has no zone settings from the
 * network's servers, so that is how it tells a rewarded request. The reward is one unit.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewardListener != null && rewardListener == listener) {
                    rewardListener.onReward(new AdColonyReward(true, 1, zoneId));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
