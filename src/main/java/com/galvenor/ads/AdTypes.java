/*
 * The three ad formats a placement can be; Advertising stores one.
 */
package com.galvenor.ads;

public enum AdTypes {
	Interstitial,
	Rewarded,
	Banner
}
