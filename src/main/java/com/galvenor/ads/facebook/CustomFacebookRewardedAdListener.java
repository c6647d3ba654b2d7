/*
 * Turns Audience Network rewarded-video callbacks into state changes on a single Advertising entry
 * and into calls to its listener. A reward is reported only to listeners that implement
 * IRewardedAdListener. Both completion and close mark the entry as showed, and load and error
 * clear its loading state.
 */
package com.galvenor.ads.facebook;

import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

public class CustomFacebookRewardedAdListener implements RewardedVideoAdListener {
    private AudienceNetworkAdProvider provider;
    private Advertising ad;

    public CustomFacebookRewardedAdListener(AudienceNetworkAdProvider provider, Advertising ad) {
        this.provider = provider;
        this.ad = ad;
    }

    @Override
    public void onRewardedVideoCompleted() {
        BxLog.log(provider.getNetworkName(), "onRewardedVideoCompleted");
        // The SDK completion callback carries no amount, so the reward is reported as 0.0. Setting
        // showed here makes isCurrentRewardedAdShowed return true from this point on.
        ad.setShowed(true);
        if(ad.getAdListener() != null && ad.getAdListener() instanceof IRewardedAdListener) {
            ((IRewardedAdListener)ad.getAdListener()).onAdRewarded(0.0);
        }
    }

    @Override
    public void onError(Ad facebookAd, AdError adError) {
        BxLog.log(provider.getNetworkName(), "onError");
        // Clears loading so that isRewardedAdLoading stops reporting true after a failed load.
        ad.setLoading(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdNotLoaded();
        }
    }

    @Override
    public void onAdLoaded(Ad facebookAd) {
        BxLog.log(provider.getNetworkName(), "clearLoadFail");
        // The entry is marked available and loading is cleared before the listener is told the
        // load succeeded.
        ad.setAvailable(true);
        ad.setLoading(false);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdLoaded();
        }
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
        BxLog.log(provider.getNetworkName(), "onLoggingImpression");
    }

    @Override
    public void onRewardedVideoClosed() {
        BxLog.log(provider.getNetworkName(), "onRewardedVideoClosed");
        // Closing also sets showed, so a video closed before completion still counts as showed.
        ad.setShowed(true);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }
}
