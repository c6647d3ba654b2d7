/*
 * Wraps Unity Ads as a provider for one rewarded placement and keyed interstitial placements;
 * banners are not supported. init only checks that the SDK class and activities exist before
 * delegating to the base class. applyIds is what starts the SDK on the UI thread and sets the
 * provider active and initialized. After that, the SDK drives loading itself: the load methods
 * only attach listeners, readiness arrives through UnityAdsListener, and the availability and
 * loading queries ask the SDK directly.
 */
package com.galvenor.ads.unityads;

import android.app.Activity;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class UnityAdsProvider extends AbstractAdProvider {
    public UnityAdsProvider(final Activity activity) {
        super(activity);
        setType(AdProviders.unityads);
    }

    @Override
    public void init(final String publicKey) {
        if (isInitialized()) return;
        if (!isClassAvailable("com.unity3d.ads.UnityAds")) return;
        if (!isRequiredActivitiesPresent(new String[]{"com.unity3d.ads.adunit.AdUnitActivity", "com.unity3d.ads.adunit.AdUnitSoftwareActivity"}))
            return;

        super.init(publicKey);
    }

    public void applyIds(final IRewardedAdListener initialRewardedListener, final IAdListener initialInterstitialListener) {
        // Without a public key the provider is switched off and marked uninitialized, so later
        // show and load calls report failure to their listeners.
        if (publicKey == null || publicKey.isEmpty()) {
            BxLog.warning(getClass().getName(), "No key provided error!");
            setActive(false);
            setInitialized(false);
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placement list is built once here. Interstitials added after applyIds are
                // not in it, so the listener never finds them by id.
                ArrayList<Advertising> placements = new ArrayList<>();
                getRewardedAd().setAdListener(initialRewardedListener);
                placements.add(getRewardedAd());
                for (Advertising ad : getInterstitialAd().values()) {
                    ad.setAdListener(initialInterstitialListener);
                    placements.add(ad);
                }
                // Every placement starts as loading, so an SDK error before it becomes ready is
                // reported as onAdNotLoaded.
                for (Advertising ad : placements) {
                    ad.setLoading(true);
                }
                UnityAdsListener listener = new UnityAdsListener(UnityAdsProvider.this, placements);
                UnityAds.initialize(getActivity(), publicKey, listener);
                // Active and initialized are set only inside the runnable, after initialize has
                // been called.
                setActive(true);
                setInitialized(true);
            }
        });
    }

    @Override
    public void addRewardedAd(String code) {
        super.addRewardedAd(code);
    }

    @Override
    public void addInterstitialAd(String key, String code) {
        super.addInterstitialAd(key, code);
    }

    @Override
    public void showRewardedAd() {
        final Advertising ad = getRewardedAd();
        if (!isInitialized()) {
            if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
            return;
        }

        // A rewarded show needs a non-empty placement code; showInterstitial makes no such check.
        if (ad.getCode() == null || ad.getCode().isEmpty()) {
            if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BxLog.log(TAG, "ShowRewardedUnityAds - _unityAdRewardedZoneId: " + ad.getCode());
                // The ad is marked shown before its code is handed to the SDK; the listener's
                // start and finish callbacks then update it.
                ad.show();
                UnityAds.show(getActivity(), ad.getCode());
            }
        });
    }

    @Override
    public void showInterstitial(final String key) {
        final Advertising ad = getInterstitialAd(key);
        if (!isInitialized()) {
            if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BxLog.log(getClass().getName(), "ShowUnityAds - _unityAdInterstitialZoneId: " + getInterstitialAd(key).getCode());
                ad.show();
                UnityAds.show(getActivity(), ad.getCode());
            }
        });
    }

    @Override
    public void loadInterstitial(String interstitialId, IAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) listener.onAdNotLoaded();
            return;
        }

        final Advertising ad = getInterstitialAd(interstitialId);
        // Only the listener is replaced and nothing is requested from the SDK; onAdLoaded arrives
        // through onUnityAdsReady for this placement.
        ad.setAdListener(listener);
    }

    @Override
    public void loadBanner(String placementName, IAdListener listener) {
        if (listener != null) listener.onAdNotLoaded();
    }

    @Override
    public void showBanner(String placementName) {

    }

    @Override
    public void hideBanner(String placementName) {

    }

    @Override
    public void setBannerPosition(String placementName, BannerPosition bannerPosition) {

    }

    @Override
    public void loadRewardedAd(IRewardedAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) listener.onAdNotLoaded();
            return;
        }

        final Advertising ad = getRewardedAd();
        ad.setAdListener(listener);
    }

    @Override
    public boolean isInitialized() {
        // Reads the field directly; applyIds sets it on success and clears it when no key is
        // present.
        return initialized;
    }

    @Override
    public boolean isBannerAvailable(String placementName) {
        return false;
    }

    @Override
    public boolean isBannerLoading(String placementName) {
        return false;
    }

    @Override
    public boolean isInterstitialAvailable(String placementName) {
        // Availability comes from the SDK's ready state for the placement code, not from the
        // availability flag that the listener sets.
        return isInitialized() && UnityAds.isReady(getInterstitialAd(placementName).getCode());
    }

    @Override
    public boolean isCurrentInterstitialShowed(String placementName) {
        return getInterstitialAd(placementName).isShowed();
    }

    @Override
    public boolean isInterstitialLoading(String placementName) {
        Advertising ad = getInterstitialAd(placementName);
        // Loading means the SDK reports the placement as WAITING; the stored loading flag set by
        // applyIds and the listener is not consulted.
        return UnityAds.getPlacementState(ad.getCode()) == UnityAds.PlacementState.WAITING;
    }

    @Override
    public boolean isRewardedAdAvailable() {
        return isInitialized() && UnityAds.isReady(getRewardedAd().getCode());
    }

    @Override
    public boolean isCurrentRewardedAdShowed() {
        return getRewardedAd().isShowed();
    }

    @Override
    public boolean isRewardedAdLoading() {
        Advertising ad = getRewardedAd();
        return UnityAds.getPlacementState(ad.getCode()) == UnityAds.PlacementState.WAITING;
    }

    public void setInterstitialListener(IAdListener listener, String idPlacement) {
        // The assignment is skipped when no interstitial exists for the id.
        if (getInterstitialAd(idPlacement) != null)
            getInterstitialAd(idPlacement).setAdListener(listener);
    }

    public void setRewardedAdListener(IRewardedAdListener listener) {
        // Unlike loadRewardedAd, this sets the listener even before initialization.
        getRewardedAd().setAdListener(listener);
    }
}
