/*
 * Adapts the Chartboost SDK to the AbstractAdProvider contract. Startup needs both an app ID
 * (publicKey) and a signature (devID) that are non-empty. It therefore happens from whichever of
 * init(key), init(id, signature) or setDeveloperId supplies the last missing value. On the UI
 * thread it starts the SDK and installs one delegate covering the rewarded record and every
 * interstitial record that exists at that moment. Shows use fixed SDK locations whatever key is
 * passed, load calls report failure immediately, and lifecycle events are forwarded once the
 * provider is initialized.
 */
package com.galvenor.ads.chartboost;

import android.app.Activity;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.chartboost.sdk.Chartboost;

import java.util.ArrayList;

public class ChartboostAdProvider extends AbstractAdProvider {

	public ChartboostAdProvider(Activity inActivity) {
		super(inActivity);
		super.setType(AdProviders.chartboost);
	}

	@Override
	public void init(String inPublicKey) {
		super.init(inPublicKey);
		// With only the app ID known, the inner init() does nothing; a later setDeveloperId
		// completes startup.
		if (this.isRequiredActivitiesPresent(new String[] { "com.chartboost.sdk.CBImpressionActivity" }))
			this.init();
	}

	/**
	 * Does nothing if either value is null or empty, or if the provider is already initialized.
	 */
	private void init() {
		if (publicKey != null && !publicKey.equals("") && devID != null && !devID.equals("")) {
			if (!this.isInitialized()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Chartboost.startWithAppId(activity, publicKey, devID);
						// The delegate gets a snapshot of the records, so interstitial records
						// created after startup are not in its list.
						ArrayList<Advertising> lAds = new ArrayList<Advertising>();
						lAds.add(getRewardedAd());
						for (Advertising lAd : getInterstitialAd().values())
							lAds.add(lAd);
						CustomChartBoostDelegate listener = new CustomChartBoostDelegate(ChartboostAdProvider.this,
								lAds);
						Chartboost.setDelegate(listener);
						setInitialized(true);
					}
				});
			}
		}
	}

	/**
	 * Unlike init(String), this path does not check that the impression activity is declared.
	 */
	public void init(String inAppID, String inAppSignature) {
		super.init(inAppID);
		devID = inAppSignature;
		this.init();
	}

	@Override
	public boolean isInterstitialAvailable(String inKey) {
		// The key is ignored; availability is always checked for the "Main Menu" location.
		return this.isInitialized() && Chartboost.hasInterstitial("Main Menu");
	}

	@Override
	public boolean isCurrentInterstitialShowed(String inKey) {
		return getInterstitialAd(inKey).isShowed();
	}

	@Override
	public boolean isInterstitialLoading(String inKey) {
		return getInterstitialAd(inKey).isLoading();
	}

	@Override
	public void setDeveloperId(String inDeveloperID) {
		super.setDeveloperId(inDeveloperID);
		// This lets a developer ID arriving after the app ID trigger startup.
		if (publicKey != null && !publicKey.equals("") && devID != null && !devID.equals(""))
			this.init();
	}

	@Override
	public void showInterstitial(String inKey) {
		Advertising lAd = getInterstitialAd(inKey);
		if (!this.isInitialized()) {
			if (lAd.getAdListener() != null)
				lAd.getAdListener().onAdNotOpened();
		} else {
			// No availability check is made, and the caller's listener is not told of failure from
			// here.
			Chartboost.showInterstitial("Main Menu");
		}
	}

	@Override
	public void loadInterstitial(String inKey, IAdListener inListener) {
		// Always reports onAdNotLoaded, even after startup, and requests nothing from the SDK.
		if (inListener != null)
			inListener.onAdNotLoaded();
	}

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
		} else {
			// Always uses the "Default" location.
			Chartboost.showRewardedVideo("Default");
		}

	}

	@Override
	public void loadRewardedAd(IRewardedAdListener inListener) {
		// Like loadInterstitial, this reports failure at once and requests nothing from the SDK.
		if (inListener != null)
			inListener.onAdNotLoaded();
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
	public void onStart() {
		// Events arriving before startup are dropped; each forwarded event runs on the UI thread,
		// as do the handlers below.
		if (this.isInitialized())
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.onStart(activity);
				}
			});
	}

	@Override
	public void onStop() {
		if (this.isInitialized())
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.onStop(activity);
				}
			});
	}

	@Override
	public void onDestroy() {
		if (this.isInitialized())
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.onDestroy(activity);
				}
			});
	}

	@Override
	public void onResume() {
		if (this.isInitialized())
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.onResume(activity);
				}
			});
	}

	@Override
	public void onPause() {
		if (this.isInitialized())
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.onPause(activity);
				}
			});
	}
}
