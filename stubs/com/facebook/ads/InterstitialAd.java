/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd: loads and shows as
 * FullScreenAd says; showing posts displayed then dismissed.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Ignores the context and never calls onLoggingImpression, which Audience Network sends on
 * display.
 */
public class InterstitialAd extends FullScreenAd {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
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
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
