package com.galvenor.ads;

/**
 * What a provider reports about one placement: load result, open, close and click.
 */
public interface IAdListener {
	void onAdLoaded();

	void onAdNotLoaded();

	void onAdOpened();

	void onAdNotOpened();

	void onAdClosed();

	void onAdClicked();
}
