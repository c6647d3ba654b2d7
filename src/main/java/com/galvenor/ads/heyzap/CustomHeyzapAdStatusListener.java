/*
 * Relays Heyzap interstitial status callbacks to one shared Advertising record. It updates the
 * record's shown, available and loading state and then forwards each event to the record's
 * listener when one is set. The listener is read when each callback arrives, so whichever listener
 * the latest load attached is the one that receives the events.
 */
package com.galvenor.ads.heyzap;

import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.heyzap.sdk.ads.HeyzapAds;

public class CustomHeyzapAdStatusListener implements HeyzapAds.OnStatusListener {
	
	protected HeyzapAdProvider provider;
	protected Advertising ad;
	
	public CustomHeyzapAdStatusListener(HeyzapAdProvider provider, Advertising ad) {
		this.provider = provider;
		this.ad = ad;
	}

	@Override
	public void onShow(String tag) {
		ad.show();
		if (ad.getAdListener() != null) ad.getAdListener().onAdOpened();
	}

	@Override
	public void onClick(String tag) {
		if (ad.getAdListener() != null) ad.getAdListener().onAdClicked();
	}

	@Override
	public void onHide(String tag) {
		ad.hide();
		if (ad.getAdListener() != null) {
			ad.getAdListener().onAdClosed();
			// Each hide signals a reward of amount 0 whenever the listener is also a rewarded
			// listener; this method reads nothing about whether the ad was completed.
			if (ad.getAdListener() instanceof IRewardedAdListener) {
				((IRewardedAdListener)ad.getAdListener()).onAdRewarded(0);
			}
		}
	}

	@Override
	public void onFailedToShow(String tag) {
		ad.hide();
		if (ad.getAdListener() != null) ad.getAdListener().onAdNotOpened();
	}

	@Override
	public void onAvailable(String tag) {
		ad.setAvailable(true);
		ad.setLoading(false);
		if (ad.getAdListener() != null) ad.getAdListener().onAdLoaded();
	}

	@Override
	public void onFailedToFetch(String tag) {
		ad.setLoading(false);
		ad.setAvailable(false);
		if (ad.getAdListener() != null) ad.getAdListener().onAdNotLoaded();
	}

	@Override
	public void onAudioStarted() {}

	@Override
	public void onAudioFinished() {}
}
