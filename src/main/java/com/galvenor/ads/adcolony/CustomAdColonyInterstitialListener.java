/*
 * Relays AdColony interstitial callbacks for one load request. Each callback updates the flags on
 * the shared Advertising record, keeps the provider's per-zone map in step, and then forwards to
 * that record's current listener. A new instance is built for each loadInterstitial call, so state
 * changes go to the placement that was requested.
 */
package com.galvenor.ads.adcolony;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.galvenor.ads.Advertising;
import com.galvenor.utils.BxLog;

public class CustomAdColonyInterstitialListener extends AdColonyInterstitialListener {

    private AdColonyProvider provider;
    private Advertising ad;

    public CustomAdColonyInterstitialListener(final AdColonyProvider provider, final Advertising ad) {
        this.provider = provider;
        this.ad = ad;
    }

    //Ad passed in is available to be shown.
    @Override
    public void onRequestFilled(final AdColonyInterstitial adColonyInterstitial) {
        BxLog.log(provider.getNetworkName(), " onRequestFilled()");
        ad.setAvailable(true);
        ad.setLoading(false);
        // Stored before onAdLoaded fires, so a listener that calls showInterstitial from inside
        // onAdLoaded finds the ad in the map.
        provider.setAdColonyInterstitialAd(ad, adColonyInterstitial);

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdLoaded();
        }
    }

    //Request for ad returned no fill.
    @Override
    public void onRequestNotFilled(final AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        BxLog.log(provider.getNetworkName(), " onRequestNotFilled()");
        ad.setLoading(false);
        ad.setAvailable(false);
        // Removes any older filled ad for this zone so it cannot be shown after a failed reload.
        provider.setAdColonyInterstitialAd(ad, null);

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdNotLoaded();
        }
    }

    //Ad opened.
    @Override
    public void onOpened(final AdColonyInterstitial adColonyInterstitial) {
        super.onOpened(adColonyInterstitial);
        BxLog.log(provider.getNetworkName(), " onOpened()");
        // Stays true until the next loadInterstitial resets it to false.
        ad.setShowed(true);

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdOpened();
        }
    }

    //User left the application through the ad, reported as a click
    @Override
    public void onLeftApplication(final AdColonyInterstitial adColonyInterstitial) {
        super.onLeftApplication(adColonyInterstitial);
        BxLog.log(provider.getNetworkName(), " onLeftApplication()");
        ad.setAvailable(false);

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClicked();
        }
    }

    //Ad closed.
    @Override
    public void onClosed(final AdColonyInterstitial adColonyInterstitial) {
        BxLog.log(provider.getNetworkName(), " onClosed()");
        super.onClosed(adColonyInterstitial);
        // The map entry is left in place. Because showInterstitial checks this flag first, the
        // closed ad is not shown again until a new load fills it.
        ad.setAvailable(false);

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }
}
