/*
 * Bridges a Unity game to the BxAds library through one static instance: Unity calls the static
 * methods, which forward to the BxAds object, and BxAds events come back as UnitySendMessage calls
 * to the configured Unity object. initialize or forceInitialize must run first, since every other
 * static method dereferences instance without a check. Integers from Unity become AdEvent,
 * AdProviders and BannerPosition values on the way in, and enums return as ordinals. Lifecycle
 * methods use per-instance flags so repeated calls are forwarded once.
 */
package com.galvenor.unity;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.galvenor.AdEvent;
import com.galvenor.BxAds;
import com.galvenor.BxAdsBuilder;
import com.galvenor.BxAdsEventSubscriber;
import com.galvenor.BxAdsEvents;
import com.galvenor.IBxAdsConfiguration;
import com.galvenor.StandardDialog;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.BannerPosition;
import com.galvenor.utils.BxToolKit;
import com.galvenor.utils.LoruSON;
import com.galvenor.utils.NetworkConnectionChecker;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

public class UnityAdapter implements BxAdsEventSubscriber {

	/**
	 * The only adapter the static methods use; forceInitialize replaces it.
	 */
	private static UnityAdapter instance;

	private Activity activity;
	private BxAds bxads;
	private boolean started = false;
	/**
	 * Starts true so the first onResume is forwarded and a pause before any resume is dropped.
	 */
	private boolean paused = true;
	private boolean stopped = false;
	private boolean destroyed = false;

	private String unityObjName;

	/**
	 * Creates a new UnityAdapter instance, in order to be managed by Unity. You can use this adapter in order to use BxAds jar library
	 * to display BxAds ads.
	 * @param activity The app activity. You can get the unity activity via code: com.unity3d.player.UnityPlayer.currentActivity.
	 * @param unityObjName The name of the Unity Object to send callbacks to
	 */
	public UnityAdapter(Activity activity, String unityObjName) {

		this.activity = activity;
		this.unityObjName = unityObjName;
		// Routes BxLog output to Unity; each new adapter registers a fresh Logger.
		new Logger();

	}

	/**
	 * try to initialize an UnityAdapter if doesn't exists yet
	 * @return the current instance if exists or a new instance
	 */
	public static UnityAdapter initialize(Activity activity, String unityObjName) {
		// Reuses the existing adapter when it already has a BxAds object; otherwise builds and
		// sets up a new one.
		UnityAdapter result = instance;
		if (!isInitialized()) {
			result = forceInitialize(activity, unityObjName);
		}
		return result;
	}

	/**
	 * Initialize an UnityAdapter instance, even if exists instance yet
	 * @return the new instance
	 */
	public static UnityAdapter forceInitialize(Activity activity, String unityObjName) {
		instance = new UnityAdapter(activity, unityObjName);
		instance.setup();
		return instance;
	}

	public void setup() {
		// Settings come from Android resources and this adapter subscribes to events, so notify
		// receives BxAds events; OnCreate follows immediately.
		this.bxads = new BxAdsBuilder(activity).loadSettingsFromAndroidResources().eventSubscriber(this).build();
		bxads.OnCreate();
	}

	public static void initializeAdNetworks() {
		instance.bxads.initializeAdNetworks();
	}

	public static void replaceConfiguration(IBxAdsConfiguration config) {
		instance.bxads.replaceSettingsFromCustomConfig(config);
	}

	public static void onDestroy() {
		// destroyed is never reset, so OnDestroy is forwarded at most once per adapter, and only
		// if BxAds is initialised at that moment.
		if (!instance.destroyed) {
			instance.destroyed = true;
			if (instance.bxads.isInitialized())
				instance.bxads.OnDestroy();
		}
	}

	public static void onPause() {
		// paused toggles with onResume, so alternating calls each forward once, while repeated
		// pauses or resumes are dropped.
		if (!instance.paused) {
			instance.paused = true;
			if (instance.bxads.isInitialized())
				instance.bxads.OnPause();
		}
	}

	public static void onResume() {
		if (instance.paused) {
			instance.paused = false;
			if (instance.bxads.isInitialized())
				instance.bxads.OnResume();
		}
	}

	public static void onStart() {
		// started and stopped are only ever set to true, so OnStart and OnStop each reach BxAds at
		// most once per adapter.
		if (!instance.started) {
			instance.started = true;
			if (instance.bxads.isInitialized())
				instance.bxads.OnStart();
		}
	}

	public static void onStop() {
		if (!instance.stopped) {
			instance.stopped = true;
			if (instance.bxads.isInitialized())
				instance.bxads.OnStop();
		}
	}

	public static void setUnityObjName(String unityObjName) {
		// Redirects later event and advertising-id callbacks; log messages still go to the fixed
		// Logger target.
		instance.unityObjName = unityObjName;
	}


	private void callback(String objectName, String callbackName, String argument) {
		UnityPlayer.UnitySendMessage(objectName, callbackName, argument);
	}



	@Override
	public void notify(BxAdsEvents event, String argument) {
		// The event's string form is used as the Unity method name on unityObjName.
		callback(unityObjName, event.toString(), argument);
	}

	public static String getBundleIdentifier() {
		return instance.activity.getPackageName();
	}

	public static int getVersionCode() {
		// Stays 0 if the package manager cannot find this package; getVersionName falls back to ""
		// the same way.
		int result = 0;
		try {
			result = instance.activity.getPackageManager().getPackageInfo(getBundleIdentifier(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getVersionName() {
		String result = "";
		try {
			result = instance.activity.getPackageManager().getPackageInfo(getBundleIdentifier(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getCountry(String defaultValue) {
		return instance.bxads.getCountry(defaultValue);
	}

	public static void getAdvertisingId() {

		// The answer arrives asynchronously: Unity receives it on OnAdvertisingIdResult as a
		// serialized table whose advertising_id holds the encoded id, or an empty string when none
		// was returned.
		BxToolKit.getAdvertisingId(instance.activity, new BxToolKit.IAdvertisingIdCallback() {

			@Override
			public void onAdvertisingId(String id) {
				Hashtable<String, String> root = new Hashtable<String, String>();
				if (id != null) {
					root.put("advertising_id", LoruSON.encode(id));
				} else {
					root.put("advertising_id", "");
				}
				String message = LoruSON.serialize(root);

				UnityPlayer.UnitySendMessage(instance.unityObjName, "OnAdvertisingIdResult", message);
			}
		});
	}

	public static void showHeyzapMediationTestSuite() {
		instance.bxads.showHeyzapMediationTestSuite();
	}

	public static void showBannerByNetworkId(String netId) {
		instance.bxads.showBannerByNetworkId(AdProviders.fromString(netId));
	}

	public static void showInterstitialByNetworkId(String netId, int ae) {
		// Converted with AdEvent.fromInt, while isInterstitialAvailableToShow and
		// loadAdFromPriorities use convertInt2AdEvent.
		AdEvent e = AdEvent.fromInt(ae);
		instance.bxads.showInterstitialByNetworkId(AdProviders.fromString(netId), e);
	}

	public static void showRewardedAdbyNetworkId(String netId) {
		instance.bxads.showRewardedAdbyNetworkId(AdProviders.fromString(netId));
	}

	public static boolean isAdProviderInitialized(String netId) {
		return instance.bxads.isAdProviderInitialized(AdProviders.fromString(netId));
	}

	public static boolean isAdProviderInterstitialFill(String netId, int ae) {
		return instance.bxads.isAdProviderInterstitialFill(AdProviders.fromString(netId), AdEvent.fromInt(ae));
	}

	public static boolean isAdProviderRewardedFill(String netId) {
		return instance.bxads.isAdProviderRewardedFill(AdProviders.fromString(netId));
	}

	public static boolean isAdProviderBannerFill(String netId) {
		return instance.bxads.isAdProviderBannerFill(AdProviders.fromString(netId));
	}

	public static void hideBanner() {
		instance.bxads.hideBanner();
	}

	public static void showBanner() {
		instance.bxads.showBanner();
	}

	public static boolean isBannerShowing() {
		return instance.bxads.isBannerShowing();
	}

	public static void showInterstitialIngame() {
		instance.bxads.showInterstitialIngame();
	}

	public static void onLoaded() {
		instance.bxads.onLoaded();
	}

	public static void setBannerPosition(int bp) {
		instance.bxads.setBannerPosition(BannerPosition.fromInt(bp));
	}

	public static int getBannerPosition() {
		// Sent as the enum's ordinal so Unity receives a plain int.
		return instance.bxads.getBannerPosition().ordinal();
	}

	public static void onApplicationExit() {
		instance.bxads.onApplicationExit();
	}

	public static void onMoreGames() {
		instance.bxads.onMoreGames();
	}

	public static void setAdsEnabled(boolean enable) {
		instance.bxads.setAdsEnabled(enable);
	}

	public static boolean isRewardedAdAvailableToShow() {
		return instance.bxads.isRewardedAdAvailableToShow();
	}

	public static void showRewardedAd() {
		instance.bxads.showRewardedAd();
	}

	public static void showInterstitial() {
		instance.bxads.displayInterstitial();
	}

	public static void showInterstitial(int ae) {
		instance.bxads.displayInterstitial(AdEvent.fromInt(ae));
	}

	public static boolean isNetworkAvailable() {
		return NetworkConnectionChecker.isNetworkAvailable(instance.activity);
	}

	/**
	 * Same BxAds call as loadAllInterstitialAds; forceLoadAllRewarded likewise matches
	 * loadAllRewardedAds.
	 */
	public static void forceLoadAllInterstitial() {
		instance.bxads.loadAllInterstitialNetworks();
	}

	public static void forceLoadAllRewarded() {
		instance.bxads.loadAllRewardedNetworks();
	}

	public static boolean isInterstitialAvailableToShow(int ae) {
		return instance.bxads.isInterstitialAvailableToShow(convertInt2AdEvent(ae));
	}

	public static String getInterstitialId(String netId, int ord) {
		return instance.bxads.getInterstitialId(AdProviders.fromString(netId), AdEvent.fromInt(ord));
	}

	public static String getBannerlId(String netId, int ord) {
		return instance.bxads.getBannerId(AdProviders.fromString(netId), AdEvent.fromInt(ord));
	}

	public static String getRewardedId(String netId) {
		return instance.bxads.getRewardedId(AdProviders.fromString(netId));
	}

	/**
	 * Linear scan of AdEvent.values for the matching ordinal; an out-of-range value such as -1
	 * yields NONE.
	 */
	private static AdEvent convertInt2AdEvent(int ae) {
		AdEvent result = AdEvent.NONE;
		for (AdEvent e : AdEvent.values()) {
			if (e.ordinal() == ae) {
				result = e;
			}
		}
		return result;
	}

	/**
	 * Shows a Yes/No dialog; Yes sends "true" and No sends "false" to methodName on
	 * gameObjectName.
	 */
	public static void showMsgWithCB(String title, String msg, final String gameObjectName, final String methodName) {

		Runnable unityPositiveCallback = new Runnable() {
			public void run() {

				instance.callback(gameObjectName, methodName, "true");
			}
		};

		Runnable unityNegativeCallback = new Runnable() {
			public void run() {

				instance.callback(gameObjectName, methodName, "false");
			}
		};

		StandardDialog _standardDialog = new StandardDialog(instance.activity);
		_standardDialog.ShowMsgCustomFunction(title, msg, "Yes", "No", unityPositiveCallback, unityNegativeCallback);
	}

	public static void loadAllInterstitialAds() {
		instance.bxads.loadAllInterstitialNetworks();
	}

	public static void loadAllRewardedAds() {
		instance.bxads.loadAllRewardedNetworks();
	}

	public static void loadAdFromPriorities(int ae) {
		instance.bxads.loadAdFromPriorities(convertInt2AdEvent(ae));
	}

	public static void loadNativeAd(int width, int height) {
		instance.bxads.loadNativeAd(width, height);
	}

	public static boolean isAdsEnabled() {
		return instance.bxads.isAdsEnabled();
	}

	public static void showNativeAd(int x, int y) {
		instance.bxads.showNativeAd(x, y);
	}

	public static void hideNativeAd() {
		instance.bxads.hideNativeAd();
	}

	public static boolean isInitialized() {
		// True only after forceInitialize has built the adapter and setup has assigned BxAds.
		return instance != null && instance.bxads != null;

	}


	public static int[] getAdPriority(int ord) {
		AdEvent e = AdEvent.fromInt(ord);
		AdProviders[] p = instance.bxads.getAdPriority(e);
		int[] result = new int[p.length];
		// Keeps the priority order, turning each provider into its ordinal.
		for (int i = 0; i < p.length; i++) {
			result[i] = p[i].ordinal();
		}
		return result;

	}
}
