/*
 * Adapts the AppLovin SDK to the AbstractAdProvider contract for interstitial and rewarded ads;
 * banner methods only report failure or do nothing. init(key) checks that the manifest key
 * matches, the network is up and the SDK activities are declared, then init() builds the SDK and
 * one interstitial dialog on the UI thread. A load call asks the SDK for an ad, and
 * CustomAppLovinAdListener updates the shared Advertising record and hands the received
 * interstitial back through setCurrentInterstitialAd. A show call renders that stored ad. The
 * rewarded path builds a fresh incentivized interstitial on each load and preloads it with a
 * listener that is created once and then reused.
 */
package com.galvenor.ads.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.galvenor.utils.BxToolKit;
import com.galvenor.utils.NetworkConnectionChecker;

public class AppLovinAdProvider extends AbstractAdProvider {
	/**
	 * Holds the last interstitial handed over by the listener's adReceived; it stays null until
	 * the first successful load.
	 */
	private AppLovinAd interstitial;
	/**
	 * Replaced on every loadRewardedAd call, so show always uses the most recently preloaded
	 * instance.
	 */
	private AppLovinIncentivizedInterstitial applovinRewardedAd = null;
	private CustomAppLovinAdListener interstitialListener;
	private CustomAppLovinAdListener rewardedAdListener;
	private AppLovinInterstitialAdDialog interstitialAdDialog;
	/**
	 * Written by checkManifestKey; init() refuses to run while it is false. It starts true, so a
	 * direct init() call made before any key check is not blocked.
	 */
	@Deprecated
	private boolean allowInitialize = true;

	public AppLovinAdProvider(Activity inActivity) {
		super(inActivity);
		super.setType(AdProviders.applovin);
	}

	@Override
	public void init(String inPublicKey) {
		super.init(inPublicKey);
		// The conditions short-circuit, so checkManifestKey runs, and sets allowInitialize, only
		// while the provider is not yet initialized.
		if (!this.isInitialized() && checkManifestKey() && NetworkConnectionChecker.isNetworkAvailable(activity)
				&& this.isRequiredActivitiesPresent(new String[] { "com.applovin.adview.AppLovinInterstitialActivity",
						"com.applovin.adview.AppLovinConfirmationActivity" })) {
			init();
		}
	}

	/**
	 * setInitialized(true) runs inside the posted runnable, so isInitialized() stays false until
	 * the UI thread executes it. Load and show calls made before then report failure at once.
	 */
	public void init() {
		if (!this.isInitialized() && allowInitialize) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLovinSdk.initializeSdk(activity);
					AppLovinSdk lSdk = AppLovinSdk.getInstance(activity);
					lSdk.getSettings().setTestAdsEnabled(false);
					interstitialAdDialog = AppLovinInterstitialAd.create(lSdk, activity);
					// The dialog's single listener is bound to the fallback-placement record,
					// which every placement name resolves to.
					interstitialListener = new CustomAppLovinAdListener(AppLovinAdProvider.this,
							getInterstitialAd(getInterstitialFallbackPlacement()));
					interstitialAdDialog.setAdClickListener(interstitialListener);
					interstitialAdDialog.setAdDisplayListener(interstitialListener);
					interstitialAdDialog.setAdLoadListener(interstitialListener);
					interstitialAdDialog.setAdVideoPlaybackListener(interstitialListener);
					setInitialized(true);
				}
			});
		}
	}

	@Override
	public Advertising getInterstitialAd(String placementName) {
		// The placement name is ignored. Every name maps to the fallback placement, so all
		// interstitial callers share one Advertising record.
		return super.getInterstitialAd(getInterstitialFallbackPlacement());
	}
	
	@Override
	public Advertising getBannerAd(String placementName) {
		return super.getBannerAd(getBannerFallbackPlacement());
	}
	
	/**
	 * Returns true only when the manifest meta-data value equals the key passed to init. For
	 * example, manifest "abc" and init("xyz") gives false. A missing entry also gives false and
	 * disables init().
	 */
	public boolean checkManifestKey() {
		boolean lResult = true;
		String lKey = (String) BxToolKit.getMetaData(getActivity(), "applovin.sdk.key");
		if (lKey != null && lKey.equals(getPublicKey())) {
			allowInitialize = true;
		} else {
			allowInitialize = false;
			BxLog.warning(this.getNetworkName(), "Could not find applovin.sdk.key in the manifest.. skipping init");
			lResult = false;
		}
		return lResult;
	}

	@Override
	public void showInterstitial(String placementName) {
		Advertising lAd = getInterstitialAd(placementName);
		if (!this.isInitialized()) {
			if (lAd.getAdListener() != null)
				lAd.getAdListener().onAdNotOpened();
		} else if (this.isInterstitialAvailable(placementName)) {
			// showAndRender needs the ad captured by the listener; if none was stored, the caller
			// gets onAdNotOpened instead.
			if (interstitial != null)
				interstitialAdDialog.showAndRender(interstitial);
			else if (lAd.getAdListener() != null)
				lAd.getAdListener().onAdNotOpened();
		} else if (lAd.getAdListener() != null)
			lAd.getAdListener().onAdNotOpened();
	}

	@Override
	public boolean isInterstitialAvailable(String placementName) {
		// Needs both the SDK's readiness and the base-class availability flag, which adReceived
		// sets and failedToReceiveAd clears.
		return this.isInitialized() && interstitialAdDialog != null && interstitialAdDialog.isAdReadyToDisplay()
				&& super.isInterstitialAvailable(placementName);
	}

	@Override
	public boolean isCurrentInterstitialShowed(String placementName) {
		return getInterstitialAd(placementName).isShowed();
	}

	@Override
	public boolean isInterstitialLoading(String placementName) {
		return getInterstitialAd(placementName).isLoading();
	}

	@Override
	public void loadInterstitial(String inKey, IAdListener inListener) {
		if (!this.isInitialized()) {
			if (inListener != null)
				inListener.onAdNotLoaded();
		} else {
			Advertising lAd = getInterstitialAd(inKey);
			// The shared record keeps only the latest listener, so a later load redirects
			// callbacks meant for an earlier caller.
			lAd.setAdListener(inListener);
			lAd.setLoading(true);
			lAd.setShowed(false);
			// The result does not reach inListener directly. It arrives at interstitialListener's
			// adReceived or failedToReceiveAd, which forward it through the record's listener.
			AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL,
					this.interstitialListener);
		}
	}

	/**
	 * Banners are not implemented; a load reports onAdNotLoaded immediately, and the other banner
	 * methods below are no-ops.
	 */
	@Override
	public void loadBanner(String placementName, IAdListener listener) {
		// TODO add support for simple banner
		if (listener != null)
			listener.onAdNotLoaded();
	}
	
	@Override
	public void showBanner(String placementName) {
		// TODO add support for simple banner
	}
	
	@Override
	public void hideBanner(String placementName) {
		// TODO add support for simple banner
	}

	@Override
	public void setBannerPosition(String placementName, BannerPosition position) {
		// TODO add support for simple banner
	}

	@Override
	public boolean isBannerLoading(String placementName) {
		// TODO add support for simple banner
		return false;
	}
	
	@Override
	public void showRewardedAd() {
		Advertising lAd = getRewardedAd();
		if (!this.isInitialized()) {
			if (lAd.getAdListener() != null)
				lAd.getAdListener().onAdNotOpened();
		} else if (this.isRewardedAdAvailable()) {
			// The same listener object serves as the reward, playback, display and click callback.
			applovinRewardedAd.show(activity, rewardedAdListener, rewardedAdListener, rewardedAdListener,
					rewardedAdListener);
		} else if (lAd.getAdListener() != null)
			lAd.getAdListener().onAdNotOpened();
	}

	@Override
	public void loadRewardedAd(IRewardedAdListener inListener) {
		if (!this.isInitialized()) {
			if (inListener != null)
				inListener.onAdNotLoaded();
		} else {
			Advertising lAd = getRewardedAd();
			lAd.setAdListener(inListener);
			lAd.setShowed(false);
			lAd.setLoading(true);
			// Created once and bound to the rewarded record. Later loads reuse it, and because it
			// reads the record's current listener it still reaches the new inListener.
			if (rewardedAdListener == null)
				rewardedAdListener = new CustomAppLovinAdListener(this, lAd);

			applovinRewardedAd = AppLovinIncentivizedInterstitial.create(activity);
			applovinRewardedAd.preload(rewardedAdListener);
		}
	}

	@Override
	public boolean isRewardedAdAvailable() {
		return this.isInitialized() && applovinRewardedAd != null && applovinRewardedAd.isAdReadyToDisplay()
				&& super.isRewardedAdAvailable();
	}

	/***********************************
	 * Package Private to be availabe for other classes
	 ***********************************/

	void setCurrentInterstitialAd(AppLovinAd inAppLovinInterstitial) {
		// Called from CustomAppLovinAdListener.adReceived for interstitial records only;
		// package-private so that listener can reach it.
		interstitial = inAppLovinInterstitial;
	}

	@Override
	public boolean isCurrentRewardedAdShowed() {
		return getRewardedAd().isShowed();
	}

	@Override
	public boolean isRewardedAdLoading() {
		return getRewardedAd().isLoading();
	}
}
