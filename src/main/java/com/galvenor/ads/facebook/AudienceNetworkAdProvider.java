/*
 * Adapts Facebook Audience Network to AbstractAdProvider for interstitials and a single rewarded
 * video; the banner methods are stubs. The provider becomes initialized once a placement with a
 * non-empty code is added and the SDK activity and class are present. Load methods first validate
 * the request, then set the Advertising entry's listener and loading state. On the UI thread they
 * create or reuse the SDK object, attach a Custom*Listener, and call loadAd. Show methods call the
 * SDK's show on the UI thread only when the availability checks pass; otherwise they report
 * onAdNotOpened. The interstitials map is shared by the load, availability, show and destroy
 * paths.
 */
package com.galvenor.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;

import java.util.Hashtable;

public class AudienceNetworkAdProvider extends AbstractAdProvider {
    /**
     * Keyed by placement code, not name. SDK objects are created lazily inside loadInterstitial's
     * UI-thread runnable and are then reused.
     */
    private Hashtable<String, InterstitialAd> interstitials;
    /**
     * A single instance, created on the first rewarded load and reused by every later load and
     * show.
     */
    private RewardedVideoAd rewarded;

    public AudienceNetworkAdProvider(Activity activity) {
        super(activity);

        // Hashtable is synchronized, which matters because the map is written from UI-thread
        // runnables and read from the calling thread.
        interstitials = new Hashtable<>();
        setType(AdProviders.facebook);
    }

    @Override
    public void addInterstitialAd(String name, String code) {
        super.addInterstitialAd(name, code);
        // Initialization requires the SDK activity, the SDK class and a non-empty code. The shown
        // code only ever sets the flag to true, so a later call with an empty code does not clear
        // it.
        if (isRequiredActivitiesPresent(new String[]{"com.facebook.ads.AudienceNetworkActivity"}) && isClassAvailable("com.facebook.ads.InterstitialAd") &&
                code != null && !code.isEmpty()) {
            setInitialized(true);
        }
    }

    @Override
    public void addRewardedAd(String code) {
        super.addRewardedAd(code);

        if (isRequiredActivitiesPresent(new String[]{"com.facebook.ads.AudienceNetworkActivity"}) && isClassAvailable("com.facebook.ads.RewardedVideoAd") &&
                code != null && !code.isEmpty()) {
            setInitialized(true);
        }
    }

    @Override
    public boolean isCurrentInterstitialShowed(String name) {
        return this.getInterstitialAd(name).isShowed();
    }

    @Override
    public boolean isInterstitialLoading(String name) {
        return this.getInterstitialAd(name).isLoading();
    }

    private void setTestDevices() {
        // Reads a device hash stored under "FBAdPrefs" and registers it as a test device only when
        // the stored value is present and non-empty.
        SharedPreferences settings = getActivity().getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
        String deviceIdHash = settings.getString("deviceIdHash", null);
        if(deviceIdHash!=null && !deviceIdHash.isEmpty()){
            AdSettings.addTestDevice(deviceIdHash);
            BxLog.log(this.getNetworkName(), "This devices was automatically loaded for test facebook! :) " + deviceIdHash);
        }
    }

    @Override
    public void showInterstitial(String name) {
        final Advertising ad = getInterstitialAd(name);

        // There are three outcomes: not initialized, available, or not available. The first and
        // last both report onAdNotOpened.
        if (!isInitialized()) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
        } else if (this.isInterstitialAvailable(name)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Looks the SDK object up by code; isInterstitialAvailable has already
                    // confirmed that an entry exists for that code.
                    interstitials.get(ad.getCode()).show();
                }
            });
        } else if (ad.getAdListener() != null) {
            ad.getAdListener().onAdNotOpened();
        }
    }

    @Override
    public void loadInterstitial(String name, final IAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
        } else {
            final Advertising ad = getInterstitialAd(name);
            // A load is refused while the placement is showing, so an ad on screen is never
            // reloaded underneath the user.
            if(ad.isShowing()) {
                if (listener != null) listener.onAdNotLoaded();
            } else if (ad.getCode() == null || ad.getCode().isEmpty() ) {
                if (listener != null) {
                    listener.onAdNotLoaded();
                }
            } else {
                // The listener is stored before the asynchronous load so that the SDK listener's
                // callbacks reach it. showed is reset and loading is set so that
                // isInterstitialLoading reports true until a callback arrives.
                ad.setAdListener(listener);
                ad.setShowed(false);
                ad.setLoading(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAd interstitial = interstitials.get(ad.getCode());
                        // The SDK object and its listener are created once per code. Later loads
                        // for the same code reuse them and only call loadAd again.
                        if (interstitial == null) {
                            interstitial = new InterstitialAd(activity, ad.getCode());
                            CustomFacebookInterstitialAdListener fbListener = new CustomFacebookInterstitialAdListener(AudienceNetworkAdProvider.this, ad);
                            interstitial.setAdListener(fbListener);
                            interstitials.put(ad.getCode(), interstitial);
                        }
                        try {
                            interstitial.loadAd();
                        } catch (Exception ex) {
                            // If loadAd throws, loading is cleared and the caller is told the load
                            // failed; otherwise the entry would stay marked as loading with no
                            // callback to clear it.
                            ex.printStackTrace();
                            ad.setLoading(false);
                            if (listener != null) {
                                listener.onAdNotLoaded();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void loadBanner(String name, IAdListener listener) {
        // Not used
        if (listener != null) {
            // Banners are unsupported, so the listener is told immediately that nothing loaded.
            listener.onAdNotLoaded();
        }
    }

    @Override
    public void showBanner(String name) {
        // Not used
    }

    @Override
    public void hideBanner(String name) {
        // Not used
    }

    @Override
    public void setBannerPosition(String name, BannerPosition position) {
        // Not used
    }

    @Override
    public boolean isBannerLoading(String name) {
        // Not used
        return false;
    }

    @Override
    public void showRewardedAd() {
        final Advertising ad = getRewardedAd();

        if (!isInitialized()) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
        } else if (this.isRewardedAdAvailable()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewarded.show();
                }
            });
        } else if (ad.getAdListener() != null) {
            ad.getAdListener().onAdNotOpened();
        }
    }

    @Override
    public boolean isRewardedAdAvailable() {
        // The rewarded ad counts as available only when the base check passes, the provider is
        // initialized, the SDK object exists and the SDK reports it as loaded.
        return super.isRewardedAdAvailable() && this.isInitialized() && rewarded != null && rewarded.isAdLoaded();
    }

    @Override
    public boolean isInterstitialAvailable(String name) {
        final Advertising ad = getInterstitialAd(name);
        // containsKey is checked before get, so a code that has never been loaded returns false
        // instead of calling isAdLoaded on null.
        return super.isInterstitialAvailable(name)
                && this.isInitialized() && interstitials.containsKey(ad.getCode())
                && interstitials.get(ad.getCode()).isAdLoaded();
    }

    @Override
    public void loadRewardedAd(final IRewardedAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
        } else {
            // As with interstitials, loading is refused while the rewarded ad is showing.
            if (getRewardedAd().isShowing()) {
                if (listener != null) listener.onAdNotLoaded();
            } else {
                final Advertising ad = getRewardedAd();
                if (ad.getCode() == null || ad.getCode().isEmpty()) {
                    if (listener != null) {
                        listener.onAdNotLoaded();
                    }
                } else {
                    ad.setAdListener(listener);
                    ad.setShowed(false);
                    ad.setLoading(true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rewarded == null) {
                                // Built with the code of the first load; later loads reuse this
                                // object and its listener whatever the code is then.
                                rewarded = new RewardedVideoAd(activity, ad.getCode());
                                CustomFacebookRewardedAdListener fbListener = new CustomFacebookRewardedAdListener(AudienceNetworkAdProvider.this, ad);
                                rewarded.setAdListener(fbListener);
                            }
                            rewarded.loadAd();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean isCurrentRewardedAdShowed() {
        return getRewardedAd().isShowed();
    }

    @Override
    public boolean isRewardedAdLoading() {
        return getRewardedAd().isLoading();
    }

    @Override
    public void onDestroy() {
        // SDK objects are destroyed only when the provider is initialized. That covers every
        // cached interstitial and the rewarded ad, if it was created.
        if (isInitialized()) {
            for(InterstitialAd interstitial : interstitials.values()) {
                interstitial.destroy();
            }
            if (rewarded != null) {
                rewarded.destroy();
            }
        }
    }
}
