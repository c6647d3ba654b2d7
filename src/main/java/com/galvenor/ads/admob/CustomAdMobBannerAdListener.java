/*
 * Forwards AdMob banner SDK events for one Advertising record to the listener stored on that
 * record, updating its available, loading and shown flags along the way.
 * AdMobAdProvider.loadBanner attaches one to each banner it builds, and a successful load asks the
 * provider to apply the requested visibility again.
 */
package com.galvenor.ads.admob;

import com.galvenor.ads.Advertising;
import com.galvenor.utils.BxLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class CustomAdMobBannerAdListener extends AdListener {
    protected AdMobAdProvider provider;
    protected Advertising ad;

    public CustomAdMobBannerAdListener(AdMobAdProvider parent, Advertising currentBanner) {
        provider = parent;
        ad = currentBanner;
    }

    @Override
    public void onAdLoaded() {
        BxLog.log(provider.getNetworkName(), "AdMobAdProvider.loadBanner.clearLoadFail");
        ad.setAvailable(true);
        ad.setLoading(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdLoaded();
        }
        // This is what reveals a banner that was created hidden; if showBanner was called before
        // the load finished, the banner would otherwise stay GONE.
        provider.refreshBannerVisibility();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        BxLog.log(provider.getNetworkName(), "AdMobAdProvider.loadBanner.onAdFailedToLoad.errorCode:" + Integer.toString(errorCode) + "\nList: " + Integer.toString(AdRequest.ERROR_CODE_INTERNAL_ERROR) + "-" + Integer.toString(AdRequest.ERROR_CODE_INVALID_REQUEST) + "-" + Integer.toString(AdRequest.ERROR_CODE_NETWORK_ERROR) + "-" + Integer.toString(AdRequest.ERROR_CODE_NO_FILL));
        ad.setAvailable(false);
        ad.setLoading(false);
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
    public void onAdClosed() {
        ad.hide();
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the application is reported to the caller as a click.
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClicked();
        }
    }
}
