/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (the Google Mobile Ads
 * SDK, which cannot be had here as a jar): the callbacks of a banner, interstitial or express
 * native ad. Empty by default, as subclasses override what they need. Called members only.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
