package com.galvenor.ads;

/**
 * The ad networks BxAds mediates. The constant names are the network names used in priority
 * lists, in the network ids JSON and by Unity.
 */
public enum AdProviders {
	admob,
	adcolony,
	applovin,
	chartboost,
	facebook,
	heyzap,
	inmobi,
	startapp,
	unityads,
	vungle;

	/**
	 * Matches the constant name ignoring case: "AdMob" gives admob. An unknown or null name gives
	 * null.
	 */
	public static AdProviders fromString(String name) {
		for(AdProviders p : AdProviders.values()) {
			if(p.name().equalsIgnoreCase(name))
				return p;
		}

		return null;
	}
}
