package com.galvenor.ads;

public enum BannerPosition {
	top,
	bottom;

	/**
	 * Maps by declaration position: 0 gives top, 1 bottom, and an unknown value gives top.
	 */
	public static BannerPosition fromInt(int position) {
		for(BannerPosition p : BannerPosition.values()) {
			if(p.ordinal() == position)
				return p;
		}

		return top;
	}
}
