/*
 * Wraps the Vungle publisher SDK as an ad provider for one rewarded zone and any number of
 * interstitial placements; banner calls do nothing or report failure. Callers first register ads
 * with addRewardedAd and addInterstitialAd, which also create one VungleAdsEventListener per zone
 * code. appyIds then collects the non-empty zone codes, starts asynchronous SDK initialisation and
 * hands those listeners to the SDK. While initialisation is pending, load requests only record
 * their listener, and on success every configured zone is loaded. Later load and show calls reach
 * the SDK on the UI thread, and SDK events come back through the listeners, which update the
 * shared Advertising state.
 */
package com.galvenor.ads.vungle;

import android.app.Activity;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Vungle Provider. Supports rewarded videos, interstitials.
 */
public class VungleAdProvider extends AbstractAdProvider {

	/**
	 * Shared SDK singleton, set only once appyIds passes all its checks; lifecycle and
	 * availability methods test it for null because they may run earlier.
	 */
	private VunglePub vungle;
	/**
	 * SDK event listeners keyed by zone code and filled by the add methods; only entries present
	 * when appyIds runs are handed to the SDK, so ads must be added before that call for their
	 * events to arrive.
	 */
	private Hashtable<String, VungleAdsEventListener> listeners = new Hashtable<String, VungleAdsEventListener>();
	/**
	 * True from the SDK init call until its success or failure callback; load requests arriving in
	 * that window store their listener and wait.
	 */
	private boolean isInitializing = false;

	public VungleAdProvider(Activity activity) {
		super(activity);
		setType(AdProviders.vungle);
	}

	/**
	 * Initialises at most once, returning silently when already initialised, when no public key is
	 * set, when the required Vungle activities or SDK class are missing, or when no zone code
	 * exists. The two listeners become the ad listeners of every zone loaded right after a
	 * successful init.
	 */
	public void appyIds(final IRewardedAdListener initialRewardedListener, final IAdListener initialInterstitialListener) {

		if (isInitialized()) {
			return;
		}
		if (publicKey == null || publicKey.isEmpty()) {
			return;
		}
		// Vungle requires certain Activities to be present in your AndroidManifest.xml and be available in the SDK
		if (!isRequiredActivitiesPresent(new String[]{"com.vungle.publisher.VideoFullScreenAdActivity", "com.vungle.publisher.MraidFullScreenAdActivity"})) {
			return;
		}
		if (!isClassAvailable("com.vungle.publisher.VunglePub")) {
			return;
		}

		// Rewarded zone first, then interstitials, skipping null or empty codes; e.g. rewarded "R"
		// with interstitial codes "A" and "" gives ["R", "A"].
		ArrayList<String> zones = new ArrayList<String>();
		if (getRewardedAd() != null && getRewardedAd().getCode() != null && !getRewardedAd().getCode().isEmpty()) {
			zones.add(getRewardedAd().getCode());
		}
		for (Advertising ad : getInterstitialAd().values()) {
			if (ad.getCode() != null && !ad.getCode().isEmpty()) {
				zones.add(ad.getCode());
			}
		}
		// With no zones there is nothing for the SDK to serve, so the provider stays
		// uninitialised.
		if (zones.isEmpty()) {
			return;
		}

		super.init(publicKey);
		// Set before vungle.init so load calls made during asynchronous initialisation are
		// deferred rather than rejected.
		isInitializing = true;
		vungle = VunglePub.getInstance();
		vungle.init(activity, publicKey, zones.toArray(new String[zones.size()]), new VungleInitListener() {
			@Override
			public void onFailure(Throwable throwable) {
				isInitializing = false;
				// Failure leaves the provider uninitialised, so later load and show calls report
				// not loaded or not opened.
				setInitialized(false);
			}

			@Override
			public void onSuccess() {
				isInitializing = false;
				setInitialized(true);

				Advertising rewarded = getRewardedAd();
				if (rewarded.getCode() != null && !rewarded.getCode().isEmpty()) {
					rewarded.setAdListener(initialRewardedListener);
					// Marked loading before loadAd so the listener's availability callback can
					// clear the flag and report the result.
					rewarded.setLoading(true);
					vungle.loadAd(rewarded.getCode());
				}
				for (Advertising ad : getInterstitialAd().values()) {
					if (ad.getCode() != null && !ad.getCode().isEmpty()) {
						ad.setAdListener(initialInterstitialListener);
						ad.setLoading(true);
						vungle.loadAd(ad.getCode());
					}
				}
			}
		});

		// Replaces any SDK listeners with the ones built so far, right after init is requested.
		vungle.clearAndSetEventListeners(listeners.values().toArray(new VungleAdEventListener[listeners.size()]));
	}

	@Override
	public void showInterstitial(String placementId) {
		final Advertising ad = getInterstitialAd(placementId);
		if (isInitialized())
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					vungle.playAd(ad.getCode(), vungle.getGlobalAdConfig());
				}
			});
		else if (ad.getAdListener() != null) {
			ad.getAdListener().onAdNotOpened();
		}
	}

	@Override
	public void addInterstitialAd(String placementId, String code) {
		super.addInterstitialAd(placementId, code);
		// Only the first placement registered for a code gets a listener, so when two placements
		// share a code, SDK events update the first one's Advertising.
		if (!listeners.containsKey(code)) {
			listeners.put(code, new VungleAdsEventListener(this, getInterstitialAd(placementId)));
		}
	}

	@Override
	public void addRewardedAd(String code) {
		super.addRewardedAd(code);
		// Unlike interstitials, this replaces any earlier listener for the same code.
		listeners.put(code, new VungleAdsEventListener(this, getRewardedAd()));
	}

	@Override
	public void loadBanner(String placementId, IAdListener listener) {

		if (listener != null)
			listener.onAdNotLoaded();

	}

	@Override
	public void loadInterstitial(String placementId, IAdListener listener) {
		final Advertising ad = getInterstitialAd(placementId);
		if (isInitializing) {
			ad.setAdListener(listener);
			return;
		} else if (!isInitialized()) {
			if (listener != null)
				listener.onAdNotLoaded();
			return;
		}
		if (ad.getCode() == null || ad.getCode().isEmpty()) {
			if (listener != null)
				listener.onAdNotLoaded();
			return;
		}
		ad.setAdListener(listener);
		ad.setLoading(true);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vungle.loadAd(ad.getCode());
			}
		});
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
	public void showBanner(String placementId) {

	}

	@Override
	public void hideBanner(String placementId) {

	}

	@Override
	public void setBannerPosition(String placementId, BannerPosition bp) {

	}

	@Override
	public boolean isBannerLoading(String placementId) {
		return false;
	}

	@Override
	public void showRewardedAd() {
		final Advertising ad = getRewardedAd();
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
					vungle.playAd(ad.getCode(), vungle.getGlobalAdConfig());
				}
			});
		} else {
			if (ad.getAdListener() != null) {
				ad.getAdListener().onAdNotOpened();
			}
		}
	}

	@Override
	public void loadRewardedAd(IRewardedAdListener listener) {
		final Advertising ad = getRewardedAd();
		if (isInitializing) {
			ad.setAdListener(listener);
			return;
		} else if (!isInitialized()) {
			if (listener != null)
				listener.onAdNotLoaded();
			return;
		}
		if (ad.getCode() == null || ad.getCode().isEmpty()) {
			if (listener != null)
				listener.onAdNotLoaded();
			return;
		}
		ad.setAdListener(listener);
		ad.setLoading(true);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vungle.loadAd(ad.getCode());
			}
		});
	}

	@Override
	public boolean isCurrentRewardedAdShowed() {
		// False before initialisation, whatever the stored showed flag says.
		return isInitialized() && getRewardedAd().isShowed();
	}

	@Override
	public boolean isRewardedAdLoading() {
		return getRewardedAd().isLoading();
	}

	@Override
	public void onDestroy() {
		// Lifecycle forwarding waits for a successful init, so the SDK is not touched before it
		// exists.
		if (isInitialized() && vungle != null) {
			vungle.clearEventListeners();
		}
	}

	@Override
	public void onResume() {
		if (isInitialized() && vungle != null) {
			vungle.onResume();
		}
	}

	@Override
	public void onPause() {
		if (isInitialized() && vungle != null) {
			vungle.onPause();
		}
	}

	/**
	 * The event listener reads the ad's listener at each callback, so the new one applies from the
	 * next event; no load is started.
	 */
	public void setInterstitialListener(IAdListener listener, String placementId) {
		getInterstitialAd(placementId).setAdListener(listener);
	}

	public void setRewardedAdListener(IRewardedAdListener listener) {
		getRewardedAd().setAdListener(listener);
	}

	@Override
	public boolean isRewardedAdAvailable() {
		// The null check covers calls made before appyIds reached the SDK.
		return vungle != null && vungle.isAdPlayable(getRewardedAd().getCode());
	}

	@Override
	public boolean isInterstitialAvailable(String placementId) {
		return vungle != null && vungle.isAdPlayable(getInterstitialAd(placementId).getCode());
	}


}
