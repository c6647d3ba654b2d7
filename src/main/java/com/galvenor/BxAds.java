package com.galvenor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.galvenor.ads.AdNetworkIds;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.AdTypes;
import com.galvenor.ads.BannerPosition;
import com.galvenor.ads.IAdListener;
import com.galvenor.ads.IAdNetworkProvider;
import com.galvenor.ads.INativeAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.ads.adcolony.AdColonyProvider;
import com.galvenor.ads.admob.AdMobAdProvider;
import com.galvenor.ads.applovin.AppLovinAdProvider;
import com.galvenor.ads.chartboost.ChartboostAdProvider;
import com.galvenor.ads.facebook.AudienceNetworkAdProvider;
import com.galvenor.ads.heyzap.HeyzapAdProvider;
import com.galvenor.ads.inmobi.InMobiProvider;
import com.galvenor.ads.startapp.StartAppAdProvider;
import com.galvenor.ads.unityads.UnityAdsProvider;
import com.galvenor.ads.vungle.VungleAdProvider;
import com.galvenor.gameNotifications.GameNotificationsManager;
import com.galvenor.utils.BxLog;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Ads mediation. One provider per network; each AdEvent has a priority list of networks, and ads
 * load and show through AdCache in that order. The placement of an event is its name (banners:
 * ON_BANNER, rewarded: ON_REWARDED). Every outcome reaches the subscriber as notify(event, network
 * name), with "" where no network is involved.
 */
public class BxAds {
	private static final String TAG = "BxAds";
	private static final String BANNER = AdEvent.ON_BANNER.name();

	// Game notifications are static: XFActivity calls them without an instance.
	private static Activity notificationsActivity;
	private static boolean gameNotificationsActive = false;

	private Activity activity;
	private boolean initialized = false;
	private BxAdsEventSubscriber subscriber;
	private final Hashtable<AdProviders, IAdNetworkProvider> networks = new Hashtable<AdProviders, IAdNetworkProvider>();
	private final Hashtable<AdEvent, AdProviders[]> priorities = new Hashtable<AdEvent, AdProviders[]>();
	private AdCache cache;
	private AdNetworkIds networkIds;
	private int idSet;
	private Handler handler;

	// Settings: these defaults stand until a configuration replaces them.
	private boolean adEnabled = true;
	private boolean adEnabledOnLaunch = true;
	private boolean adOnExitEnabled = true;
	private boolean bannerEnabled = true;
	private boolean rewardedAdResetTimer = false;
	private boolean getCoinsAdEnabled = true;
	private int coinsMaxTimes = 3;
	private int adRepeatGameOver = 1;
	private int adRepeatCustomEvent = 1;
	private int adRepeatByTime = 0;
	private String country = "";
	private int interstitialCacheLimit = 1;
	private int rewardedCacheLimit = 1;
	private int bannerCacheLimit = 1;
	private int loadFailBlockMilliseconds = 30000;
	private int loadAdOnLaunchTimeout = 5000;

	private int gameOverRequests = 0;
	private int customEventRequests = 0;
	private int getCoinsShown = 0;
	/**
	 * elapsedRealtime when the last interstitial (or, with isRewardedAdResetTimer, rewarded ad)
	 * closed; -1 before the first.
	 */
	private long lastAdTime = -1;
	/**
	 * The event of the interstitial being shown; its closed result is sent once, then it is null.
	 */
	private AdEvent interstitialEvent;
	private boolean waitingOnLoaded = false;
	private boolean bannerRequested = false;
	private boolean bannerShowing = false;
	private IAdNetworkProvider bannerNetwork;
	private BannerPosition bannerPosition = BannerPosition.top;

	private final Runnable onLoadedTimeout = new Runnable() {
		@Override
		public void run() {
			if (waitingOnLoaded) {
				waitingOnLoaded = false;
				interstitialNotShown(AdEvent.ON_LOADED, "");
			}
		}
	};

	public BxAds() {
	}

	public void init(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
		for (AdProviders p : AdProviders.values())
			networks.put(p, createProvider(p));
		cache = new AdCache(networks, interstitialCacheLimit, rewardedCacheLimit, bannerCacheLimit);
		initialized = true;
	}

	private IAdNetworkProvider createProvider(AdProviders p) {
		switch (p) {
			case admob: return new AdMobAdProvider(activity);
			case adcolony: return new AdColonyProvider(activity);
			case applovin: return new AppLovinAdProvider(activity);
			case chartboost: return new ChartboostAdProvider(activity);
			case facebook: return new AudienceNetworkAdProvider(activity);
			case heyzap: return new HeyzapAdProvider(activity);
			case inmobi: return new InMobiProvider(activity);
			case startapp: return new StartAppAdProvider(activity);
			case unityads: return new UnityAdsProvider(activity);
			case vungle: return new VungleAdProvider(activity);
		}
		return null;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setCallbackListener(BxAdsEventSubscriber subscriber) {
		this.subscriber = subscriber;
	}

	/**
	 * Registers the ids of the given set on every provider. Null ids register nothing.
	 */
	public void setNetworkIds(AdNetworkIds ids, int set) {
		networkIds = ids;
		idSet = set;
		if (ids != null)
			for (IAdNetworkProvider network : networks.values())
				ids.registerIds(set, network);
	}

	public void addAdmobTestDevices(String[] devices) {
		((AdMobAdProvider) networks.get(AdProviders.admob)).setTestDevices(devices);
	}

	/**
	 * Reads every setting from the configuration, the current value as its default, and rebuilds
	 * the cache with the new limits.
	 */
	public void replaceSettingsFromCustomConfig(IBxAdsConfiguration config) {
		adEnabled = config.isAdEnabled(adEnabled);
		adEnabledOnLaunch = config.isAdEnabledOnLaunch(adEnabledOnLaunch);
		adOnExitEnabled = config.isAdOnExitEnabled(adOnExitEnabled);
		bannerEnabled = config.isBannerEnabled(bannerEnabled);
		rewardedAdResetTimer = config.isRewardedAdResetTimer(rewardedAdResetTimer);
		getCoinsAdEnabled = config.isGetCoinsAdEnabled(getCoinsAdEnabled);
		coinsMaxTimes = config.getCoinsMaxTimes(coinsMaxTimes);
		adRepeatGameOver = config.getAdRepeatGameOver(adRepeatGameOver);
		adRepeatCustomEvent = config.getAdRepeatCustomEvent(adRepeatCustomEvent);
		adRepeatByTime = config.getAdRepeatByTime(adRepeatByTime);
		country = config.getCountry(country);
		interstitialCacheLimit = config.getInterstitialCacheLimit(interstitialCacheLimit);
		rewardedCacheLimit = config.getRewardedCacheLimit(rewardedCacheLimit);
		bannerCacheLimit = config.getBannerCacheLimit(bannerCacheLimit);
		loadFailBlockMilliseconds = config.getCacheNetworkLoadFailBlockMilliseconds(loadFailBlockMilliseconds);
		loadAdOnLaunchTimeout = config.getLoadAdOnLaunchTimeout(loadAdOnLaunchTimeout);

		setPriority(AdEvent.ON_INGAME, config.getDisplayInterstitialPriorityIngame(names(AdEvent.ON_INGAME)));
		setPriority(AdEvent.ON_LOADED, config.getDisplayInterstitialPriorityAppLoaded(names(AdEvent.ON_LOADED)));
		setPriority(AdEvent.ON_EXIT, config.getDisplayInterstitialPriorityAppExit(names(AdEvent.ON_EXIT)));
		setPriority(AdEvent.ON_MORE_GAME, config.getDisplayInterstitialPriorityMoreGames(names(AdEvent.ON_MORE_GAME)));
		setPriority(AdEvent.ON_CUSTOMEVENT, config.getDisplayInterstitialCustomEvent(names(AdEvent.ON_CUSTOMEVENT)));
		setPriority(AdEvent.ON_GETCOINS, config.getDisplayInterstitialPriorityGetCoins(names(AdEvent.ON_GETCOINS)));
		setPriority(AdEvent.ON_TIMER, config.getDisplayInterstitialPriorityTimer(names(AdEvent.ON_TIMER)));
		setPriority(AdEvent.NONE, config.getDisplayInterstitialPriority(names(AdEvent.NONE)));
		setPriority(AdEvent.ON_REWARDED, config.getDisplayRewardedPriority(names(AdEvent.ON_REWARDED)));
		setPriority(AdEvent.ON_BANNER, config.getDisplayBannerPriority(names(AdEvent.ON_BANNER)));

		cache = new AdCache(networks, interstitialCacheLimit, rewardedCacheLimit, bannerCacheLimit);
	}

	private String[] names(AdEvent e) {
		AdProviders[] order = getAdPriority(e);
		String[] result = new String[order.length];
		for (int i = 0; i < order.length; i++)
			result[i] = order[i].name();
		return result;
	}

	/**
	 * Network names become AdProviders; unknown names are skipped.
	 */
	private void setPriority(AdEvent e, String[] names) {
		ArrayList<AdProviders> order = new ArrayList<AdProviders>();
		for (String name : names) {
			AdProviders p = AdProviders.fromString(name);
			if (p != null)
				order.add(p);
		}
		priorities.put(e, order.toArray(new AdProviders[order.size()]));
	}

	/**
	 * The event's priority list; every network in enum order until a configuration sets one.
	 */
	public AdProviders[] getAdPriority(AdEvent e) {
		AdProviders[] order = priorities.get(e);
		return order != null ? order : AdProviders.values();
	}

	//region Lifecycle

	public void OnCreate() {
		notificationsActivity = activity;
		GameNotificationsManager.InitGameNotifications(activity);
	}

	public void OnStart() {
		for (IAdNetworkProvider network : networks.values())
			network.onStart();
	}

	public void OnStop() {
		for (IAdNetworkProvider network : networks.values())
			network.onStop();
	}

	public void OnPause() {
		for (IAdNetworkProvider network : networks.values())
			network.onPause();
	}

	public void OnResume() {
		for (IAdNetworkProvider network : networks.values())
			network.onResume();
	}

	public void OnDestroy() {
		for (IAdNetworkProvider network : networks.values())
			network.onDestroy();
	}

	//endregion

	/**
	 * Starts the networks that start from their ids, then preloads a NONE interstitial and a
	 * rewarded ad.
	 */
	public void initializeAdNetworks() {
		((AdColonyProvider) networks.get(AdProviders.adcolony)).applyIds();
		IAdNetworkProvider unityAds = networks.get(AdProviders.unityads);
		((UnityAdsProvider) unityAds).applyIds(new RewardedListener(unityAds),
				new NetworkListener(unityAds, AdTypes.Interstitial, AdEvent.NONE));
		IAdNetworkProvider vungle = networks.get(AdProviders.vungle);
		((VungleAdProvider) vungle).appyIds(new RewardedListener(vungle),
				new NetworkListener(vungle, AdTypes.Interstitial, AdEvent.NONE));
		loadAdFromPriorities(AdEvent.NONE);
		loadAdFromPriorities(AdEvent.ON_REWARDED);
	}

	/**
	 * The country of the configuration when it has one, else the device's (SIM, then network),
	 * else defaultValue.
	 */
	public String getCountry(String defaultValue) {
		if (country != null && !country.isEmpty())
			return country;
		LocalCountryProvider local = new LocalCountryProvider(activity);
		String solved = local.solve();
		return local.isAvailable() ? solved : defaultValue;
	}

	public void showHeyzapMediationTestSuite() {
		((HeyzapAdProvider) networks.get(AdProviders.heyzap)).showTestSuite();
	}

	private IAdNetworkProvider network(AdProviders p) {
		return p == null ? null : networks.get(p);
	}

	private static String name(AdProviders p) {
		return p == null ? "" : p.name();
	}

	//region Loading

	private static AdTypes typeOf(AdEvent e) {
		if (e == AdEvent.ON_REWARDED)
			return AdTypes.Rewarded;
		if (e == AdEvent.ON_BANNER)
			return AdTypes.Banner;
		return AdTypes.Interstitial;
	}

	/**
	 * Loads the event's ad (rewarded for ON_REWARDED, a banner for ON_BANNER) from the best network
	 * AdCache lets load.
	 */
	public void loadAdFromPriorities(AdEvent e) {
		IAdNetworkProvider network = cache.getBestProviderToLoad(getAdPriority(e), typeOf(e), e.name());
		if (network != null)
			load(network, e);
	}

	private void load(IAdNetworkProvider network, AdEvent e) {
		AdTypes type = typeOf(e);
		if (type == AdTypes.Rewarded)
			network.loadRewardedAd(new RewardedListener(network));
		else if (type == AdTypes.Banner)
			network.loadBanner(e.name(), new NetworkListener(network, type, e));
		else
			network.loadInterstitial(e.name(), new NetworkListener(network, type, e));
	}

	/**
	 * Loads on every network of the event's list that AdCache lets load.
	 */
	private void loadAll(AdEvent e) {
		AdProviders[] order = getAdPriority(e);
		for (AdProviders p : order) {
			IAdNetworkProvider network = networks.get(p);
			if (cache.isAdAvailableToLoad(network, typeOf(e), e.name(), order))
				load(network, e);
		}
	}

	/**
	 * Every interstitial event on every network that may load it.
	 */
	public void loadAllInterstitialNetworks() {
		for (AdEvent e : AdEvent.values())
			if (typeOf(e) == AdTypes.Interstitial)
				loadAll(e);
	}

	public void loadAllRewardedNetworks() {
		loadAll(AdEvent.ON_REWARDED);
	}

	/**
	 * The highest-priority network of the event's list with an ad of that type ready for the
	 * event's placement, or null.
	 */
	private IAdNetworkProvider ready(AdEvent e, AdTypes type) {
		return cache.getHighestPriorityAvailableProvider(getAdPriority(e), type, e.name());
	}

	//endregion

	//region Interstitials

	public boolean isInterstitialAvailableToShow(AdEvent e) {
		return ready(e, AdTypes.Interstitial) != null;
	}

	public void displayInterstitial() {
		displayInterstitial(AdEvent.NONE);
	}

	/**
	 * Shows the best ready interstitial for the event if the switches and the event's rule allow;
	 * otherwise the request ends at once in its closed result.
	 */
	public void displayInterstitial(AdEvent e) {
		notifyEvent(BxAdsEvents.onAdShowRequested, "");
		if (!adEnabled || !allows(e))
			interstitialNotShown(e, "");
		else
			showInterstitialOn(ready(e, AdTypes.Interstitial), e);
	}

	/**
	 * The rule of each event. ON_INGAME and ON_CUSTOMEVENT count their requests and pass every
	 * n-th (n <= 1: every one).
	 */
	private boolean allows(AdEvent e) {
		switch (e) {
			case ON_INGAME: return ++gameOverRequests % Math.max(adRepeatGameOver, 1) == 0;
			case ON_CUSTOMEVENT: return ++customEventRequests % Math.max(adRepeatCustomEvent, 1) == 0;
			case ON_GETCOINS: return getCoinsAdEnabled && getCoinsShown < coinsMaxTimes;
			case ON_TIMER: return lastAdTime < 0 || SystemClock.elapsedRealtime() - lastAdTime >= adRepeatByTime * 1000L;
			case ON_LOADED: return adEnabledOnLaunch;
			case ON_EXIT: return adOnExitEnabled;
			default: return true;
		}
	}

	private void showInterstitialOn(IAdNetworkProvider network, AdEvent e) {
		if (network == null) {
			interstitialNotShown(e, "");
			loadAdFromPriorities(e);
		} else {
			if (e == AdEvent.ON_GETCOINS)
				getCoinsShown++;
			interstitialEvent = e;
			network.showInterstitial(e.name());
		}
	}

	private void interstitialNotShown(AdEvent e, String network) {
		notifyEvent(BxAdsEvents.onInterstitialNotOpened, network);
		if (e != null)
			notifyClosedResult(e, false, network);
	}

	private void notifyClosedResult(AdEvent e, boolean shown, String network) {
		if (e == AdEvent.ON_LOADED)
			notifyEvent(BxAdsEvents.onAdLoadClosedResult, network);
		else if (e == AdEvent.ON_EXIT)
			notifyEvent(BxAdsEvents.onAdExitClosedResult, network);
		else if (e == AdEvent.ON_GETCOINS)
			notifyEvent(BxAdsEvents.OnGetCoinsAdClosed, network);
		else
			notifyEvent(shown ? BxAdsEvents.onAdWinClosedResult : BxAdsEvents.onAdLoseClosedResult, network);
	}

	public void showInterstitialIngame() {
		displayInterstitial(AdEvent.ON_INGAME);
	}

	/**
	 * Shows an ON_LOADED interstitial that is ready, or that loads within getLoadAdOnLaunchTimeout
	 * milliseconds; past that the request ends in onAdLoadClosedResult.
	 */
	public void onLoaded() {
		notifyEvent(BxAdsEvents.onAdShowRequested, "");
		IAdNetworkProvider network = ready(AdEvent.ON_LOADED, AdTypes.Interstitial);
		if (!adEnabled || !allows(AdEvent.ON_LOADED))
			interstitialNotShown(AdEvent.ON_LOADED, "");
		else if (network != null)
			showInterstitialOn(network, AdEvent.ON_LOADED);
		else {
			waitingOnLoaded = true;
			handler.removeCallbacks(onLoadedTimeout);
			handler.postDelayed(onLoadedTimeout, loadAdOnLaunchTimeout);
			loadAdFromPriorities(AdEvent.ON_LOADED);
		}
	}

	public void onApplicationExit() {
		displayInterstitial(AdEvent.ON_EXIT);
	}

	public void onMoreGames() {
		displayInterstitial(AdEvent.ON_MORE_GAME);
	}

	public void showInterstitialByNetworkId(AdProviders p, AdEvent e) {
		notifyEvent(BxAdsEvents.onAdShowRequested, name(p));
		IAdNetworkProvider network = network(p);
		if (!adEnabled || network == null || !network.isInterstitialAvailable(e.name()))
			interstitialNotShown(e, name(p));
		else
			showInterstitialOn(network, e);
	}

	//endregion

	//region Rewarded

	public boolean isRewardedAdAvailableToShow() {
		return ready(AdEvent.ON_REWARDED, AdTypes.Rewarded) != null;
	}

	/**
	 * Rewarded ads show whatever the ads switch says: the player asks for them.
	 */
	public void showRewardedAd() {
		notifyEvent(BxAdsEvents.onAdShowRequested, "");
		showRewardedOn(ready(AdEvent.ON_REWARDED, AdTypes.Rewarded), "");
	}

	public void showRewardedAdbyNetworkId(AdProviders p) {
		notifyEvent(BxAdsEvents.onAdShowRequested, name(p));
		IAdNetworkProvider network = network(p);
		showRewardedOn(network != null && network.isRewardedAdAvailable() ? network : null, name(p));
	}

	private void showRewardedOn(IAdNetworkProvider network, String networkName) {
		if (network == null) {
			notifyEvent(BxAdsEvents.onRewardedNotOpened, networkName);
			loadAdFromPriorities(AdEvent.ON_REWARDED);
		} else
			network.showRewardedAd();
	}

	//endregion

	//region Banners

	/**
	 * Shows the best ready banner; with none ready, loads one and shows it when it arrives, unless
	 * hideBanner came first.
	 */
	public void showBanner() {
		notifyEvent(BxAdsEvents.onAdShowRequested, "");
		if (!adEnabled || !bannerEnabled) {
			notifyEvent(BxAdsEvents.onBannerNotOpened, "");
			return;
		}
		bannerRequested = true;
		IAdNetworkProvider network = ready(AdEvent.ON_BANNER, AdTypes.Banner);
		if (network != null)
			showBannerOn(network);
		else {
			notifyEvent(BxAdsEvents.onBannerNotOpened, "");
			loadAdFromPriorities(AdEvent.ON_BANNER);
		}
	}

	private void showBannerOn(IAdNetworkProvider network) {
		bannerNetwork = network;
		network.showBanner(BANNER);
	}

	public void hideBanner() {
		bannerRequested = false;
		if (bannerNetwork != null) {
			bannerNetwork.hideBanner(BANNER);
			bannerNetwork = null;
		}
	}

	public boolean isBannerShowing() {
		return bannerShowing;
	}

	public void showBannerByNetworkId(AdProviders p) {
		notifyEvent(BxAdsEvents.onAdShowRequested, name(p));
		IAdNetworkProvider network = network(p);
		if (!adEnabled || network == null || !network.isBannerAvailable(BANNER))
			notifyEvent(BxAdsEvents.onBannerNotOpened, name(p));
		else
			showBannerOn(network);
	}

	public void setBannerPosition(BannerPosition position) {
		bannerPosition = position;
		for (IAdNetworkProvider network : networks.values())
			network.setBannerPosition(BANNER, position);
	}

	public BannerPosition getBannerPosition() {
		return bannerPosition;
	}

	//endregion

	//region Per network

	public boolean isAdProviderInitialized(AdProviders p) {
		IAdNetworkProvider network = network(p);
		return network != null && network.isInitialized();
	}

	public boolean isAdProviderInterstitialFill(AdProviders p, AdEvent e) {
		IAdNetworkProvider network = network(p);
		return network != null && network.isInterstitialAvailable(e.name());
	}

	public boolean isAdProviderRewardedFill(AdProviders p) {
		IAdNetworkProvider network = network(p);
		return network != null && network.isRewardedAdAvailable();
	}

	public boolean isAdProviderBannerFill(AdProviders p) {
		IAdNetworkProvider network = network(p);
		return network != null && network.isBannerAvailable(BANNER);
	}

	public String getInterstitialId(AdProviders p, AdEvent e) {
		return networkIds == null ? null : networkIds.getInterstitialId(idSet, p, e);
	}

	public String getBannerId(AdProviders p, AdEvent e) {
		return networkIds == null ? null : networkIds.getBannerId(idSet, p, e);
	}

	public String getRewardedId(AdProviders p) {
		return networkIds == null ? null : networkIds.getRewardedId(idSet, p);
	}

	//endregion

	//region Switch

	/**
	 * Off: no interstitial or banner shows, and a showing banner hides. Rewarded ads stay.
	 */
	public void setAdsEnabled(boolean enabled) {
		adEnabled = enabled;
		if (!enabled)
			hideBanner();
	}

	public boolean isAdsEnabled() {
		return adEnabled;
	}

	//endregion

	//region Native ads (AdMob express)

	private final INativeAdListener nativeListener = new INativeAdListener() {
		public void onAdLoaded() { notifyEvent(BxAdsEvents.onNativeAdEvent, AdProviders.admob.name()); }
		public void onAdNotLoaded() { notifyEvent(BxAdsEvents.onAdNotLoaded, AdProviders.admob.name()); }
		public void onAdOpened() { notifyEvent(BxAdsEvents.onNativeAdEvent, AdProviders.admob.name()); }
		public void onAdNotOpened() { BxLog.log(TAG, "native ad not opened"); }
		public void onAdClosed() { BxLog.log(TAG, "native ad closed"); }
		public void onAdClicked() { BxLog.log(TAG, "native ad clicked"); }
	};

	public void loadNativeAd(int width, int height) {
		((AdMobAdProvider) networks.get(AdProviders.admob)).loadExpressNativeAd(nativeListener, width, height);
	}

	public void showNativeAd(int x, int y) {
		((AdMobAdProvider) networks.get(AdProviders.admob)).showExpressNativeAd(x, y);
	}

	public void hideNativeAd() {
		((AdMobAdProvider) networks.get(AdProviders.admob)).hideExpressNativeAd();
	}

	//endregion

	private void notifyEvent(BxAdsEvents event, String network) {
		if (subscriber != null)
			subscriber.notify(event, network);
	}

	/**
	 * The listener of one load: turns the provider's callbacks into events, tells AdCache how the
	 * load went, and loads again after a failure (the next network) or a close.
	 */
	private class NetworkListener implements IAdListener {
		private final IAdNetworkProvider network;
		private final AdTypes type;
		private final AdEvent event;

		NetworkListener(IAdNetworkProvider network, AdTypes type, AdEvent event) {
			this.network = network;
			this.type = type;
			this.event = event;
		}

		@Override
		public void onAdLoaded() {
			cache.clearLoadFail(network, type, event.name());
			notifyEvent(BxAdsEvents.onAdLoaded, network.getNetworkName());
			if (type == AdTypes.Interstitial && waitingOnLoaded) {
				IAdNetworkProvider launchNetwork = ready(AdEvent.ON_LOADED, AdTypes.Interstitial);
				if (launchNetwork != null) {
					waitingOnLoaded = false;
					showInterstitialOn(launchNetwork, AdEvent.ON_LOADED);
				}
			} else if (type == AdTypes.Banner && bannerRequested && bannerNetwork == null)
				showBannerOn(network);
		}

		@Override
		public void onAdNotLoaded() {
			cache.registerLoadFail(network, type, event.name());
			cache.lockLoad(network, type, event.name());
			cache.unlockLoad(network, type, event.name(), loadFailBlockMilliseconds);
			notifyEvent(BxAdsEvents.onAdNotLoaded, network.getNetworkName());
			loadAdFromPriorities(event);
		}

		@Override
		public void onAdOpened() {
			if (type == AdTypes.Interstitial)
				notifyEvent(BxAdsEvents.onInterstitialOpened, network.getNetworkName());
			else if (type == AdTypes.Rewarded)
				notifyEvent(BxAdsEvents.onRewardedOpened, network.getNetworkName());
			else {
				bannerShowing = true;
				notifyEvent(BxAdsEvents.onBannerOpened, network.getNetworkName());
			}
		}

		@Override
		public void onAdNotOpened() {
			if (type == AdTypes.Interstitial) {
				AdEvent e = interstitialEvent;
				interstitialEvent = null;
				interstitialNotShown(e, network.getNetworkName());
			} else if (type == AdTypes.Rewarded)
				notifyEvent(BxAdsEvents.onRewardedNotOpened, network.getNetworkName());
			else
				notifyEvent(BxAdsEvents.onBannerNotOpened, network.getNetworkName());
		}

		@Override
		public void onAdClosed() {
			if (type == AdTypes.Interstitial) {
				lastAdTime = SystemClock.elapsedRealtime();
				notifyEvent(BxAdsEvents.onInterstitialClosed, network.getNetworkName());
				AdEvent e = interstitialEvent;
				interstitialEvent = null;
				if (e != null)
					notifyClosedResult(e, true, network.getNetworkName());
				loadAdFromPriorities(event);
			} else if (type == AdTypes.Rewarded) {
				if (rewardedAdResetTimer)
					lastAdTime = SystemClock.elapsedRealtime();
				notifyEvent(BxAdsEvents.onAdRewardedClosedResult, network.getNetworkName());
				loadAdFromPriorities(event);
			} else {
				bannerShowing = false;
				notifyEvent(BxAdsEvents.onBannerClosed, network.getNetworkName());
			}
		}

		@Override
		public void onAdClicked() {
			BxLog.log(TAG, network.getNetworkName() + " " + type + " clicked");
		}
	}

	/**
	 * A rewarded load's listener: the providers pay only a listener that is an IRewardedAdListener.
	 */
	private class RewardedListener extends NetworkListener implements IRewardedAdListener {
		RewardedListener(IAdNetworkProvider network) {
			super(network, AdTypes.Rewarded, AdEvent.ON_REWARDED);
		}

		@Override
		public void onAdRewarded(double amount) {
			notifyEvent(BxAdsEvents.onAdRewardedSuccess, super.network.getNetworkName());
		}
	}

	//region Game notifications

	public static void SetGameNotificationActive(boolean active) {
		gameNotificationsActive = active;
	}

	/**
	 * Adds the notification with the next id (game_notifications_lastid, then counted on) and,
	 * while notifications are active, schedules the list. Needs OnCreate to have run; before that
	 * it does nothing.
	 */
	public static void AddGameNotification(String title, String message, int time, int priority, int repeats, String iconName) {
		if (notificationsActivity == null)
			return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(notificationsActivity);
		int id = prefs.getInt("game_notifications_lastid", 0);
		prefs.edit().putInt("game_notifications_lastid", id + 1).commit();
		GameNotificationsManager.AddNotification(title, message, time, priority, repeats, iconName, id);
		if (gameNotificationsActive)
			GameNotificationsManager.InitGameNotificationsService();
	}

	/**
	 * Clears the list, stops BxService and cancels the notification it shows.
	 */
	public static void ClearGameNotifications() {
		GameNotificationsManager.ClearNotifications();
		if (notificationsActivity == null)
			return;
		notificationsActivity.stopService(new Intent(notificationsActivity, BxService.class));
		((NotificationManager) notificationsActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
	}

	//endregion
}
