/*
 * Adapts the InMobi SDK to the shared provider base. It caches one InMobiInterstitial per
 * placement code and keeps a single instance for the rewarded slot. Initialization needs the
 * InMobi activity declared and the SDK class present, and then runs on the UI thread. Each load
 * attaches a new CustomInMobiAdListener, starts the SDK load, and arms a ten-second Timer that
 * reports not-loaded unless the listener cancels it on receipt or failure.
 */
package com.galvenor.ads.inmobi;

import android.app.Activity;

import com.galvenor.ads.AbstractAdProvider;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.AdTypes;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class InMobiProvider extends AbstractAdProvider {

	/**
	 * Keyed by the placement code string, not the placement id. An entry is added only when the
	 * code parses as a long, and entries are reused across loads with their listener swapped.
	 */
	private Hashtable<String, InMobiInterstitial> interstitials = new Hashtable<String, InMobiInterstitial>();
	/**
	 * Created on the first rewarded load from the rewarded code, then reused by later loads.
	 */
	private InMobiInterstitial inMobiRewarded = null;
	/**
	 * Replaced on every load, which cancels the one before. The listener cancels whichever timer is
	 * current when its callback runs.
	 */
	private Timer adFailCallbackTimer;
	private Timer adFailCallbackRewardedTimer;

	public InMobiProvider(Activity activity) {
		super(activity);
		setType(AdProviders.inmobi);
	}

	@Override
	public void init(String devID) {
		if (!initialized) {
			super.init(devID);
		}
	}

	@Override
	public void setDeveloperId(String devID) {
		// All three conditions must hold; otherwise the id is not stored and the initialization
		// state is left unchanged.
		if (!isInitialized()
				&& isRequiredActivitiesPresent(new String[] { "com.inmobi.rendering.InMobiAdActivity" })
				&& isClassAvailable("com.inmobi.sdk.InMobiSdk")) {
			super.setDeveloperId(devID);
			// A null or empty id leaves the provider uninitialized; a valid one makes it
			// initialized only after the UI-thread runnable runs.
			if (this.devID != null && !this.devID.isEmpty()) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						InMobiSdk.init(activity, InMobiProvider.this.devID);
						setInitialized(true);
					}
				});
			} else setInitialized(false);
		}
	}

	@Override
	public void showInterstitial(String placementId) {
		
		final Advertising ad = getInterstitialAd(placementId);
		if (!isInitialized()) {
			if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
		}
		else if (isInterstitialAvailable(placementId)) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The lookup is by the ad's code, so a show with no instance created by
					// loadInterstitial reports not-opened.
					InMobiInterstitial interstitial = interstitials.get(ad.getCode());
					if (interstitial != null) {
						interstitial.show();
					}
					else {
						if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
					}
				}
			});
		}
		else {
			if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
		}
	}

	@Override
	public boolean isInterstitialAvailable(String placementId) {
		return super.isInterstitialAvailable(placementId);
	}

	@Override
	public void loadInterstitial(final String placementId, final IAdListener listener) {
		
		BxLog.log(getNetworkName(), "loadInterstitial");

		if (!isInitialized()) { if (listener != null) listener.onAdNotLoaded(); }
		else {
			final Advertising ad = getInterstitialAd(placementId);
			// A missing or empty code reports not-loaded at once, without posting to the UI
			// thread.
			if (ad.getCode() != null && !ad.getCode().isEmpty()) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// These state updates happen inside the runnable, so isInterstitialLoading
						// may still return the earlier value until the UI thread runs it.
						ad.setAdListener(listener);
						ad.setShowed(false);
						ad.setLoading(true);
						CustomInMobiAdListener customListener = new CustomInMobiAdListener(InMobiProvider.this, ad, AdTypes.Interstitial);
						InMobiInterstitial interstitial = interstitials.get(ad.getCode());
						if (interstitial == null) {
							try {
								// Codes must be numeric: for example "1234" becomes 1234L, while
								// "abc" throws, is logged, leaves interstitial null and falls
								// through to the not-loaded branch below.
								long code = Long.parseLong(ad.getCode());
								interstitial = new InMobiInterstitial(activity, code, customListener);
								interstitials.put(ad.getCode(), interstitial);
							} catch (NumberFormatException e) {
								BxLog.error(getNetworkName(), "Could not load interstitial placement:" +  placementId + " because the code is not a number");
							}
							
						}
						else {
							// Reusing the cached instance means the new listener replaces the one
							// from the previous load.
							interstitial.setInterstitialAdListener(customListener);
						}
						if (interstitial != null) {
							interstitial.load();
						}
						else {
							if (listener != null) listener.onAdNotLoaded();
							return;
						}
						
						/*
						 * Si no llega onAdReceived en 10 segundos, se notifica onAdNotLoaded
						 */
						if (adFailCallbackTimer != null) adFailCallbackTimer.cancel();
						// A Timer runs its task on its own background thread, so when the 10*1000
						// ms timeout fires, onAdNotLoaded is called off the UI thread.
						adFailCallbackTimer = new Timer();
						adFailCallbackTimer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								try{
									BxLog.log(getNetworkName(), "Timer Task! onRequestNotFilled() - InMobiRequestTimer");
									// Any exception, such as one from a null listener, is caught
									// and logged so that it does not end the timer's thread.
									ad.getAdListener().onAdNotLoaded();
								}catch (Exception ex) {
									BxLog.log(getNetworkName(), " onRequestNotFilled() - InMobiRequestTimer - catch Exception: "+ex);
								}
							}
						}, 10*1000);

						
					}
				});
			}
			else if (listener != null) listener.onAdNotLoaded();
		}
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
	public void loadBanner(String placementId, IAdListener listener) {
		
	}

	@Override
	public void showBanner(String placementId) {
		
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
		
		if (!isInitialized()) {
			if (getRewardedAd().getAdListener() != null) getRewardedAd().getAdListener().onAdNotOpened();
		}
		else if (isRewardedAdAvailable()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					inMobiRewarded.show();
				}
			});
		}
		else {
			if (getRewardedAd().getAdListener() != null) getRewardedAd().getAdListener().onAdNotOpened();
		}
	}

	@Override
	public boolean isRewardedAdAvailable() {
		boolean result = super.isRewardedAdAvailable();
		// The single & evaluates both sides. Availability needs the SDK instance to exist and
		// report ready, and the base class to report available as well.
		return (inMobiRewarded != null && inMobiRewarded.isReady()) & result;
	}

	@Override
	public void loadRewardedAd(IRewardedAdListener listener) {
		if (!isInitialized()) { if (listener != null) listener.onAdNotLoaded(); }
		else {
			final Advertising ad = getRewardedAd();
			if (ad.getCode() != null && !ad.getCode().isEmpty()) {
				// Unlike the interstitial path, these updates run before posting to the UI thread,
				// so isRewardedAdLoading reports true right away.
				ad.setAdListener(listener);
				ad.setShowed(false);
				ad.setLoading(true);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						CustomInMobiAdListener customListener = new CustomInMobiAdListener(InMobiProvider.this, ad, AdTypes.Rewarded);
						if (inMobiRewarded == null) {
							try {
								// A non-numeric code logs an error and reports not-loaded.
								// inMobiRewarded stays null, so the next load tries to create it
								// again.
								inMobiRewarded = new InMobiInterstitial(activity, Long.parseLong(getRewardedAd().getCode()), customListener);
							} catch (NumberFormatException e) {
								BxLog.error(getNetworkName(), "Could not load rewarded ad because the code is not a number");
								if (ad.getAdListener() != null) ad.getAdListener().onAdNotLoaded();
								return;
							}
						}
						else inMobiRewarded.setInterstitialAdListener(customListener);
						inMobiRewarded.load();
						
						/*
						 * Si no llega onAdReceived en 10 segundos, se notifica onAdNotLoaded
						 */
						if (adFailCallbackRewardedTimer != null) adFailCallbackRewardedTimer.cancel();
						adFailCallbackRewardedTimer = new Timer();
						adFailCallbackRewardedTimer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								try{
									BxLog.log(getNetworkName(), "Timer Task! onRequestNotFilled() - InMobiRewardedRequestTimer");
									// The listener is read when the timer fires, so the call
									// reaches whichever listener the latest rewarded load set.
									getRewardedAd().getAdListener().onAdNotLoaded();
								}catch (Exception ex) {
									BxLog.log(getNetworkName(), " onRequestNotFilled() - InMobiRequestTimer - catch Exception: "+ex);
								}
							}
						}, 10*1000);
					}
				});
			}
			else if (listener != null) listener.onAdNotLoaded();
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
	 * Returns the timer from the latest interstitial load, or null if no load has armed one yet.
	 */
	public Timer getTimeOutInterstitial(){
		return adFailCallbackTimer;
	}
	
	public Timer getTimeOutRewarded(){
		return adFailCallbackRewardedTimer;
	}

}
