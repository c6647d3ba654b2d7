/*
 * Drives the static UnityAdapter bridge the way Unity calls it, one job per test, on the host that
 * AdsHost builds. Most tests call start with a Config priority order and placement ids, invoke the
 * bridge, and compare the events drained by sent() with an expected comma-joined string. A few
 * read UnityPlayer.sentMessages directly, or check launched activities or dialogs, or swap a
 * provider by reflection. SHOWN and REWARDED hold the event runs of a general admob interstitial
 * show and a general rewarded show.
 */
package com.galvenor.unity;

import static com.galvenor.unity.AdsHost.activity;
import static com.galvenor.unity.AdsHost.adapter;
import static com.galvenor.unity.AdsHost.bxAds;
import static com.galvenor.unity.AdsHost.host;
import static com.galvenor.unity.AdsHost.idle;
import static com.galvenor.unity.AdsHost.sent;
import static com.galvenor.unity.AdsHost.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.galvenor.AdEvent;
import com.galvenor.BxAds;
import com.galvenor.ads.AdNetworkIds;
import com.galvenor.ads.AdProviders;
import com.galvenor.ads.Ads;
import com.galvenor.ads.IAdNetworkProvider;
import com.galvenor.ads.heyzap.HeyzapAdProvider;
import com.galvenor.unity.AdsHost.Config;
import com.galvenor.utils.LoruSON;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.UUID;

/** Each job of the ads bridge as Unity calls it; every event arrives as "BxLib <event> <network>". */
@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest {
    /**
     * Ends with ", " so a test can append the close result. The request names no network because
     * it comes from a general show call.
     */
    private static final String SHOWN = "onAdShowRequested, onInterstitialOpened admob, onInterstitialClosed admob, ";
    /**
     * Admob reports the reward before the close, then a new load.
     */
    private static final String REWARDED = "onAdShowRequested, onRewardedOpened admob, onAdRewardedSuccess admob, "
            + "onAdRewardedClosedResult admob, onAdLoaded admob";

    @After
    public void tearDown() {
        AdsHost.tearDown();
    }

    @Test
    public void setupBuildsBxAdsAndStartsTheNetworksWithTheirIds() throws Exception {
        host();
        assertTrue(UnityAdapter.isInitialized());
        // Once an adapter is built, initialize returns that same adapter instead of making
        // another.
        assertSame(adapter, UnityAdapter.initialize(activity, "BxLib"));
        // "nobody" names no network and sits between the two real ones.
        UnityAdapter.replaceConfiguration(new Config(activity, "adcolony", "nobody", "admob"));
        bxAds().setNetworkIds(AdNetworkIds.DeSerializeAdPlacements(AdsHost.IDS), 0);
        // Ids alone do not start a provider; here it counts as initialized only after
        // initializeAdNetworks.
        assertFalse(UnityAdapter.isAdProviderInitialized("adcolony"));
        UnityAdapter.initializeAdNetworks();
        assertTrue(UnityAdapter.isAdProviderInitialized("adcolony"));
        // Only adcolony, first in this order, reports loads here.
        assertEquals("onAdLoaded adcolony, onAdLoaded adcolony", sent());
        // With this Config every event, ON_EXIT included, gets the same order, which getAdPriority
        // gives as {1, 0}.
        assertArrayEquals(new int[] { 1, 0 }, UnityAdapter.getAdPriority(AdEvent.ON_EXIT.ordinal()));
        // forceInitialize, unlike initialize, replaces the adapter.
        assertNotSame(adapter, UnityAdapter.forceInitialize(activity, "BxLib"));
    }

    @Test
    public void interstitialsLoadOnEveryNetworkAndShowTheBest() throws Exception {
        // A cache limit of 2 lets the second network in the order hold an interstitial too.
        start(new Config(activity, "admob", "adcolony").set("interstitial_cache_limit", 2));
        // Start-up loads only admob, the first network.
        assertEquals("onAdLoaded admob, onAdLoaded admob", sent());
        UnityAdapter.forceLoadAllInterstitial();
        // The two load calls together add one adcolony load and no further admob load.
        UnityAdapter.loadAllInterstitialAds();
        assertEquals("onAdLoaded adcolony", sent());
        // Both networks are already cached, so loading from priorities sends nothing.
        UnityAdapter.loadAdFromPriorities(AdEvent.NONE.ordinal());
        assertEquals("", sent());
        // Config gives ON_MORE_GAME the same order, so the cached admob ad counts for it too.
        assertTrue(UnityAdapter.isInterstitialAvailableToShow(AdEvent.ON_MORE_GAME.ordinal()));
        UnityAdapter.showInterstitial();
        // The show goes to admob, first in the order, ends with a win close result, and reloads.
        assertEquals(SHOWN + "onAdWinClosedResult admob, onAdLoaded admob", sent());
    }

    @Test
    public void rewardedAdsRewardAndClose() throws Exception {
        start(new Config(activity, "admob", "adcolony").set("rewarded_cache_limit", 2));
        sent();
        // As with interstitials, the second cache slot brings one adcolony load.
        UnityAdapter.loadAllRewardedAds();
        UnityAdapter.forceLoadAllRewarded();
        assertEquals("onAdLoaded adcolony", sent());
        assertTrue(UnityAdapter.isRewardedAdAvailableToShow());
        UnityAdapter.showRewardedAd();
        assertEquals(REWARDED, sent());

        // A new host with a Config but no ids and no network start has nothing cached.
        host();
        UnityAdapter.replaceConfiguration(new Config(activity, "admob"));
        assertFalse(UnityAdapter.isRewardedAdAvailableToShow());
        UnityAdapter.showRewardedAd();
        // The failed open names no network; admob then reports that it could not load.
        assertEquals("onAdShowRequested, onRewardedNotOpened, onAdNotLoaded admob", sent());
    }

    @Test
    public void bannerShowsOnceLoadedMovesAndHides() throws Exception {
        start(new Config(activity, "admob"));
        sent();
        assertEquals(0, UnityAdapter.getBannerPosition());
        UnityAdapter.showBanner();
        // The banner was not loaded at start, so the first show fails, then the banner loads and
        // opens.
        assertEquals("onAdShowRequested, onBannerNotOpened, onAdLoaded admob, onBannerOpened admob", sent());
        assertTrue(UnityAdapter.isBannerShowing());
        UnityAdapter.setBannerPosition(1);
        assertEquals(1, UnityAdapter.getBannerPosition());
        // Moving the banner opens it again and triggers a fresh load.
        assertEquals("onBannerOpened admob, onAdLoaded admob", sent());
        UnityAdapter.hideBanner();
        assertEquals("onBannerClosed admob", sent());
        assertFalse(UnityAdapter.isBannerShowing());
    }

    @Test
    public void perNetworkShowsFillsAndIds() throws Exception {
        start(new Config(activity, "admob", "adcolony"));
        sent();
        // Network names match regardless of case here: "AdMob" finds the admob id.
        assertEquals("ca-app-pub-1/1", UnityAdapter.getInterstitialId("AdMob", AdEvent.NONE.ordinal()));
        // AdsHost.IDS gives adcolony no ON_EXIT interstitial id, so the lookup returns null.
        assertNull(UnityAdapter.getInterstitialId("adcolony", AdEvent.ON_EXIT.ordinal()));
        assertEquals("ca-app-pub-1/2", UnityAdapter.getBannerlId("admob", AdEvent.ON_BANNER.ordinal()));
        assertEquals("vz3", UnityAdapter.getRewardedId("adcolony"));
        // Admob counts as filled for ON_EXIT even though its only interstitial id is under NONE.
        assertTrue(UnityAdapter.isAdProviderInterstitialFill("admob", AdEvent.ON_EXIT.ordinal()));
        // Adcolony, second in the order, was not loaded at start, so it has no fill.
        assertFalse(UnityAdapter.isAdProviderInterstitialFill("adcolony", AdEvent.NONE.ordinal()));
        assertTrue(UnityAdapter.isAdProviderRewardedFill("admob") && !UnityAdapter.isAdProviderRewardedFill("nobody"));
        // No banner has been shown or loaded yet, so admob has no banner fill.
        assertFalse(UnityAdapter.isAdProviderBannerFill("admob"));

        UnityAdapter.showInterstitialByNetworkId("adcolony", AdEvent.NONE.ordinal());
        // Showing from an unfilled network fails with a lose close result, and no load follows.
        assertEquals("onAdShowRequested adcolony, onInterstitialNotOpened adcolony, onAdLoseClosedResult adcolony", sent());
        UnityAdapter.showInterstitialByNetworkId("admob", AdEvent.ON_INGAME.ordinal());
        // Per-network calls name the network on the request.
        assertEquals(SHOWN.replace("Requested", "Requested admob") + "onAdWinClosedResult admob, onAdLoaded admob", sent());
        UnityAdapter.showRewardedAdbyNetworkId("admob");
        assertEquals(REWARDED.replace("Requested", "Requested admob"), sent());
        UnityAdapter.showBannerByNetworkId("admob");
        // With no banner loaded the show fails at once, and unlike showBanner no load follows.
        assertEquals("onAdShowRequested admob, onBannerNotOpened admob", sent());

        // Unity Ads and Vungle get their listeners in initializeAdNetworks: only the rewarded ad pays
        start(new Config(activity, "unityads", "vungle"), Ads.IDS);
        // The forced loads fill both networks, and the following sent() clears their messages
        // before the loop.
        UnityAdapter.forceLoadAllInterstitial();
        UnityAdapter.forceLoadAllRewarded();
        sent();
        for (String network : new String[] { "unityads", "vungle" }) {
            UnityAdapter.showInterstitialByNetworkId(network, AdEvent.NONE.ordinal());
            String shown = sent();
            // Interstitials follow the SHOWN pattern with the network name swapped in. startsWith
            // allows later events such as reloads.
            assertTrue(shown, shown.startsWith((SHOWN + "onAdWinClosedResult admob").replace("admob", network)
                    .replace("Requested", "Requested " + network)) && !shown.contains("onAdRewardedSuccess"));
            UnityAdapter.showRewardedAdbyNetworkId(network);
            String rewarded = sent();
            // For these two networks the rewarded close result comes before the reward, the
            // reverse of admob's REWARDED order.
            assertTrue(rewarded, rewarded.startsWith("onAdShowRequested n, onRewardedOpened n, onAdRewardedClosedResult n, "
                    .replace(" n", " " + network) + "onAdRewardedSuccess " + network));
        }
    }

    @Test
    public void nativeAdLoadsShowsAndHides() throws Exception {
        start(new Config(activity, "admob"));
        sent();
        // Requests a 320 by 150 native ad; idling lets the load finish before the ad is shown at
        // (0, 0).
        UnityAdapter.loadNativeAd(320, 150);
        idle();
        UnityAdapter.showNativeAd(0, 0);
        assertEquals("onNativeAdEvent admob, onNativeAdEvent admob", sent());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The native view is taken to be the last child added to the content frame. hideNativeAd
        // leaves that same view in place and sets it to GONE.
        View nativeRoot = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, nativeRoot.getVisibility());
        UnityAdapter.hideNativeAd();
        assertEquals(View.GONE, nativeRoot.getVisibility());
    }

    @Test
    public void adsSwitchStopsInterstitialsAndBannersNotRewardedAds() throws Exception {
        start(new Config(activity, "admob"));
        UnityAdapter.showBanner();
        sent();
        // Switching ads off closes the showing banner at once.
        UnityAdapter.setAdsEnabled(false);
        assertFalse(UnityAdapter.isAdsEnabled());
        assertEquals("onBannerClosed admob", sent());
        UnityAdapter.showInterstitial(AdEvent.ON_MORE_GAME.ordinal());
        UnityAdapter.showBanner();
        // With ads off, the interstitial and banner requests fail without naming a network.
        assertEquals("onAdShowRequested, onInterstitialNotOpened, onAdLoseClosedResult, onAdShowRequested, onBannerNotOpened", sent());
        UnityAdapter.showRewardedAd();
        // Rewarded ads still play with ads off.
        assertEquals(REWARDED, sent());
        UnityAdapter.setAdsEnabled(true);
        UnityAdapter.showInterstitial(AdEvent.ON_MORE_GAME.ordinal());
        // Switching ads back on restores interstitials.
        assertEquals(SHOWN + "onAdWinClosedResult admob, onAdLoaded admob", sent());
    }

    @Test
    public void deviceFacts() throws Exception {
        host();
        assertEquals("com.evlanor.mototrafficrace", UnityAdapter.getBundleIdentifier());
        assertEquals(614013402, UnityAdapter.getVersionCode());
        assertEquals("1.34.02", UnityAdapter.getVersionName());
        assertTrue(UnityAdapter.isNetworkAvailable());
        // With no country setting, the default passed in is returned.
        assertEquals("ZZ", UnityAdapter.getCountry("ZZ"));
        UnityAdapter.getAdvertisingId();
        String result = "";
        // The id answer arrives later, so sent() is polled every 10 ms, up to 500 times (about 5
        // seconds), until a line comes.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            Thread.sleep(10);
            result = sent();
        }
        // The expected id is the name-based UUID of "advertising-id:" plus the package name, sent
        // LoruSON-encoded as advertising_id.
        String id = UUID.nameUUIDFromBytes(("advertising-id:" + activity.getPackageName()).getBytes("UTF-8")).toString();
        assertEquals("OnAdvertisingIdResult advertising_id=" + LoruSON.encode(id), result);
    }

    @Test
    public void messageWithCallbackAnswersTheNamedObject() {
        host();
        // Each pass opens a fresh dialog and presses one button: first the positive one, labelled
        // "Yes", then the negative one, labelled "No".
        for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
            UnityAdapter.showMsgWithCB("Exit", "Leave the race?", "Menu", "OnExitAnswer");
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Yes" : "No", dialog.getButton(button).getText().toString());
            dialog.getButton(button).performClick();
            idle();
        }
        // Answers go to the named object and method, Menu and OnExitAnswer, so they are read from
        // the raw list; sent() keeps only BxLib lines.
        assertTrue(UnityPlayer.sentMessages.contains("UnitySendMessage Menu OnExitAnswer true"));
        assertTrue(UnityPlayer.sentMessages.contains("UnitySendMessage Menu OnExitAnswer false"));
    }

    @Test
    public void heyzapMediationTestSuiteOpens() throws Exception {
        host();
        // Only a heyzap key is registered, and no network is started before the suite opens.
        bxAds().setNetworkIds(AdNetworkIds.DeSerializeAdPlacements("[{\"heyzap\":{\"key\":\"hz-publisher\"}}]"), 0);
        UnityAdapter.showHeyzapMediationTestSuite();
        assertEquals("com.heyzap.sdk.ads.MediationTestActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void libraryLogLinesReachUnity() throws Exception {
        start(new Config(activity, "admob"));
        // An empty native id replaces the ids, so the native load logs an error instead of
        // loading.
        bxAds().setNetworkIds(AdNetworkIds.DeSerializeAdPlacements("[{\"admob\":{\"native\":\"\"}}]"), 0);
        UnityAdapter.loadNativeAd(320, 150);
        // Log lines go to logEvent on the BxAds object, so the raw list is checked instead of
        // sent().
        assertTrue(UnityPlayer.sentMessages.contains("UnitySendMessage BxAds logEvent [BxAds admob] nativeAdID not set!!"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lifecycleReachesTheProvidersOncePerChange() throws Exception {
        host();
        final StringBuilder calls = new StringBuilder();
        Field networks = BxAds.class.getDeclaredField("networks");
        networks.setAccessible(true);
        ((Hashtable<AdProviders, IAdNetworkProvider>) networks.get(bxAds())).put(AdProviders.heyzap, new HeyzapAdProvider(activity) {
            @Override public void onStart() { calls.append("start "); }
            @Override public void onStop() { calls.append("stop "); }
            @Override public void onPause() { calls.append("pause "); }
            @Override public void onResume() { calls.append("resume "); }
            @Override public void onDestroy() { calls.append("destroy "); }
        });
        UnityAdapter.onPause();
        UnityAdapter.onResume();
        UnityAdapter.onResume();
        UnityAdapter.onPause();
        UnityAdapter.onStart();
        UnityAdapter.onStop();
        UnityAdapter.onDestroy();
        UnityAdapter.onStart();
        UnityAdapter.onResume();
        // Traced: the first pause is dropped and the first resume passes. The second resume
        // repeats the state and is dropped. The next pause, start, stop and destroy all pass. The
        // start after destroy is dropped, and the last resume passes.
        assertEquals("resume pause start stop destroy resume", calls.toString().trim());
    }
}
