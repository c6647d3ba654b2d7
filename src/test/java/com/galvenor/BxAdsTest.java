/*
 * Checks the ad mediation rules of BxAds end to end through UnityAdapter calls, using AdsHost to
 * build the activity, the ad ids and a Config of network priorities and settings. sent() returns,
 * comma-separated, the messages sent to Unity since its last call, so each assertion sees only
 * what the preceding calls produced. Time-based rules run on two clocks: passSeconds advances the
 * main looper's virtual clock, and the load block is waited out with a real sleep.
 */
package com.galvenor;

import static com.galvenor.unity.AdsHost.activity;
import static com.galvenor.unity.AdsHost.bxAds;
import static com.galvenor.unity.AdsHost.host;
import static com.galvenor.unity.AdsHost.sent;
import static com.galvenor.unity.AdsHost.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.galvenor.ads.AdNetworkIds;
import com.galvenor.unity.AdsHost;
import com.galvenor.unity.AdsHost.Config;
import com.galvenor.unity.UnityAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

/** The mediation rules of BxAds, driven through UnityAdapter as Unity drives them. */
@RunWith(RobolectricTestRunner.class)
public class BxAdsTest {

    @After
    public void tearDown() {
        // Resets the shared host so the configuration and messages of one test do not carry into
        // the next.
        AdsHost.tearDown();
    }

    /** The events of an interstitial that showed on the network and ended in the given result. */
    private static String shown(String network, String result) {
        // A shown interstitial reads: show requested, opened, closed, then the event's closed
        // result, and ends with onAdLoaded as the network loads its next ad.
        return "onAdShowRequested, onInterstitialOpened " + network + ", onInterstitialClosed " + network + ", "
                + result + " " + network + ", onAdLoaded " + network;
    }

    private static String notShown(String result) {
        // A refused show sends only the request, the not-opened notice and the closed result, with
        // no network name.
        return "onAdShowRequested, onInterstitialNotOpened, " + result;
    }

    private static void passSeconds(long seconds) {
        // Runs the main looper's tasks due within the given virtual time without sleeping, so
        // delayed posts such as timers and timeouts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void priorityOrderWithFallbackToTheNextNetwork() throws Exception {
        start(new Config(activity, "facebook", "nobody", "adcolony", "admob"));
        // Four names give three priorities for the NONE event.
        assertArrayEquals(new int[] { 4, 1, 0 }, UnityAdapter.getAdPriority(AdEvent.NONE.ordinal()));
        // Facebook reports not loaded twice before adcolony loads twice; the show then goes to
        // adcolony, the first network in the order with an ad ready.
        assertEquals("onAdNotLoaded facebook, onAdNotLoaded facebook, onAdLoaded adcolony, onAdLoaded adcolony", sent());
        UnityAdapter.showInterstitial();
        assertEquals(shown("adcolony", "onAdWinClosedResult"), sent());
    }

    @Test
    public void aFailedLoadLocksThatNetworkForTheBlockTime() throws Exception {
        start(new Config(activity, "facebook", "admob").set("cache_block_load_miliseconds", 1500));
        assertEquals("onAdNotLoaded facebook, onAdNotLoaded facebook, onAdLoaded admob, onAdLoaded admob", sent());
        // Facebook is blocked after its failure and admob already has an ad, so a reload right
        // away sends nothing.
        UnityAdapter.loadAdFromPriorities(AdEvent.NONE.ordinal());
        assertEquals("", sent());
        // Waits in real time past the 1500 ms block; the next reload tries facebook again, and it
        // fails again.
        Thread.sleep(2500);
        UnityAdapter.loadAdFromPriorities(AdEvent.NONE.ordinal());
        assertEquals("onAdNotLoaded facebook", sent());
    }

    @Test
    public void repeatCountsLimitsAndTheTimer() throws Exception {
        start(new Config(activity, "admob").set("ad_repeat_play", 2).set("get_coins_max_times", 1)
                .set("ad_repeat_by_time", 60).set("rewarded_reset_timer", true));
        sent();
        // With ad_repeat_play at 2, the first in-game request is refused with the lose result and
        // the second is shown.
        UnityAdapter.showInterstitialIngame();
        assertEquals(notShown("onAdLoseClosedResult"), sent());
        UnityAdapter.showInterstitialIngame();
        assertEquals(shown("admob", "onAdWinClosedResult"), sent());

        // get_coins_max_times 1 allows one get-coins ad; the second request is refused, but it
        // still ends in OnGetCoinsAdClosed.
        UnityAdapter.showInterstitial(AdEvent.ON_GETCOINS.ordinal());
        assertEquals(shown("admob", "OnGetCoinsAdClosed"), sent());
        UnityAdapter.showInterstitial(AdEvent.ON_GETCOINS.ordinal());
        assertEquals(notShown("OnGetCoinsAdClosed"), sent());

        // ad_repeat_by_time 60: a timer request right after a shown ad is refused, and after 60
        // virtual seconds it is shown.
        UnityAdapter.showInterstitial(AdEvent.ON_TIMER.ordinal());
        assertEquals(notShown("onAdLoseClosedResult"), sent());
        passSeconds(60);
        UnityAdapter.showInterstitial(AdEvent.ON_TIMER.ordinal());
        assertEquals(shown("admob", "onAdWinClosedResult"), sent());
        passSeconds(60);
        // With rewarded_reset_timer set, showing a rewarded ad restarts the 60 s timer, so a timer
        // request right after it is refused.
        UnityAdapter.showRewardedAd();
        sent();
        UnityAdapter.showInterstitial(AdEvent.ON_TIMER.ordinal());
        assertEquals(notShown("onAdLoseClosedResult"), sent());
    }

    @Test
    public void switchesFromTheConfiguration() throws Exception {
        // enable_ads false turns ads off; the next configuration turns them on but disables the
        // exit, launch and banner ads.
        start(new Config(activity, "admob").set("enable_ads", false));
        assertFalse(UnityAdapter.isAdsEnabled());
        UnityAdapter.replaceConfiguration(new Config(activity, "admob").set("enable_ads", true)
                .set("ad_on_exit", false).set("ad_enabled_onlaunch", false).set("banner_enabled", false));
        sent();
        UnityAdapter.onApplicationExit();
        assertEquals(notShown("onAdExitClosedResult"), sent());
        UnityAdapter.onLoaded();
        assertEquals(notShown("onAdLoadClosedResult"), sent());
        UnityAdapter.showBanner();
        assertEquals("onAdShowRequested, onBannerNotOpened", sent());
        // More-games is not switched off by those flags, so it still shows and ends in the win
        // result.
        UnityAdapter.onMoreGames();
        assertEquals(shown("admob", "onAdWinClosedResult"), sent());
    }

    @Test
    public void onLoadedWaitsForAnAdUntilItsTimeout() throws Exception {
        // Only the host is set up here, not a full start, so the ids and configuration are applied
        // by hand before onLoaded.
        host();
        bxAds().setNetworkIds(AdNetworkIds.DeSerializeAdPlacements(AdsHost.IDS), 0);
        UnityAdapter.replaceConfiguration(new Config(activity, "facebook").set("on_loaded_timeout", 2000));
        UnityAdapter.onLoaded();
        // The show request stays pending after facebook fails, for up to the 2000 ms
        // on_loaded_timeout.
        assertEquals("onAdShowRequested, onAdNotLoaded facebook", sent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        UnityAdapter.replaceConfiguration(new Config(activity, "admob"));
        // At 1900 ms admob loads, and the pending request is shown at once; the sequence then
        // opens with admob's load event in place of the show request.
        UnityAdapter.loadAdFromPriorities(AdEvent.ON_LOADED.ordinal());
        assertEquals(shown("admob", "onAdLoadClosedResult").replace("onAdShowRequested", "onAdLoaded admob"), sent());
        // Nothing more arrives after the timeout would have passed, because the show already
        // happened.
        passSeconds(1);
        assertEquals("", sent());

        UnityAdapter.replaceConfiguration(new Config(activity, "facebook"));
        UnityAdapter.onLoaded();
        passSeconds(1);
        // With facebook only, the request waits: after 1 s only the request has been sent, and at
        // 2 s the timeout ends it as not opened with the load result.
        assertEquals("onAdShowRequested", sent());
        passSeconds(1);
        assertEquals("onInterstitialNotOpened, onAdLoadClosedResult", sent());
    }

    @Test
    public void eachEventKindEndsInItsClosedResult() throws Exception {
        start(new Config(activity, "admob"));
        sent();
        // Each event kind maps to its own closed message: launch to load, exit to exit, get-coins
        // to OnGetCoinsAdClosed, and a custom event to the win result.
        UnityAdapter.onLoaded();
        assertEquals(shown("admob", "onAdLoadClosedResult"), sent());
        UnityAdapter.onApplicationExit();
        assertEquals(shown("admob", "onAdExitClosedResult"), sent());
        UnityAdapter.showInterstitial(AdEvent.ON_GETCOINS.ordinal());
        assertEquals(shown("admob", "OnGetCoinsAdClosed"), sent());
        UnityAdapter.showInterstitial(AdEvent.ON_CUSTOMEVENT.ordinal());
        assertEquals(shown("admob", "onAdWinClosedResult"), sent());
        UnityAdapter.replaceConfiguration(new Config(activity, "facebook"));
        // With only facebook configured there is no ad, so the custom event ends in the lose
        // result.
        UnityAdapter.showInterstitial(AdEvent.ON_CUSTOMEVENT.ordinal());
        assertEquals(notShown("onAdLoseClosedResult"), sent());
    }

    @Test
    public void countryFromTheConfigurationThenTheDeviceThenTheDefault() {
        host();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // With both the SIM and network country empty, the passed default is returned.
        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("");
        assertEquals("ZZ", UnityAdapter.getCountry("ZZ"));
        // Each later source takes precedence over the one before: network, then SIM, then the
        // configured country; device codes come back upper-cased.
        phone.setNetworkCountryIso("fr");
        assertEquals("FR", UnityAdapter.getCountry("ZZ"));
        phone.setSimCountryIso("es");
        assertEquals("ES", UnityAdapter.getCountry("ZZ"));
        UnityAdapter.replaceConfiguration(new Config(activity).set("country", "US"));
        assertEquals("US", UnityAdapter.getCountry("ZZ"));
    }

    @Test
    public void gameNotificationsAreAddedScheduledWhileActiveAndCleared() {
        host();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // While notifications are inactive, the stored list shows 0 entries and no alarm is set.
        BxAds.SetGameNotificationActive(false);
        BxAds.AddGameNotification("Later", "Soon", 60, 1, 0, "");
        assertEquals("0#", prefs.getString("game_notifications_list", null));
        assertNull(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        BxAds.SetGameNotificationActive(true);
        // Once active, the next add stores both notifications, the earlier one included, and
        // schedules an alarm; each entry ends with a running number, 0 then 1.
        BxAds.AddGameNotification("Moto Traffic Race", "Come play!", 259200, 0, 2, "");
        assertEquals("2#Later#Soon#60#1#0##0#Moto Traffic Race#Come play!#259200#0#2##1#",
                prefs.getString("game_notifications_list", null));
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null);

        notifications.notify(1, new Notification());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
        // Clearing stops BxService and cancels the posted notification; the next add starts a list
        // of one, while its running number carries on at 2.
        BxAds.ClearGameNotifications();
        assertEquals(BxService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(1));
        BxAds.AddGameNotification("Back", "Again", 60, 0, 0, "");
        assertEquals("1#Back#Again#60#0#0##2#", prefs.getString("game_notifications_list", null));
    }
}
