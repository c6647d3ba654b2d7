/*
 * Shared static host for the UnityAdapter tests. host builds a UnityPlayerActivity and a new
 * adapter answering as "BxLib"; start adds a Config, one set of placement ids and the network
 * start-up; sent drains what UnityPlayer recorded in sentMessages. Every test works on the static
 * activity and adapter left by the last host call, so host or start must come first. Config
 * replaces resource-backed settings with a fixed priority order and values set by name.
 */
package com.galvenor.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.evlanor.mototrafficrace.UnityPlayerActivity;
import com.galvenor.AndroidResourceSettings;
import com.galvenor.BxAds;
import com.galvenor.ads.AdNetworkIds;
import com.galvenor.utils.BxLog;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;

/** Test support: UnityAdapter on a host activity, ids handed to its BxAds, the BxLib lines sent. */
public class AdsHost {

    /** AdMob (every kind of ad) and AdColony (interstitial, rewarded) fill. */
    public static final String IDS = "[{"
            + "\"admob\":{\"interstitial\":{\"NONE\":\"ca-app-pub-1/1\"},\"banner\":{\"ON_BANNER\":\"ca-app-pub-1/2\"},"
            + "\"rewarded\":\"ca-app-pub-1/3\",\"native\":\"ca-app-pub-1/4\"},"
            + "\"adcolony\":{\"key\":\"app1\",\"interstitial\":{\"NONE\":\"vz1\"},\"rewarded\":\"vz3\"}}]";

    public static Activity activity;
    public static UnityAdapter adapter;

    /** A fresh host activity and bridge, nothing sent yet. */
    public static void host() {
        // Cleared before the new host exists, so messages from an earlier test or host never reach
        // this one's sent().
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // forceInitialize returns a new adapter on each call, while initialize hands back the
        // existing one, so each host starts from a fresh bridge.
        adapter = UnityAdapter.forceInitialize(activity, "BxLib");
    }

    public static BxAds bxAds() throws Exception {
        // The adapter keeps its BxAds in a private field, read here by reflection. If that field
        // is renamed, this throws NoSuchFieldException.
        Field f = UnityAdapter.class.getDeclaredField("bxads");
        f.setAccessible(true);
        return (BxAds) f.get(adapter);
    }

    /** Host, configuration, the ids (IDS when not given), then the networks start as UnityMainActivity does. */
    public static void start(Config config) throws Exception {
        start(config, IDS);
    }

    public static void start(Config config, String ids) throws Exception {
        host();
        UnityAdapter.replaceConfiguration(config);
        // Registers set 0 of the given JSON before the networks start, so they start with these
        // ids.
        bxAds().setNetworkIds(AdNetworkIds.DeSerializeAdPlacements(ids), 0);
        UnityAdapter.initializeAdNetworks();
        // Lets start-up callbacks queued on the main looper run, so their messages are recorded
        // before the test reads them.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The BxLib lines sent since the last call, as "event network", after the main looper idles. */
    public static String sent() {
        // Idles first, so messages posted to the main looper are recorded before the list is read.
        idle();
        ArrayList<String> lines = new ArrayList<String>();
        // Locks the list while copying and clearing it, so a message added from another thread
        // cannot fall between the copy and the clear.
        synchronized (UnityPlayer.sentMessages) {
            for (String line : UnityPlayer.sentMessages)
                if (line.startsWith("UnitySendMessage BxLib "))
                    lines.add(line.substring(23).trim());
            UnityPlayer.sentMessages.clear();
        }
        return String.join(", ", lines);
    }

    public static void tearDown() {
        // Sets the BxLog listener back to null after each test, so log lines stop reaching an
        // earlier host.
        BxLog.setListener(null);
    }

    /** A configuration: one priority list for every event, and the settings set by name. */
    public static class Config extends AndroidResourceSettings {
        /**
         * Returned by every priority getter, whatever default d the caller passes.
         */
        private final String[] order;
        private final Hashtable<String, Object> values = new Hashtable<String, Object>();

        public Config(Context context, String... order) {
            super(context);
            this.order = order;
        }

        public Config set(String name, Object value) {
            values.put(name, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        private <T> T get(String name, T defaultValue) {
            // Unset names fall back to the caller's default. The cast is unchecked, so a value of
            // the wrong type, such as set("interstitial_cache_limit", "2"), fails with
            // ClassCastException where the getter returns it.
            return values.containsKey(name) ? (T) values.get(name) : defaultValue;
        }

        @Override public String[] getDisplayInterstitialPriority(String[] d) { return order; }
        @Override public String[] getDisplayInterstitialPriorityIngame(String[] d) { return order; }
        @Override public String[] getDisplayInterstitialPriorityAppLoaded(String[] d) { return order; }
        @Override public String[] getDisplayInterstitialPriorityAppExit(String[] d) { return order; }
        @Override public String[] getDisplayInterstitialPriorityMoreGames(String[] d) { return order; }
        @Override public String[] getDisplayInterstitialPriorityGetCoins(String[] d) { return order; }
        @Override public String[] getDisplayInterstitialPriorityTimer(String[] d) { return order; }
        @Override public String[] getDisplayInterstitialCustomEvent(String[] d) { return order; }
        @Override public String[] getDisplayRewardedPriority(String[] d) { return order; }
        @Override public String[] getDisplayBannerPriority(String[] d) { return order; }
        /**
         * Each boolean, int and String setting below reads the name shown, falling back to d when
         * the test never set it.
         */
        @Override public boolean isAdEnabled(boolean d) { return get("enable_ads", d); }
        @Override public boolean isAdEnabledOnLaunch(boolean d) { return get("ad_enabled_onlaunch", d); }
        @Override public boolean isAdOnExitEnabled(boolean d) { return get("ad_on_exit", d); }
        @Override public boolean isBannerEnabled(boolean d) { return get("banner_enabled", d); }
        @Override public boolean isRewardedAdResetTimer(boolean d) { return get("rewarded_reset_timer", d); }
        @Override public int getCoinsMaxTimes(int d) { return get("get_coins_max_times", d); }
        @Override public int getAdRepeatGameOver(int d) { return get("ad_repeat_play", d); }
        @Override public int getAdRepeatByTime(int d) { return get("ad_repeat_by_time", d); }
        @Override public String getCountry(String d) { return get("country", d); }
        @Override public int getInterstitialCacheLimit(int d) { return get("interstitial_cache_limit", d); }
        @Override public int getRewardedCacheLimit(int d) { return get("rewarded_cache_limit", d); }
        @Override public int getCacheNetworkLoadFailBlockMilliseconds(int d) { return get("cache_block_load_miliseconds", d); }
        @Override public int getLoadAdOnLaunchTimeout(int d) { return get("on_loaded_timeout", d); }
    }
}
