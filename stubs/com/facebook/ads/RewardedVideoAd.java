/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd: loads and shows as
 * FullScreenAd says; showing posts the impression (the ad is on screen), the completed video (the
 * reward) and the close.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {

    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void answerLoad(AdError error) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, error);
        }
    }

    @Override
    void answerShow() {
        if (listener != null) {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
    }
}
