/*
 * Runs AdMob banners, interstitials, one rewarded video and one native express ad for an activity,
 * on top of the base provider's per-placement Advertising records. Each load method first checks
 * initialization and the ad code, then posts view creation and the network request to the UI
 * thread. SDK callbacks, from the two custom listener classes and from inline listeners, update
 * the record's loading, available and shown flags and pass events on to the caller's listener
 * stored on that record. Banner state lives in four tables keyed by ad unit code: position, root
 * container, AdView and requested visibility. A banner is created hidden and is revealed by
 * refreshBannerVisibility once it loads, so showBanner may be called before or after loading.
 */
package com.galvenor.ads.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.INativeAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Hashtable;

/**
 * Initialization is turned on through the add methods below, which call setInitialized once a
 * usable code is registered, and the setInitialized override also requires the AdMob AdActivity
 * check to pass; load and show paths test isInitialized and report failure to the listener when it
 * is false.
 */
public class AdMobAdProvider extends AbstractAdProvider {

    /**
     * Chosen top or bottom placement per banner ad code; it is read only when a banner is built,
     * so a change takes effect on the next load.
     */
    private Hashtable<String, BannerPosition> bannerPositionList = new Hashtable<String, BannerPosition>();
    /**
     * Full-width container added to the activity content for each banner ad code; it holds the
     * AdView and destroyBanner removes it from its parent.
     */
    private Hashtable<String, RelativeLayout> bannerRootLayouts = new Hashtable<String, RelativeLayout>();
    /**
     * Live AdView per ad code; each banner load replaces the entry.
     */
    private Hashtable<String, AdView> banners = new Hashtable<String, AdView>();
    /**
     * Visibility the caller last requested per ad code; it outlives destroy and reload, so a
     * rebuilt banner returns to the same state.
     */
    private Hashtable<String, Boolean> bannerVisibility = new Hashtable<String, Boolean>();
    /**
     * Latest InterstitialAd per ad code; each loadInterstitial replaces the previous entry.
     */
    private Hashtable<String, InterstitialAd> interstitials = new Hashtable<String, InterstitialAd>();
    /**
     * Rewarded video instance fetched from MobileAds on the UI thread during loadRewardedAd; it
     * stays null until the first load reaches that point.
     */
    private RewardedVideoAd rewardedVideo = null;
    /**
     * Full-screen container for the native express ad, created on the first load and reused
     * afterwards; show and hide toggle its visibility.
     */
    private RelativeLayout nativeAdRootLayout = null;
    /**
     * Current native express view; each load detaches and destroys the previous one before
     * creating a new one.
     */
    private NativeExpressAdView nativeExpressAdView;
    private String[] testDevices;

    public void setTestDevices(String[] devices) {
        testDevices = devices;
    }

    public AdMobAdProvider(Activity activity) {
        super(activity);
        setType(AdProviders.admob);
    }

    /**
     * Builds a new banner for the placement on every call, replacing any earlier one with the same
     * ad code. Without initialization, or for an unknown placement, the listener gets
     * onAdNotLoaded at once; a null or empty code returns without any callback. The rest runs on
     * the UI thread because it creates and attaches views.
     */
    @Override
    public void loadBanner(final String placementName, final IAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
            return;
        }
        final Advertising ad = getBannerAd(placementName);
        if (ad == null) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
            return;
        }
        if (ad.getCode() != null && !ad.getCode().isEmpty()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Tearing down the old banner first keeps at most one AdView and one
                        // container per ad code in the tables and on screen.
                        destroyBanner(placementName);
                        RelativeLayout relativeLayout = new RelativeLayout(activity);
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Top is the default when no position was stored for this code, so a
                        // placement never passed to setBannerPosition ends up aligned to the
                        // parent top.
                        int position = RelativeLayout.ALIGN_PARENT_TOP;
                        if (bannerPositionList.containsKey(ad.getCode())) {
                            BannerPosition bannerPosition = bannerPositionList.get(ad.getCode());
                            switch (bannerPosition) {
                                case top:
                                    position = RelativeLayout.ALIGN_PARENT_TOP;
                                    break;
                                case bottom:
                                    position = RelativeLayout.ALIGN_PARENT_BOTTOM;
                                    break;
                            }
                        }
                        // The same params, full width, wrapped height and the alignment rule, are
                        // used both for the AdView inside the container and for the container
                        // inside the activity content.
                        relativeParams.addRule(position);
                        // The caller's listener is kept on the Advertising record, where
                        // CustomAdMobBannerAdListener reads it to forward SDK events.
                        ad.setAdListener(listener);

                        AdView bannerAdView = new AdView(activity);
                        bannerAdView.setAdUnitId(ad.getCode());
                        bannerAdView.setAdSize(AdSize.SMART_BANNER);
                        AdListener bannerAdListener = new CustomAdMobBannerAdListener(AdMobAdProvider.this, ad);
                        bannerAdView.setAdListener(bannerAdListener);

                        relativeLayout.addView(bannerAdView, relativeParams);
                        activity.addContentView(relativeLayout, relativeParams);

                        AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

                        // The banner starts hidden; CustomAdMobBannerAdListener.onAdLoaded calls
                        // refreshBannerVisibility, which shows it only if a visible state was
                        // requested for this code.
                        bannerAdView.setVisibility(View.GONE);
                        bannerAdView.loadAd(adRequestBuilder.build());

                        // The tables are filled after the view is attached and the request sent;
                        // an exception earlier leaves no entries for the code, since destroyBanner
                        // already removed them, and the listener gets onAdNotLoaded.
                        bannerRootLayouts.put(ad.getCode(), relativeLayout);
                        banners.put(ad.getCode(), bannerAdView);
                    } catch (Exception e) {
                        BxLog.log(getNetworkName(), "banner.getcode(): " + ad.getCode() + " Error: " + e.getMessage());
                        if (listener != null) {
                            listener.onAdNotLoaded();
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies the requested visibility to every live banner, looking up bannerVisibility by the
     * AdView's ad unit id, which loadBanner set to the same ad code used as the key. A code with
     * no recorded request stays hidden.
     */
    void refreshBannerVisibility() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (String adCode : banners.keySet()) {
                    AdView bannerAdView = banners.get(adCode);
                    boolean visible = false;
                    if (bannerVisibility.containsKey(bannerAdView.getAdUnitId()))
                        visible = bannerVisibility.get(bannerAdView.getAdUnitId());
                    if (visible) {
                        // Visible banners are set GONE before VISIBLE, so each one passes through
                        // a hidden state on every refresh.
                        bannerAdView.setVisibility(View.GONE);
                        bannerAdView.setVisibility(View.VISIBLE);
                    } else {
                        bannerAdView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Records the requested visibility, then applies it on the UI thread if an AdView exists for
     * the code. With no AdView yet, for example showBanner before the load finished, only the
     * recorded value changes and refreshBannerVisibility applies it after onAdLoaded; onAdOpened
     * or onAdClosed reaches the listener only when a view was changed here.
     */
    void setBannerVisibility(String placementName, final boolean visible) {
        final Advertising ad = getBannerAd(placementName);
        // Without initialization the caller gets onAdNotOpened and no visibility is recorded.
        if (!isInitialized()) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
            return;
        } else {
            // The value is stored before the UI work is posted, so a banner that finishes loading
            // in between still picks it up in refreshBannerVisibility.
            bannerVisibility.put(ad.getCode(), visible);
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdView bannerAdView = banners.get(ad.getCode());
                if (bannerAdView != null) {
                    if (visible) {
                        bannerAdView.setVisibility(View.VISIBLE);
                        if (ad.getAdListener() != null)
                            ad.getAdListener().onAdOpened();
                    } else {
                        bannerAdView.setVisibility(View.GONE);
                        if (ad.getAdListener() != null)
                            ad.getAdListener().onAdClosed();
                    }
                }
            }
        });
    }

    /**
     * Moving a banner means rebuilding it: the position is stored, the old view is torn down, a
     * new one is loaded with the existing listener and the last requested visibility is applied
     * again. Called off the UI thread, the destroy, rebuild and visibility runnables are queued in
     * that order.
     */
    @Override
    public void setBannerPosition(String placementName, BannerPosition bannerPosition) {
        Advertising ad = getBannerAd(placementName);
        bannerPositionList.put(ad.getCode(), bannerPosition);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyBanner(placementName);
            }
        });
        // loadBanner also destroys before rebuilding; the separate destroy above still runs when
        // loadBanner returns early, for example when not initialized.
        loadBanner(placementName, ad.getAdListener());
        boolean visible = false;
        if (bannerVisibility.containsKey(ad.getCode()))
            visible = bannerVisibility.get(ad.getCode());
        setBannerVisibility(placementName, visible);
    }

    /**
     * Removes the banner's AdView and container from the tables and from the view tree;
     * bannerPositionList and bannerVisibility keep their entries, so a later load keeps the
     * position and the requested visibility. It detaches views, so it has to run on the UI thread.
     */
    private void destroyBanner(String placementName) {
        final Advertising ad = getBannerAd(placementName);
        AdView bannerAdView = banners.get(ad.getCode());
        if (bannerAdView != null) {
            bannerAdView.destroy();
            banners.remove(ad.getCode());
        }
        RelativeLayout relativeLayout = bannerRootLayouts.get(ad.getCode());
        if (relativeLayout != null) {
            relativeLayout.removeAllViewsInLayout();
            ViewGroup parent = (ViewGroup) relativeLayout.getParent();
            parent.removeView(relativeLayout);
            bannerRootLayouts.remove(ad.getCode());
        }
    }

    @Override
    public void showBanner(String placementName) {
        setBannerVisibility(placementName, true);
    }

    @Override
    public void hideBanner(String placementName) {
        setBannerVisibility(placementName, false);
    }

    /**
     * Shows the loaded rewarded video on the UI thread; without initialization, or with no loaded
     * video, the listener gets onAdNotOpened instead.
     */
    @Override
    public void showRewardedAd() {
        Advertising ad = getRewardedAd();
        if (!isInitialized()) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
            return;
        }
        if (isRewardedAdAvailable()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideo.show();
                }
            });
        } else {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
        }
    }

    /**
     * Reads the record's available flag, which the rewarded listener sets on load and clears on
     * close or failure.
     */
    @Override
    public boolean isRewardedAdAvailable() {
        return getRewardedAd().isAvailable();
    }

    /**
     * Sets the record to loading, not shown and not available before the request is posted, so
     * isRewardedAdLoading is true at once, even before the UI thread runs. A null or empty code
     * gets onAdNotLoaded and leaves the flags untouched.
     */
    @Override
    public void loadRewardedAd(final IRewardedAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
            return;
        }
        final Advertising ad = getRewardedAd();
        if (ad.getCode() != null && !ad.getCode().isEmpty()) {
            ad.setLoading(true);
            ad.setShowed(false);
            ad.setAvailable(false);
            ad.setAdListener(listener);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The instance is fetched again on every load and given a fresh listener bound
                    // to this record.
                    rewardedVideo = MobileAds.getRewardedVideoAdInstance(activity);
                    if (rewardedVideo == null) {
                        if (listener != null) {
                            listener.onAdNotLoaded();
                        }
                        return;
                    }
                    rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            ad.setLoading(false);
                            ad.setAvailable(true);
                            if (ad.getAdListener() != null) {
                                ad.getAdListener().onAdLoaded();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            ad.show();
                            if (ad.getAdListener() != null) {
                                ad.getAdListener().onAdOpened();
                            }
                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            ad.hide();
                            // Closing uses up the video, so another loadRewardedAd is needed
                            // before the next show.
                            ad.setAvailable(false);
                            if (ad.getAdListener() != null) {
                                ad.getAdListener().onAdClosed();
                            }
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            // Only listeners that implement IRewardedAdListener receive the reward
                            // amount; other listeners get no reward callback.
                            if (ad.getAdListener() != null && ad.getAdListener() instanceof IRewardedAdListener) {
                                ((IRewardedAdListener) ad.getAdListener()).onAdRewarded(rewardItem.getAmount());
                            }
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            // Leaving the app is reported to the caller as a click.
                            if (ad.getAdListener() != null) {
                                ad.getAdListener().onAdClicked();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            // With loading and available both cleared, isRewardedAdLoading and
                            // isRewardedAdAvailable return false after a failure, and the caller
                            // can load again.
                            ad.setLoading(false);
                            ad.setAvailable(false);
                            if (ad.getAdListener() != null) {
                                ad.getAdListener().onAdNotLoaded();
                            }
                        }
                    });

                    AdRequest.Builder builder = new AdRequest.Builder();

                    // The ad unit id goes with each load request instead of being set on the
                    // instance.
                    rewardedVideo.loadAd(ad.getCode(), builder.build());
                }
            });
        } else if (listener != null) {
            listener.onAdNotLoaded();
        }
    }

    /**
     * Creates a new InterstitialAd for the placement on every call and stores it under its ad
     * code, replacing any earlier one. The flags are set before the UI thread runs, so
     * isInterstitialLoading is true at once, and the caller's listener is kept on the record for
     * CustomAdMobInterstitialAdListener. Calls without initialization, or with a null or empty
     * code, get onAdNotLoaded.
     */
    @Override
    public void loadInterstitial(String placementName, IAdListener listener) {
        if (!isInitialized()) {
            if (listener != null) {
                listener.onAdNotLoaded();
            }
            return;
        }
        final Advertising ad = getInterstitialAd(placementName);

        if (ad.getCode() != null && !ad.getCode().isEmpty()) {
            ad.setShowed(false);
            ad.setAdListener(listener);
            ad.setLoading(true);

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId(ad.getCode());
                    interstitials.put(ad.getCode(), interstitialAd);
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    interstitialAd.loadAd(adRequestBuilder.build());
                    interstitialAd.setAdListener(new CustomAdMobInterstitialAdListener(AdMobAdProvider.this, ad));
                }
            });
        } else if (listener != null) {
            listener.onAdNotLoaded();
        }
    }

    /**
     * The base class decides availability; the InterstitialAd to show is looked up by ad code on
     * the UI thread, and an unavailable ad or a missing entry gives onAdNotOpened.
     */
    @Override
    public void showInterstitial(String placementName) {
        final Advertising ad = getInterstitialAd(placementName);
        if (isInterstitialAvailable(placementName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd interstitial = interstitials.get(ad.getCode());
                    if (interstitial != null) {
                        interstitial.show();
                    } else {
                        if (ad.getAdListener() != null) {
                            ad.getAdListener().onAdNotOpened();
                        }
                    }
                }
            });
        } else {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
        }
    }

    /**
     * A non-empty interstitial code is enough to turn initialization on, subject to the AdActivity
     * check in setInitialized.
     */
    @Override
    public void addInterstitialAd(String placementName, String code) {
        super.addInterstitialAd(placementName, code);
        if (!getInterstitialAd(placementName).getCode().isEmpty()) {
            setInitialized(true);
        }
    }

    @Override
    public boolean isCurrentInterstitialShowed(String placementName) {
        return getInterstitialAd(placementName).isShowed();
    }

    /**
     * A placement without a record counts as not loading instead of throwing.
     */
    @Override
    public boolean isInterstitialLoading(String placementName) {
        return getInterstitialAd(placementName) != null && getInterstitialAd(placementName).isLoading();
    }

    /**
     * Same rule as for interstitials: a non-empty rewarded code turns initialization on.
     */
    @Override
    public void addRewardedAd(String code) {
        super.addRewardedAd(code);
        if (!getRewardedAd().getCode().isEmpty()) {
            setInitialized(true);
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

    /**
     * Any registered banner turns initialization on; unlike the other add methods, the code itself
     * is not checked for being empty.
     */
    @Override
    public void addBanner(String placementName, String bannerId) {
        super.addBanner(placementName, bannerId);
        if (getBannerAd().size() > 0) {
            setInitialized(true);
        }
    }

    /**
     * Only a true value reaches the base class, and only when isRequiredActivitiesPresent accepts
     * com.google.android.gms.ads.AdActivity; a false argument is ignored, so this override never
     * turns initialization off.
     */
    @Override
    protected void setInitialized(boolean initialized) {
        if (initialized && isRequiredActivitiesPresent(new String[]{
                "com.google.android.gms.ads.AdActivity"
        })) {
            super.setInitialized(initialized);
        }
    }

    @Override
    public boolean isInterstitialAvailable(String placementName) {
        return super.isInterstitialAvailable(placementName);
    }

    /**
     * Loading state comes from the live AdView, not from the record, so a placement without a
     * view, before its first load or after destroyBanner, reports false.
     */
    @Override
    public boolean isBannerLoading(String placementName) {
        Advertising ad = getBannerAd(placementName);
        AdView bannerAdView = banners.get(ad.getCode());
        return bannerAdView != null && bannerAdView.isLoading();
    }

    /**
     * Replaces any earlier native express ad with a new view of width by height, centered in the
     * shared full-screen container, with video starting muted. The container is hidden after each
     * load, and availability is set by the load callbacks, so showExpressNativeAd must follow a
     * successful load. A missing code logs a warning and calls onAdNotLoaded.
     */
    public void loadExpressNativeAd(final INativeAdListener listener, final int width, final int height) {
        final Advertising ad = getNativeAd();
        if (ad.getCode() == null || ad.getCode().isEmpty()) {
            BxLog.warning(TAG, "nativeAdID not set!!");
            if (listener != null) {
                listener.onAdNotLoaded();
            }
        }
        else {
            ad.setAdListener(listener);
            ad.setAvailable(false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The root container is created once and reused by every later load.
                    if (nativeAdRootLayout == null) {
                        nativeAdRootLayout = new RelativeLayout(activity);
                        RelativeLayout.LayoutParams paramsRoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        paramsRoot.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        paramsRoot.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        activity.addContentView(nativeAdRootLayout, paramsRoot);
                    }
                    // The previous view is detached and destroyed before a new one is made, so at
                    // most one native express view is live.
                    if (nativeExpressAdView != null) {
                        if (nativeAdRootLayout != null) {
                            nativeAdRootLayout.removeView(nativeExpressAdView);
                        }
                        nativeExpressAdView.destroy();
                    }

                    nativeExpressAdView = new NativeExpressAdView(activity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    nativeExpressAdView.setLayoutParams(params);
                    nativeExpressAdView.setAdUnitId(ad.getCode());
                    // width and height go straight into AdSize, which takes density-independent
                    // pixels.
                    AdSize adSize = new AdSize(width, height);
                    nativeExpressAdView.setAdSize(adSize);
                    //VideoOptions
                    nativeExpressAdView.setVideoOptions(new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build());

                    VideoController videoController = nativeExpressAdView.getVideoController();
                    videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });

                    nativeExpressAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            ad.setAvailable(false);
                            if (listener != null) {
                                listener.onAdNotLoaded();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // This flag gates showExpressNativeAd; onAdFailedToLoad clears it
                            // again.
                            ad.setAvailable(true);
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        }
                    });

                    nativeAdRootLayout.addView(nativeExpressAdView);
                    // Hidden after every load, including a reload while the ad was showing, so
                    // showExpressNativeAd has to be called again.
                    nativeAdRootLayout.setVisibility(View.GONE);

                    AdRequest.Builder builder = new AdRequest.Builder();
                    nativeExpressAdView.loadAd(builder.build());
                }
            });
        }
    }

    /**
     * Hides the container on the UI thread and then reports onAdClosed; with no container yet it
     * reports onAdClosed at once without touching any view.
     */
    public void hideExpressNativeAd() {
        final Advertising ad = getNativeAd();
        if (nativeAdRootLayout==null) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClosed();
            }
        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeAdRootLayout.setVisibility(View.GONE);
                    if (ad.getAdListener() != null) {
                        ad.getAdListener().onAdClosed();
                    }
                }
            });
        }
    }

    /**
     * Reveals the container only when a view exists, a container exists and the last load
     * succeeded; otherwise the listener gets onAdNotOpened.
     */
    public void showExpressNativeAd(int mode, int position) {
        final Advertising ad = getNativeAd();
        if ((nativeExpressAdView != null) && (nativeAdRootLayout != null) && (ad.isAvailable())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeAdRootLayout.setVisibility(View.VISIBLE);
                    if (ad.getAdListener() != null) {
                        ad.getAdListener().onAdOpened();
                    }
                }
            });
        } else {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotOpened();
            }
        }
    }
}
