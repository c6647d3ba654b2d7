/*
 * Receives InMobi ad callbacks for one Advertising record and serves both interstitial and
 * rewarded loads, told apart by the AdTypes given at construction. Load results update the
 * record's loading and available flags, and display events toggle its shown state. Each event is
 * then passed to the record's listener when one is present. The type also picks which of the
 * provider's timeout timers to cancel when a response arrives.
 */
package com.galvenor.ads.inmobi;

import com.galvenor.ads.AdTypes;
import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class CustomInMobiAdListener implements InMobiInterstitial.InterstitialAdListener2 {

	private InMobiProvider provider;
	private Advertising ad;
	private AdTypes type;

	public CustomInMobiAdListener(InMobiProvider provider, Advertising ad, AdTypes type) {
		this.provider = provider;
		this.ad = ad;
		this.type = type;
	}

	@Override
	public void onAdDismissed(InMobiInterstitial interstitial) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdDismissed");
		// hide() runs before onAdClosed, so the record is already marked hidden when the listener
		// is called.
		ad.hide();
		if (ad.getAdListener() != null) ad.getAdListener().onAdClosed();
	}

	@Override
	public void onAdDisplayFailed(InMobiInterstitial interstitial) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdDisplayFailed ");
		ad.hide();
		if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
	}

	@Override
	public void onAdDisplayed(InMobiInterstitial interstitial) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdDisplayed");
		ad.show();
		if (ad.getAdListener() != null) ad.getAdListener().onAdOpened();
	}

	@Override
	public void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener Rewarded - onAdInteraction");
		// Every interaction the SDK reports is forwarded as a click.
		if (ad.getAdListener() != null) ad.getAdListener().onAdClicked();
	}

	@Override
	public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdLoadFailed: " + status.getMessage());
		ad.setLoading(false);
		ad.setAvailable(false);
		if (ad.getAdListener() != null) ad.getAdListener().onAdNotLoaded();
		// Cancelling here stops the provider's ten-second timer from reporting a second not-loaded
		// after this one. Types other than Rewarded and Interstitial cancel nothing.
		if(type == AdTypes.Rewarded){
			provider.getTimeOutRewarded().cancel();
		} else if (type == AdTypes.Interstitial) {
			provider.getTimeOutInterstitial().cancel();	
		}
	}

	@Override
	public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdLoadSucceeded");
		ad.setLoading(false);
		ad.setAvailable(true);
		if (ad.getAdListener() != null) ad.getAdListener().onAdLoaded();
	}

	@Override
	public void onAdReceived(InMobiInterstitial interstitial) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdReceived");
		
		// The provider's timeout is cancelled as soon as a response is received; onAdLoadSucceeded
		// itself cancels nothing.
		if(type == AdTypes.Rewarded){
			provider.getTimeOutRewarded().cancel();
		} else if (type == AdTypes.Interstitial) {
			provider.getTimeOutInterstitial().cancel();	
		}
	}

	@Override
	public void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdRewardActionCompleted");
		// The reward amount is passed as 0; the rewards map from the SDK is not read.
		if (ad.getAdListener() != null && ad.getAdListener() instanceof IRewardedAdListener) {
			((IRewardedAdListener)ad.getAdListener()).onAdRewarded(0);
		}
	}

	@Override
	public void onAdWillDisplay(InMobiInterstitial interstitial) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onAdWillDisplay");
	}

	@Override
	public void onUserLeftApplication(InMobiInterstitial interstitial) {
		BxLog.log(provider.getNetworkName(), "InMobiAdListener - onUserLeftApplication");
	}

}
