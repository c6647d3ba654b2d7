/*
 * Adapts the Heyzap SDK to the shared provider base. The SDK is started once on the UI thread, and
 * each interstitial load attaches a new status listener and fetches. Every interstitial and banner
 * lookup is redirected to the fallback placement, so all placement ids share one Advertising
 * record. Banner and rewarded loads report failure at once, and a rewarded show relies only on the
 * SDK's own availability check.
 */
package com.galvenor.ads.heyzap;

import android.app.Activity;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

public class HeyzapAdProvider extends AbstractAdProvider {

	public HeyzapAdProvider(Activity activity) {
		super(activity);
		setType(AdProviders.heyzap);
	}

	@Override
	public void init(final String publisherId) {
		// The guard stops a second start. The initialized flag turns true only after the UI-thread
		// runnable runs, so calls made right after init still see the provider as uninitialized.
		if (!initialized) {
			super.init(publisherId);
			if (publisherId != null && !publisherId.isEmpty()) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						HeyzapAds.start(publisherId, activity, 9);
						setInitialized(true);
					}
				});
			}
		}
	}

	@Override
	public Advertising getInterstitialAd(String placementId) {
		return super.getInterstitialAd(getInterstitialFallbackPlacement());
	}

	@Override
	public Advertising getBannerAd(String placementId) {
		return super.getBannerAd(getBannerFallbackPlacement());
	}
	
	@Override
	public void showInterstitial(String placementId) {
		final Advertising ad = getInterstitialAd(placementId);
		if (!isInitialized()) {
			if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
		}
		else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Displays whatever Heyzap has ready; open and close events reach the listener
					// through the status listener set by the last loadInterstitial.
					InterstitialAd.display(activity);
				}
			});
		}
	}

	@Override
	public void loadInterstitial(String placementId, final IAdListener listener) {
		if (!isInitialized()) { if (listener != null) listener.onAdNotLoaded(); }
		else {
			final Advertising ad = getInterstitialAd(placementId);
			ad.setAdListener(listener);
			// Showed is reset and loading is flagged before the fetch, so isInterstitialLoading
			// reports true until onAvailable or onFailedToFetch clears it.
			ad.setShowed(false);
			ad.setLoading(true);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					CustomHeyzapAdStatusListener statusListener = new CustomHeyzapAdStatusListener(HeyzapAdProvider.this, ad);
					// The listener is set through a class-level call, so each load replaces the
					// listener from the previous load.
					InterstitialAd.setOnStatusListener(statusListener);
					InterstitialAd.fetch();
					BxLog.log(getNetworkName(), "Load interstitial");
				}
			});
		}
	}

	@Override
	public void showBanner(String placementId) {
		
	}

	@Override
	public void loadBanner(String placementId, final IAdListener listener) {
		// Banners are never loaded here; the listener is told at once.
		if (listener != null) listener.onAdNotLoaded();
	}

	@Override
	public void hideBanner(String placementId) {
		
	}

	@Override
	public void setBannerPosition(String placementId, BannerPosition position) {
		
	}

	@Override
	public boolean isBannerLoading(String placementId) {
		return false;
	}

	@Override
	public void showRewardedAd() {
		
		final Advertising ad = getRewardedAd();
		if (!isInitialized()) {
			if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
		}
		else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Availability is checked on the UI thread at show time, because this provider
					// does no rewarded load that could set a stored flag.
					if (IncentivizedAd.isAvailable()) {
						IncentivizedAd.display(activity);
					}
					else if (ad.getAdListener() != null) {
						ad.getAdListener().onAdNotOpened();
					}
				}
			});
		}
	}

	@Override
	public boolean isInterstitialAvailable(String placementId) {
		// True if either the record's flag, set by onAvailable, or the SDK itself reports an
		// interstitial ready.
		return isInitialized() && (getInterstitialAd(placementId).isAvailable() || InterstitialAd.isAvailable());
	}

	@Override
	public boolean isCurrentInterstitialShowed(String placementId) {
		return getInterstitialAd(placementId).isShowed();
	}

	@Override
	public boolean isInterstitialLoading(String placementId) {
		return getInterstitialAd(placementId).isLoading();
	}

	@Override
	public boolean isRewardedAdAvailable() {
		return isInitialized()
				&& (super.isRewardedAdAvailable() || IncentivizedAd.isAvailable());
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
	public void loadRewardedAd(IRewardedAdListener listener) {
		if (listener != null) listener.onAdNotLoaded();
	}
	
	public void showTestSuite() {
		// The test activity opens only after the start runnable has completed.
		if (isInitialized()) {
			HeyzapAds.startTestActivity(activity);
		}
	}

}
