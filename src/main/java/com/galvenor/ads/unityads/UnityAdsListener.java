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

    public UnityAdsListener(UnityAdsProvider prov, ArrayList<Advertising> plac) {
        placements = plac;
        provider = prov;
    }

    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsError " + error.toString() + " - " + message);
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

    public void onUnityAdsFinish(String ZoneID, UnityAds.FinishState result) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsFinish " + ZoneID + " - " + result.toString());
        Advertising ad = getAd(ZoneID);
        if (ad != null) {
            ad.hide();
            if (ad.getAdListener() != null)
                ad.getAdListener().onAdClosed();
            if (result == UnityAds.FinishState.COMPLETED)
                if(ad.getAdListener() instanceof IRewardedAdListener)
                    ((IRewardedAdListener)ad.getAdListener()).onAdRewarded(1.0);
        }
    }

    public void onUnityAdsReady(String ZoneID) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsReady " + ZoneID);
        Advertising ad = getAd(ZoneID);
        if (ad != null) {
            ad.setShowed(false);
            ad.setLoading(false);
            ad.setAvailable(true);
            if (ad.getAdListener() != null)
                ad.getAdListener().onAdLoaded();
        }
    }

    public void onUnityAdsStart(String ZoneID) {
        BxLog.log("BXADS", provider.getNetworkName() + " onUnityAdsStart " + ZoneID);
        Advertising ad = getAd(ZoneID);
        if (ad != null) {
            ad.show();
            ad.setLoading(true);
            if (ad.getAdListener() != null)
                ad.getAdListener().onAdOpened();
        }
    }

    private Advertising getAd(String zoneid) {
        for (Advertising ad : placements) {
            if (zoneid.compareToIgnoreCase(ad.getCode()) == 0)
                return ad;
        }
        return null;
    }
}
