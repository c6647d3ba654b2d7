/*
 * Receives every AppLovin load, display, click, reward and playback callback for one Advertising
 * record and turns them into record flags and IAdListener events. A successful or failed load sets
 * the available and loading flags before the caller's listener is notified. For interstitials, the
 * received ad is also passed to the provider for later rendering. Display and hide update the
 * record's shown state and notify the listener. The reward-validation callbacks only log; the
 * reward itself is paid from videoPlaybackEnded.
 */
package com.galvenor.ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.galvenor.ads.AdTypes;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;

import java.util.Map;

public class CustomAppLovinAdListener implements AppLovinAdDisplayListener, AppLovinAdClickListener,
		AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
	/**
	 * Target of setCurrentInterstitialAd and source of the network name used in log tags.
	 */
	private AppLovinAdProvider provider;
	/**
	 * The record whose flags and listener every callback updates; it can be swapped through setAd.
	 */
	private Advertising ad;

	public CustomAppLovinAdListener(AppLovinAdProvider inAppLovinAdProvider, Advertising inAdvertising) {
		provider = inAppLovinAdProvider;
		this.setAd(inAdvertising);
	}

	@Override
	public void adReceived(AppLovinAd appLovinAd) {
		BxLog.log(provider.getNetworkName(), " LoadAppLovinRewardedAd() - adReceived");
		// Only interstitial records store the AppLovinAd, because showInterstitial renders it
		// explicitly. The rewarded path shows through the incentivized interstitial instead.
		if (this.ad.getType().equals(AdTypes.Interstitial))
			provider.setCurrentInterstitialAd(appLovinAd);
		// Flags are set before onAdLoaded, so a listener that checks availability from inside the
		// callback already sees the ad as ready.
		this.ad.setAvailable(true);
		this.ad.setLoading(false);
		if (this.ad.getAdListener() != null)
			this.ad.getAdListener().onAdLoaded();
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		BxLog.log(provider.getNetworkName(), " LoadAppLovinRewardedAd() - failedToReceiveAd - errorCode: " + errorCode);
		// Clearing availability makes a later show call fall through to onAdNotOpened.
		this.ad.setAvailable(false);
		this.ad.setLoading(false);
		if (this.ad.getAdListener() != null)
			this.ad.getAdListener().onAdNotLoaded();
	}

	@Override
	public void adClicked(AppLovinAd appLovinAd) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - adClicked");
		if (this.ad.getAdListener() != null)
			this.ad.getAdListener().onAdClicked();
	}

	@Override
	public void adDisplayed(AppLovinAd appLovinAd) {
		BxLog.log(provider.getNetworkName(), " Interstitial - adDisplayed");
		// The record is updated before onAdOpened, so isCurrent*Showed queries made from that
		// callback reflect the display.
		this.ad.show();
		if (this.ad.getAdListener() != null)
			this.ad.getAdListener().onAdOpened();
	}

	@Override
	public void adHidden(AppLovinAd appLovinAd) {
		BxLog.log(provider.getNetworkName(), " Interstitial - adHidden");
		// This is the only callback that guards against a null record; the others assume one was
		// set in the constructor.
		if (this.ad != null) {
			this.ad.hide();
			if (this.ad.getAdListener() != null)
				this.ad.getAdListener().onAdClosed();
		}
	}

	@Override
	public void userRewardVerified(AppLovinAd appLovinAd, Map response) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - userDeclinedToViewAd");

	}

	@Override
	public void userOverQuota(AppLovinAd appLovinAd, Map response) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - userOverQuota");
	}

	@Override
	public void userRewardRejected(AppLovinAd appLovinAd, Map response) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - userRewardRejected");
	}

	@Override
	public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - validationRequestFailed");
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - userDeclinedToViewAd");
	}

	@Override
	public void videoPlaybackBegan(AppLovinAd appLovinAd) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - videoPlaybackBegan");
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
		BxLog.log(provider.getNetworkName(), " ShowAppLovinRewardedAd() - videoPlaybackEnded");
		// The reward is paid only when the video was fully watched, and only to listeners
		// implementing IRewardedAdListener. The amount passed is the percentage viewed as reported
		// by the SDK.
		if (fullyWatched && this.ad.getAdListener() != null && this.ad.getAdListener() instanceof IRewardedAdListener)
			((IRewardedAdListener) this.ad.getAdListener()).onAdRewarded(percentViewed);
	}

	public Advertising getAd() {
		return ad;
	}

	/**
	 * Rebinds the callbacks to another record; the constructor uses it for the initial binding.
	 */
	public void setAd(Advertising ad) {
		this.ad = ad;
	}
}
