/*
 * Forwards AdMob interstitial SDK events for one Advertising record to the listener stored on that
 * record and keeps its available, loading and shown flags in step.
 * AdMobAdProvider.loadInterstitial attaches a new one to each InterstitialAd it creates.
 */
package com.galvenor.ads.admob;

import com.galvenor.ads.Advertising;
import com.galvenor.utils.BxLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class CustomAdMobInterstitialAdListener extends AdListener {
    private AdMobAdProvider provider;
    private Advertising ad;

    public CustomAdMobInterstitialAdListener(AdMobAdProvider adMobAdProvider, Advertising currentAd) {
        provider = adMobAdProvider;
        ad = currentAd;
    }

    @Override
    public void onAdLoaded() {
        ad.setAvailable(true);
        ad.setLoading(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onAdClosed() {
        ad.hide();
        // Clearing available on close means the record is no longer available after one showing,
        // so a new loadInterstitial is needed before the next show.
        ad.setAvailable(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        BxLog.log(provider.getNetworkName(),"INTESTITIAL - onAdFailedToLoad - errorCode = " + Integer.toString(errorCode) + "\nList: " + Integer.toString(AdRequest.ERROR_CODE_INTERNAL_ERROR) + "-" + Integer.toString(AdRequest.ERROR_CODE_INVALID_REQUEST) + "-" + Integer.toString(AdRequest.ERROR_CODE_NETWORK_ERROR) + "-" + Integer.toString(AdRequest.ERROR_CODE_NO_FILL));
        // Both flags are cleared, so the caller sees the ad as neither loading nor available and
        // can load again.
        ad.setLoading(false);
        ad.setAvailable(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdNotLoaded();
        }
    }

    @Override
    public void onAdOpened() {
        ad.show();
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdOpened();
        }
    }

    @Override
    public void onAdLeftApplication() {

    }
}
