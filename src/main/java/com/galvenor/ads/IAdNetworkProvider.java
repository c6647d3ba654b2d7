package com.galvenor.ads;

/**
 * One ad network as AdCache and BxAds drive it. Placements are named (BxAds uses AdEvent names);
 * the rewarded ad and the native ad are single. Every load and show answers through the listener
 * of the placement's latest load.
 */
public interface IAdNetworkProvider {
	AdProviders getType();

	String getNetworkName();

	boolean isInitialized();

	// Registration of the ids (see AdNetworkIds.registerIds)
	void init(String key);

	void setDeveloperId(String developerId);

	void addInterstitialAd(String placementName, String code);

	void addBanner(String placementName, String bannerId);

	void addRewardedAd(String code);

	void addNativeAd(String code);

	// Interstitials
	void loadInterstitial(String placementName, IAdListener listener);

	void showInterstitial(String placementName);

	boolean isInterstitialAvailable(String placementName);

	boolean isInterstitialLoading(String placementName);

	boolean isCurrentInterstitialShowed(String placementName);

	// Rewarded ad
	void loadRewardedAd(IRewardedAdListener listener);

	void showRewardedAd();

	boolean isRewardedAdAvailable();

	boolean isRewardedAdLoading();

	boolean isCurrentRewardedAdShowed();

	// Banners
	void loadBanner(String placementName, IAdListener listener);

	void showBanner(String placementName);

	void hideBanner(String placementName);

	void setBannerPosition(String placementName, BannerPosition position);

	boolean isBannerAvailable(String placementName);

	boolean isBannerLoading(String placementName);

	// Activity lifecycle
	void onStart();

	void onStop();

	void onPause();

	void onResume();

	void onDestroy();
}
