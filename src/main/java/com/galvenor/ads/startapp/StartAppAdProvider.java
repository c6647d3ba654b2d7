/*
 * Wraps the StartApp SDK as a provider that serves only interstitials; banner and rewarded calls
 * report failure at once or do nothing. The SDK is started on the UI thread from init or
 * setDeveloperId, whichever finds both ids present. The initialized flag is set only when that
 * runnable runs, so calls made before then report not loaded or not opened. A single StartAppAd is
 * created on the first load and shared by every placement, and every placement name resolves to
 * the fallback placement's Advertising.
 */
package com.galvenor.ads.startapp;

import android.app.Activity;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppAdProvider extends AbstractAdProvider {

    /**
     * Tag passed to showAd; it keeps this default until setInterstitialTag is called.
     */
    private String interstitialTag = "not_defined";
    private StartAppAd interstitial;

    public StartAppAdProvider(Activity activity) {
        super(activity);
        setType(AdProviders.startapp);
    }

    @Override
    public void init(final String appID) {
        if (isInitialized()) return;
        // If any of these StartApp activities or the SDK class below is missing, init returns
        // before super.init and the provider stays uninitialized.
        if (!isRequiredActivitiesPresent(new String[]{"com.startapp.android.publish.ads.list3d.List3DActivity",
                "com.startapp.android.publish.adsCommon.activities.OverlayActivity",
                "com.startapp.android.publish.adsCommon.activities.FullScreenActivity"})) return;

        if (!isClassAvailable("com.startapp.android.publish.adsCommon.StartAppSDK")) return;

        super.init(appID);
        // The SDK is started once both the developer id and the app id are known
        if (devID != null && !devID.equals("") && appID != null && !appID.equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setInitialized(true) comes last, so isInitialized turns true only after the
                    // SDK start call has returned on the UI thread.
                    StartAppSDK.init(activity, devID, appID, false);
                    StartAppAd.disableSplash();

                    setInitialized(true);
                }
            });
        }
    }

    @Override
    public Advertising getInterstitialAd(String placementName) {
        // The placement name is ignored and every request maps to the fallback placement. All
        // names therefore share one Advertising state and one listener.
        return super.getInterstitialAd(getInterstitialFallbackPlacement());
    }

    @Override
    public Advertising getBannerAd(String placementName) {
        return super.getBannerAd(getBannerFallbackPlacement());
    }


    @Override
    public void showInterstitial(String placementName) {
        final Advertising ad = getInterstitialAd(placementName);

        // The ad is looked up before the initialized check so that a caller still gets
        // onAdNotOpened when the SDK has not started.
        if (!isInitialized()) {
            if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // interstitial stays null until loadInterstitial has run once after
                // initialization; in that case the show is reported as not opened.
                if (interstitial != null) {
                    interstitial.showAd(interstitialTag, new CustomStartAppAdListener(StartAppAdProvider.this, ad));
                } else {
                    if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
                }
            }
        });
    }

    @Override
    public void loadInterstitial(String interstitialId, IAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) listener.onAdNotLoaded();
            return;
        }

        // The shared ad is marked loading and not yet shown before the request; the listener's
        // receive or fail callback clears loading.
        final Advertising ad = getInterstitialAd(interstitialId);
        ad.setAdListener(listener);
        ad.setLoading(true);
        ad.setShowed(false);

        StartAppAd ad_inter = interstitial;
        // Created lazily and then kept, so every later load reuses the same StartAppAd.
        if (ad_inter == null) {
            ad_inter = new StartAppAd(this.activity);
            interstitial = ad_inter;
        }
        ad_inter.loadAd(new CustomStartAppAdListener(this, ad));
    }

    @Override
    public void loadBanner(String placementName, IAdListener listener) {
        // Banners are not served by this provider, so the listener is told at once that the load
        // failed.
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
    public boolean isBannerLoading(String placementName) {
        return false;
    }

    @Override
    public void showRewardedAd() {
        if (getRewardedAd().getAdListener() != null) getRewardedAd().getAdListener().onAdNotOpened();
    }

    @Override
    public void loadRewardedAd(IRewardedAdListener listener) {
        if (listener != null) listener.onAdNotLoaded();
    }

    @Override
    public boolean isCurrentRewardedAdShowed() {
        return false;
    }

    @Override
    public boolean isRewardedAdLoading() {
        return false;
    }

    @Override
    public void onResume() {
        // Both lifecycle forwards are skipped until the SDK is initialized and an interstitial has
        // been created.
        if (isInitialized() && interstitial != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.onResume();
                }
            });
    }

    @Override
    public void onPause() {
        if (isInitialized() && interstitial != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.onPause();
                }
            });
    }

    public void setInterstitialTag(String tag) {
        interstitialTag = tag;
    }

    public void reportInAppPurchase() {
        if (!isInitialized()) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StartAppSDK.inAppPurchaseMade(activity);
            }
        });
    }

    @Override
    public void setDeveloperId(final String developerId) {
        if (isInitialized()) return;

        super.setDeveloperId(developerId);
        // The SDK is started once both the developer id and the app id are known
        if (publicKey != null && !publicKey.equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // publicKey fills the same argument slot that init fills with appID, with the
                    // developerId argument as the developer id.
                    StartAppSDK.init(activity, developerId, publicKey, false);
                    StartAppAd.disableSplash();

                    setInitialized(true);
                }
            });
        }
    }

    @Override
    public boolean isInterstitialAvailable(String placementName) {
        // True only when the SDK has started, the base class check passes, a StartAppAd exists and
        // the SDK reports it ready.
        return isInitialized() && super.isInterstitialAvailable(placementName) && interstitial != null && interstitial.isReady();
    }

    @Override
    public boolean isCurrentInterstitialShowed(String placementName) {
        // These queries read flags on the fallback placement's Advertising, which loadInterstitial
        // and the listener callbacks set.
        return getInterstitialAd(placementName).isShowed();
    }

    @Override
    public boolean isInterstitialLoading(String placementName) {
        return getInterstitialAd(placementName).isLoading();
    }
}
