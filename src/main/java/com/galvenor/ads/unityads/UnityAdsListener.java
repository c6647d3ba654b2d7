/*
 * Receives every Unity Ads callback for one provider. Each placement id is matched to an
 * Advertising in the list given at construction; the callback then updates that ad's showing,
 * loading and availability flags and notifies its listener. Errors carry no placement, so they are
 * applied to every ad in the list.
 */
package com.galvenor.ads.unityads;

import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class UnityAdsListener implements IUnityAdsListener {
    private ArrayList<Advertising> placements;
    private UnityAdsProvider provider;

    public UnityAdsListener(UnityAdsProvider provider, ArrayList<Advertising> placements) {
        this.placements = placements;
        this.provider = provider;
    }

    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsError " + error.toString() + " - " + message);
        // An ad that was showing is hidden and set loading, which also makes the second check
        // true. Its listener therefore gets onAdNotOpened and then onAdNotLoaded, while ads that
        // were only loading get just onAdNotLoaded.
        for (Advertising ad : placements) {
            if (ad.isShowing()) {
                ad.hide();
                ad.setLoading(true);
                if (ad.getAdListener() != null)
                    ad.getAdListener().onAdNotOpened();
            }
            if (ad.isLoading()) {
                ad.setAvailable(false);
                if (ad.getAdListener() != null)
                    ad.getAdListener().onAdNotLoaded();
            }

        }
    }

    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsFinish " + placementId + " - " + result.toString());
        Advertising ad = getAd(placementId);
        if (ad != null) {
            ad.hide();
            if (ad.getAdListener() != null)
                ad.getAdListener().onAdClosed();
            // The reward is fixed at 1.0 and is given only for a COMPLETED finish, only to a
            // listener that implements IRewardedAdListener, and after onAdClosed.
            if (result == UnityAds.FinishState.COMPLETED)
                if(ad.getAdListener() instanceof IRewardedAdListener)
                    ((IRewardedAdListener)ad.getAdListener()).onAdRewarded(1.0);
        }
    }

    public void onUnityAdsReady(String placementId) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsReady " + placementId);
        Advertising ad = getAd(placementId);
        if (ad != null) {
            ad.setShowed(false);
            ad.setLoading(false);
            ad.setAvailable(true);
            if (ad.getAdListener() != null)
                ad.getAdListener().onAdLoaded();
        }
    }

    public void onUnityAdsStart(String placementId) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsStart " + placementId);
        Advertising ad = getAd(placementId);
        if (ad != null) {
            ad.show();
            // Marking the placement loading while it plays means an error during playback also
            // reports onAdNotLoaded; onUnityAdsReady clears the flag later.
            ad.setLoading(true);
            if (ad.getAdListener() != null)
                ad.getAdListener().onAdOpened();
        }
    }

    private Advertising getAd(String placementId) {
        for (Advertising ad : placements) {
            // Codes match case-insensitively and the first match wins. An id not in the list
            // returns null and the callback does nothing.
            if (placementId.compareToIgnoreCase(ad.getCode()) == 0)
                return ad;
        }
        return null;
    }
}
