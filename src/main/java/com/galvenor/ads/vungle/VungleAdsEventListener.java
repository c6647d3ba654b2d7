/*
 * Receives Vungle SDK ad events for one Advertising object and turns them into state changes and
 * IAdListener callbacks. Several instances can be registered at once, so each handler acts only
 * when the event's zone id equals its ad's code.
 */
package com.galvenor.ads.vungle;

import android.support.annotation.NonNull;

import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.vungle.publisher.VungleAdEventListener;

public class VungleAdsEventListener implements VungleAdEventListener {

	private VungleAdProvider provider;
	private Advertising ad;

	public VungleAdsEventListener(VungleAdProvider provider, Advertising ad) {
		this.provider = provider;
		this.ad = ad;
	}

	@Override
	public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
		BxLog.log(provider.getNetworkName(), " onAdEnd() - wasSuccessfulView: " + wasSuccessfulView + " wasCallToActionClicked: " + wasCallToActionClicked);

		if (placementReferenceId.equals(ad.getCode())) {

			ad.hide();
			if (ad.getAdListener() != null) {
				ad.getAdListener().onAdClosed();

				if (wasSuccessfulView && ad.getAdListener() instanceof IRewardedAdListener) {
					((IRewardedAdListener) ad.getAdListener()).onAdRewarded(1.0);
				}

			}

		}

	}

	@Override
	public void onAdStart(@NonNull String placementReferenceId) {
		BxLog.log(provider.getNetworkName(), "- onAdStart()");
		if (placementReferenceId.equals(ad.getCode())) {
			ad.show();
			if (ad.getAdListener() != null) {
				ad.getAdListener().onAdOpened();
			}
		}
	}

	@Override
	public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
		BxLog.log(provider.getNetworkName(), "- onAdUnavailable() - reason: " + reason);
		if (placementReferenceId.equals(ad.getCode())) {
			ad.hide();
			if (ad.getAdListener() != null) {
				ad.getAdListener().onAdNotOpened();
			}
		}
	}

	@Override
	public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean playable) {
		BxLog.log(provider.getNetworkName(), " onAdPlayableChanged() - arg0: " + playable);
		if (placementReferenceId.equals(ad.getCode())) {

			if (ad.isLoading()) {
				ad.setLoading(false);
				ad.setShowed(false);
			}
			if (playable) {
				if (!ad.isAvailable()) {
					ad.setAvailable(true);
					if (ad.getAdListener() != null) {
						ad.getAdListener().onAdLoaded();
					}
				}
			} else {
				ad.setAvailable(false);
				if (!ad.isShowing() && ad.getAdListener() != null) {
					ad.getAdListener().onAdNotLoaded();
				}
			}
		}
	}

}
