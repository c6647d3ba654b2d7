/*
 * Connects the shared ad-provider base to the AdColony SDK for interstitial and rewarded ads.
 * Banner calls either do nothing or fail at once. applyIds must succeed before any load or show,
 * because each of those checks the initialized flag and reports failure otherwise. A load marks
 * the shared Advertising record as loading and posts the SDK request to the UI thread. The
 * listener classes then pass the filled AdColonyInterstitial back through the two package-private
 * setters, and the show methods use what they stored. Availability, loading and shown flags live
 * on the Advertising records, not in this class.
 */
package com.galvenor.ads.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Ad provider backed by the AdColony SDK.
 *
 * Banner ads are not supported by this provider.
 */
public class AdColonyProvider extends AbstractAdProvider {

    /**
     * Holds the single rewarded ad object. The reward listener sets it on fill and clears it on
     * no-fill or close, and isRewardedAdAvailable requires it to be non-null.
     */
    private AdColonyInterstitial adColonyRewarded = null;
    /**
     * Holds filled interstitials keyed by zone code, not by placement id, so placements that share
     * a code also share one entry.
     */
    private Hashtable<String, AdColonyInterstitial> adColonyInterstitials = new Hashtable<String, AdColonyInterstitial>();

    public AdColonyProvider(Activity activity) {
        super(activity);
        this.setType(AdProviders.adcolony);
    }

    public void applyIds() {
        // Runs its body only until it succeeds, because after setInitialized(true) the first check
        // fails. It also needs a key, both SDK activities declared, and the SDK class present. If
        // any check fails, the provider stays uninitialized and every later load reports
        // onAdNotLoaded.
        if (!isInitialized() && publicKey != null && isRequiredActivitiesPresent(new String[]{"com.adcolony.sdk.AdColonyInterstitialActivity", "com.adcolony.sdk.AdColonyAdViewActivity"}) && isClassAvailable("com.adcolony.sdk.AdColony")) {

            //collects all ids
            ArrayList<String> zones = new ArrayList<String>(2);

            // Null or empty codes are left out, so they never reach the SDK zone list.
            if (getRewardedAd() != null && getRewardedAd().getCode() != null && !getRewardedAd().getCode().isEmpty()) {
                zones.add(getRewardedAd().getCode());
            }
            for (Advertising ad : getInterstitialAd().values()) {
                if (ad.getCode() != null && !ad.getCode().isEmpty()) {
                    zones.add(ad.getCode());
                }
            }
            //applying settings to provider
            if (!zones.isEmpty()) {
                AdColony.configure(getActivity(), publicKey, zones.toArray(new String[zones.size()]));
                setInitialized(true);
            }
        }
    }

    @Override
    public void showInterstitial(final String placementId) {
        Advertising ad = getInterstitialAd(placementId);
        // Both "not initialized" and "not available" end in onAdNotOpened, so callers see one
        // failure path.
        if (!isInitialized()) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
        } else {
            if (isInterstitialAvailable(placementId)) {
                // Looks the ad up by zone code; the interstitial listener's onRequestFilled put it
                // there.
                adColonyInterstitials.get(ad.getCode()).show();
            } else {
                if (ad.getAdListener() != null) {
                    ad.getAdListener().onAdNotOpened();
                }
            }
        }
    }

    @Override
    public boolean isInterstitialAvailable(final String placementId) {
        // Depends on the Advertising flag set by the listener, not on whether the map holds an
        // entry.
        return isInitialized() && getInterstitialAd(placementId).isAvailable();
    }

    @Override
    public boolean isCurrentInterstitialShowed(final String placementId) {
        return getInterstitialAd(placementId).isShowed();
    }

    @Override
    public boolean isInterstitialLoading(final String placementId) {
        return getInterstitialAd(placementId).isLoading();
    }

    @Override
    public void loadInterstitial(final String placementId, final IAdListener listener) {
        //if the ads initialization is not ready the request for loading an interstitial fails
        if (!isInitialized()) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
        } else {
            final Advertising ad = getInterstitialAd(placementId);
            // With no zone code, no request can be made, so the listener is told at once.
            if ((ad.getCode() != null) && !ad.getCode().isEmpty()) {
                //sets the listener and marks the ad as loading
                ad.setAdListener(listener);
                ad.setShowed(false);
                ad.setLoading(true);

                // The SDK request runs on the UI thread; its result arrives later through
                // CustomAdColonyInterstitialListener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomAdColonyInterstitialListener adColonyListener = new CustomAdColonyInterstitialListener(AdColonyProvider.this, ad);
                        // Turns off the SDK's confirmation and results dialogs for this request.
                        AdColonyAdOptions options = new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false);
                        AdColony.requestInterstitial(ad.getCode(), adColonyListener, options);
                    }
                });
            } else {
                if (listener != null) {
                    listener.onAdNotLoaded();
                }
            }
        }
    }

    @Override
    public void loadBanner(final String placementId, final IAdListener listener) {
        if (listener != null) {
            listener.onAdNotLoaded();
        }
    }

    @Override
    public void showBanner(String placementId) {

    }

    @Override
    public void hideBanner(String placementId) {

    }

    @Override
    public void setBannerPosition(final String placementId, final BannerPosition position) {

    }

    @Override
    public boolean isBannerLoading(String placementId) {
        return false;
    }

    @Override
    public void showRewardedAd() {
        //if the ads initialization is not ready or the rewarded ad
        //is not available the request for showing it fails
        Advertising ad = getRewardedAd();
        if (!isInitialized()) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
        } else {
            // Availability also requires adColonyRewarded, which the reward listener clears on
            // close, so each rewarded show needs a fresh load.
            if (isRewardedAdAvailable()) {
                adColonyRewarded.show();
            } else {
                if (ad.getAdListener() != null) {
                    ad.getAdListener().onAdNotOpened();
                }
            }
        }
    }

    @Override
    public void loadRewardedAd(final IRewardedAdListener listener) {
        //if the ads initialization is not ready the request for loading a rewarded ad fails
        if (!isInitialized()) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
        } else {
            final Advertising ad = getRewardedAd();
            if ((ad.getCode() != null) && !ad.getCode().isEmpty()) {
                //sets the listener and marks the ad as loading
                ad.setLoading(true);
                ad.setShowed(false);
                ad.setAdListener(listener);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomAdColonyRewardListener adcolonyAdListener = new CustomAdColonyRewardListener(AdColonyProvider.this, ad);
                        // The SDK keeps one global reward listener. Replacing it ties onReward to
                        // this load's Advertising record, and the same object also receives the
                        // request callbacks.
                        AdColony.removeRewardListener();
                        AdColony.setRewardListener(adcolonyAdListener);
                        AdColonyAdOptions options = new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false);
                        AdColony.requestInterstitial(ad.getCode(), adcolonyAdListener, options);
                    }
                });
            } else {
                if (listener != null) {
                    listener.onAdNotLoaded();
                }
            }
        }
    }

    @Override
    public boolean isRewardedAdAvailable() {
        // All three must hold: the SDK was configured, a filled ad object is held, and the record
        // is flagged available.
        return isInitialized() && adColonyRewarded != null && getRewardedAd().isAvailable();
    }

    @Override
    public boolean isCurrentRewardedAdShowed() {
        return getRewardedAd().isShowed();
    }

    @Override
    public boolean isRewardedAdLoading() {
        return getRewardedAd().isLoading();
    }

    /**
     * Called by the reward listener; null clears the held ad.
     */
    void setAdColonyRewardedAd(final AdColonyInterstitial adColonyRewardedAd) {
        this.adColonyRewarded = adColonyRewardedAd;
    }

    /**
     * Null removes the entry for the placement's code; otherwise the new ad replaces any earlier
     * one for that code.
     */
    void setAdColonyInterstitialAd(final Advertising placement, final AdColonyInterstitial interstitialAd) {
        if (interstitialAd == null) {
            adColonyInterstitials.remove(placement.getCode());
        } else {
            adColonyInterstitials.put(placement.getCode(), interstitialAd);
        }
    }
}
