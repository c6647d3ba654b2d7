/*
 * Translates StartApp SDK load and display callbacks into state changes on one Advertising object,
 * and forwards each event to that object's IAdListener when one is set. The provider is used only
 * for the network name in log lines. Each load or show call in StartAppAdProvider creates its own
 * instance bound to the ad being handled.
 */
package com.galvenor.ads.startapp;

import com.galvenor.ads.Advertising;
import com.galvenor.utils.BxLog;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

class CustomStartAppAdListener implements AdDisplayListener, AdEventListener {

    private StartAppAdProvider provider;
    private Advertising ad;

    public CustomStartAppAdListener(StartAppAdProvider provider, Advertising ad) {
        this.provider = provider;
        this.ad = ad;
    }

    /**
     * Called when the SDK could not show the ad; the showed flag is reset only when a listener is
     * present.
     */
    public void adNotDisplayed(Ad startAd) {
        BxLog.log(provider.getNetworkName(), " adNotDisplayed: " + startAd.getErrorMessage());
        ad.hide();
        if (ad.getAdListener() != null) {
            ad.setShowed(false);
            ad.getAdListener().onAdNotOpened();
        }
    }

    public void adClicked(Ad startAd) {
        BxLog.log(provider.getNetworkName(), " adClicked");
        if (ad.getAdListener() != null)
            ad.getAdListener().onAdClicked();
    }

    /**
     * Clearing availability means the same loaded ad is not reported available again until a new
     * load succeeds.
     */
    public void adDisplayed(Ad startAd) {
        BxLog.log(provider.getNetworkName(), " adDisplayed");
        ad.show();
        ad.setAvailable(false);
        if (ad.getAdListener() != null)
            ad.getAdListener().onAdOpened();
    }

    public void adHidden(Ad startAd) {
        BxLog.log(provider.getNetworkName(), "adHidden");
        ad.hide();
        if (ad.getAdListener() != null)
            ad.getAdListener().onAdClosed();
    }

    /**
     * Loading is cleared on both failure and success, so the loading query stops reporting true
     * either way.
     */
    public void onFailedToReceiveAd(Ad startAd) {
        BxLog.log(provider.getNetworkName(), " onFailedToReceiveAd");
        ad.setAvailable(false);
        ad.setLoading(false);
        if (ad.getAdListener() != null)
            ad.getAdListener().onAdNotLoaded();
    }

    public void onReceiveAd(Ad startAd) {
        BxLog.log(provider.getNetworkName(), " onReceiveAd");
        ad.setAvailable(true);
        ad.setLoading(false);
        if (ad.getAdListener() != null)
            ad.getAdListener().onAdLoaded();
    }
}
