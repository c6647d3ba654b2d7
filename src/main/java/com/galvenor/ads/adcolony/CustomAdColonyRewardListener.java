/*
 * Serves as both the request listener and the global reward listener for one rewarded load.
 * Request callbacks update the shared Advertising record and hand the filled ad to the provider,
 * which showRewardedAd then uses. A no-fill or a close clears that ad, so availability drops.
 * onReward forwards a reward amount only to a listener of the rewarded type.
 */
package com.galvenor.ads.adcolony;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;

public class CustomAdColonyRewardListener extends AdColonyInterstitialListener implements AdColonyRewardListener {

    private AdColonyProvider provider;
    private Advertising ad;

    public CustomAdColonyRewardListener(final AdColonyProvider provider, final Advertising ad) {
        this.provider = provider;
        this.ad = ad;
    }

    //Ad passed in is available to be shown.
    @Override
    public void onRequestFilled(final AdColonyInterstitial adColonyInterstitial) {
        BxLog.log(provider.getNetworkName(), " onRequestFilled()");
        ad.setAvailable(true);
        ad.setLoading(false);
        // Gives the provider the object that showRewardedAd later calls show on.
        provider.setAdColonyRewardedAd(adColonyInterstitial);

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onRequestNotFilled(final AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        BxLog.log(provider.getNetworkName(), "onRequestNotFilled()");
        ad.setAvailable(false);
        ad.setLoading(false);
        // Clearing the ad makes isRewardedAdAvailable false no matter what the record's flag says.
        provider.setAdColonyRewardedAd(null);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdNotLoaded();
        }
    }

    @Override
    public void onOpened(final AdColonyInterstitial adColonyInterstitial) {
        super.onOpened(adColonyInterstitial);
        BxLog.log(provider.getNetworkName(), "onOpened()");
        // Stays true until the next loadRewardedAd resets it.
        ad.setShowed(true);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdOpened();
        }
    }

    @Override
    public void onLeftApplication(final AdColonyInterstitial adColonyInterstitial) {
        super.onLeftApplication(adColonyInterstitial);
        BxLog.log(provider.getNetworkName(), "onLeftApplication()");
        ad.setAvailable(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClicked();
        }
    }

    @Override
    public void onClosed(final AdColonyInterstitial adColonyInterstitial) {
        super.onClosed(adColonyInterstitial);
        BxLog.log(provider.getNetworkName(), "onClosed()");
        ad.setAvailable(false);
        // Clearing the ad after close means loadRewardedAd must run again before showRewardedAd
        // can succeed.
        provider.setAdColonyRewardedAd(null);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }

    @Override
    public void onReward(final AdColonyReward adColonyReward) {
        // Reached through AdColony.setRewardListener, not through the request. Since each load
        // replaces the global listener, only the latest instance receives rewards. The instanceof
        // check below keeps the cast from failing when the record holds a plain IAdListener.
        BxLog.log(provider.getNetworkName(), "onReward()");
        //only successful rewards are passed on to a rewarded ad listener
        if (ad.getAdListener() != null && ad.getAdListener() instanceof IRewardedAdListener && adColonyReward.success()) {
            ((IRewardedAdListener)ad.getAdListener()).onAdRewarded(adColonyReward.getRewardAmount());
        }
    }
}
