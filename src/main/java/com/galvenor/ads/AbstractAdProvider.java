package com.galvenor.ads;

import android.app.Activity;

import com.galvenor.AdEvent;
import com.galvenor.utils.BxToolKit;

import java.util.Hashtable;

/**
 * Base of the ten providers: the key and developer id, the initialized flag, and the placement
 * tables. A placement keeps one Advertising for the provider's life: registering a code again
 * changes that object's code, so SDK listeners bound to it stay valid. An unknown placement name
 * gives the fallback placement (AdEvent NONE for interstitials, ON_BANNER for banners), created
 * with an empty code when it was never registered; never null.
 */
public abstract class AbstractAdProvider implements IAdNetworkProvider {
	protected Activity activity;
	protected String publicKey;
	protected String devID;
	protected boolean initialized = false;
	protected String TAG = "BxAds";

	private AdProviders type;
	private boolean active = true;

	private final Hashtable<String, Advertising> interstitials = new Hashtable<String, Advertising>();
	private final Hashtable<String, Advertising> banners = new Hashtable<String, Advertising>();
	private final Advertising rewarded = new Advertising("", AdTypes.Rewarded);
	// The express native ad is a view laid over the game, as a banner is.
	private final Advertising nativeAd = new Advertising("", AdTypes.Banner);

	public AbstractAdProvider(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setType(AdProviders type) {
		this.type = type;
		TAG = "BxAds " + type;
	}

	@Override
	public AdProviders getType() {
		return type;
	}

	@Override
	public String getNetworkName() {
		return String.valueOf(type);
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	protected void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Stores the key only; each provider starts its SDK in its own override.
	 */
	@Override
	public void init(String key) {
		publicKey = key;
	}

	public String getPublicKey() {
		return publicKey;
	}

	@Override
	public void setDeveloperId(String developerId) {
		devID = developerId;
	}

	/**
	 * True when the manifest declares every activity named.
	 */
	protected boolean isRequiredActivitiesPresent(String[] activities) {
		for(String name : activities) {
			if(!BxToolKit.isActivityPresent(activity, name))
				return false;
		}
		return true;
	}

	protected boolean isClassAvailable(String className) {
		return BxToolKit.isClassAvailable(className);
	}

	public String getInterstitialFallbackPlacement() {
		return AdEvent.NONE.name();
	}

	public String getBannerFallbackPlacement() {
		return AdEvent.ON_BANNER.name();
	}

	public Hashtable<String, Advertising> getInterstitialAd() {
		return interstitials;
	}

	public Advertising getInterstitialAd(String placementName) {
		Advertising ad = placementName == null ? null : interstitials.get(placementName);
		return ad != null ? ad : placement(interstitials, getInterstitialFallbackPlacement(), AdTypes.Interstitial);
	}

	@Override
	public void addInterstitialAd(String placementName, String code) {
		placement(interstitials, placementName, AdTypes.Interstitial).setCode(code);
	}

	public Hashtable<String, Advertising> getBannerAd() {
		return banners;
	}

	public Advertising getBannerAd(String placementName) {
		Advertising ad = placementName == null ? null : banners.get(placementName);
		return ad != null ? ad : placement(banners, getBannerFallbackPlacement(), AdTypes.Banner);
	}

	@Override
	public void addBanner(String placementName, String bannerId) {
		placement(banners, placementName, AdTypes.Banner).setCode(bannerId);
	}

	public Advertising getRewardedAd() {
		return rewarded;
	}

	@Override
	public void addRewardedAd(String code) {
		rewarded.setCode(code);
	}

	public Advertising getNativeAd() {
		return nativeAd;
	}

	@Override
	public void addNativeAd(String code) {
		nativeAd.setCode(code);
	}

	private static Advertising placement(Hashtable<String, Advertising> table, String name, AdTypes type) {
		synchronized(table) {
			Advertising ad = table.get(name);
			if(ad == null) {
				ad = new Advertising("", type);
				table.put(name, ad);
			}
			return ad;
		}
	}

	@Override
	public boolean isInterstitialAvailable(String placementName) {
		return getInterstitialAd(placementName).isAvailable();
	}

	@Override
	public boolean isRewardedAdAvailable() {
		return getRewardedAd().isAvailable();
	}

	@Override
	public boolean isBannerAvailable(String placementName) {
		return getBannerAd(placementName).isAvailable();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}
}
