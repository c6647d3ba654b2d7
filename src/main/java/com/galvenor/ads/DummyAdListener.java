/*
 * Each callback sends one debug line through BxLog, which also hands it to any listener set on
 * BxLog; the class keeps no state and changes nothing else.
 */
package com.galvenor.ads;

import com.galvenor.utils.BxLog;

/**
 * Listener that only logs each callback under the provider's name, prefixed with TAG.
 */
public class DummyAdListener implements IAdListener {
	protected AdProviders provider;
	protected String TAG;

	/**
	 * A null provider is accepted here but makes every callback throw NullPointerException, since
	 * each one logs provider.toString().
	 */
	public DummyAdListener(AdProviders provider, String TAG) {
		this.provider = provider;
		this.TAG = TAG;
	}

	@Override
	public void onAdLoaded() {
		BxLog.log(provider.toString(), TAG + " onAdLoaded");
	}

	@Override
	public void onAdNotLoaded() {
		BxLog.log(provider.toString(), TAG + " onAdNotLoaded");
	}

	@Override
	public void onAdOpened() {
		BxLog.log(provider.toString(), TAG + " onAdOpened");
	}

	@Override
	public void onAdNotOpened() {
		BxLog.log(provider.toString(), TAG + " onAdNotOpened");
	}

	@Override
	public void onAdClosed() {
		BxLog.log(provider.toString(), TAG + " onAdClosed");
	}

	@Override
	public void onAdClicked() {
		BxLog.log(provider.toString(), TAG + " onAdClicked");
	}
}
