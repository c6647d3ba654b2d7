/*
 * Turns Audience Network interstitial callbacks for one SDK object into state changes on a single
 * Advertising entry, followed by calls to that entry's IAdListener. Each state update runs before
 * the listener is notified. Impression callbacks are ignored.
 */
package com.galvenor.ads.facebook;

import com.galvenor.ads.Advertising;
import com.galvenor.utils.BxLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class CustomFacebookInterstitialAdListener implements InterstitialAdListener {
    private AudienceNetworkAdProvider provider;
    private Advertising ad;

    public CustomFacebookInterstitialAdListener(AudienceNetworkAdProvider provider, Advertising ad) {
        this.provider = provider;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(Ad facebookAd) {
        BxLog.log(provider.getNetworkName(), "onAdClicked()");
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad facebookAd) {
    }

    @Override
    public void onAdLoaded(Ad facebookAd) {
        BxLog.log(provider.getNetworkName(), "clearLoadFail()");
        // A successful load clears loading and marks the entry available, which
        // AbstractAdProvider's availability check may rely on.
        ad.setLoading(false);
        ad.setAvailable(true);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onError(Ad facebookAd, AdError error) {
        BxLog.log(provider.getNetworkName(), "onError():" + "errorCode=" + error.getErrorCode() + ", errorMessage=" + error.getErrorMessage());
        // An error clears loading but leaves the available flag unchanged.
        ad.setLoading(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdNotLoaded();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad facebookAd) {
        BxLog.log(provider.getNetworkName(), "onInterstitialDismissed()");
        // hide() runs before onAdClosed so the listener sees the entry as no longer showing.
        ad.hide();
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad facebookAd) {
        BxLog.log(provider.getNetworkName(), "onInterstitialDisplayed()");
        // show() runs before onAdOpened; isShowing then blocks reloads until the ad is dismissed.
        ad.show();
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdOpened();
        }
    }
}
