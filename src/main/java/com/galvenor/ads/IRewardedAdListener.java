package com.galvenor.ads;

public interface IRewardedAdListener extends IAdListener {
	/**
	 * The amount is whatever the network reports; several providers always pass 0 or 1.
	 */
	void onAdRewarded(double amount);
}
