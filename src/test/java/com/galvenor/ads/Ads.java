/*
 * Support for provider tests under Robolectric. register feeds one set of the IDS placement JSON
 * into a provider and drains the main looper, and activity builds a started Activity. Rec and
 * RewardRec turn listener callbacks into a space-separated event string that take reads and
 * resets.
 */
package com.galvenor.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

/** Test support: the ids the providers get, a started activity and recording listeners. */
public class Ads {

    /** Set 0: working ids for every network. Set 1: empty ids and a key the manifest lacks. */
    public static final String IDS = "[{"
            + "\"admob\":{\"interstitial\":{\"NONE\":\"ca-app-pub-1/1\"},\"banner\":{\"ON_BANNER\":\"ca-app-pub-1/2\"},"
            + "\"rewarded\":\"ca-app-pub-1/3\",\"native\":\"ca-app-pub-1/4\"},"
            + "\"adcolony\":{\"key\":\"app1\",\"interstitial\":{\"NONE\":\"vz1\",\"ON_INGAME\":\"vz2\"},\"rewarded\":\"vz3\"},"
            + "\"applovin\":{\"key\":\"applovin-sdk-key\"},"
            + "\"chartboost\":{\"key\":\"cb-app\",\"developerId\":\"cb-signature\",\"interstitial\":{\"NONE\":\"Main Menu\"},\"rewarded\":\"Default\"},"
            + "\"facebook\":{\"interstitial\":{\"NONE\":\"11_22\"},\"rewarded\":\"11_33\"},"
            + "\"heyzap\":{\"key\":\"hz-publisher\"},"
            + "\"inmobi\":{\"key\":\"im\",\"developerId\":\"im-account\",\"interstitial\":{\"NONE\":\"1001\",\"ON_EXIT\":\"0\"},\"rewarded\":1002},"
            + "\"startapp\":{\"key\":\"sa-app\",\"developerId\":\"sa-dev\"},"
            + "\"unityads\":{\"key\":\"1234\",\"interstitial\":{\"NONE\":\"video\"},\"rewarded\":\"rewardedVideo\"},"
            + "\"vungle\":{\"key\":\"vg-app\",\"interstitial\":{\"NONE\":\"VG1\"},\"rewarded\":\"VG2\"}"
            + "},{"
            + "\"admob\":{\"interstitial\":{\"NONE\":\"\"},\"rewarded\":\"ca-app-pub-1/3\"},"
            + "\"applovin\":{\"key\":\"not-in-manifest\"}}]";

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Parses the whole IDS array on each call and registers only the entry at index set (0 or 1
     * here) with the provider. The generic return hands back the same provider, so a test can
     * create and register it in one expression.
     */
    public static <P extends IAdNetworkProvider> P register(P provider, int set) throws Exception {
        AdNetworkIds.DeSerializeAdPlacements(IDS).registerIds(set, provider);
        // Runs whatever the registration posted to the main looper, so its queued callbacks have
        // fired before the test looks at the provider.
        idle();
        return provider;
    }

    /**
     * Runs the tasks queued on the main looper that are due now.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records each INativeAdListener callback as a word followed by a space, in the order the
     * calls arrive.
     */
    public static class Rec implements INativeAdListener {
        public final StringBuilder events = new StringBuilder();

        /**
         * Returns the events since the last take, trimmed of the trailing space, and empties the
         * buffer. After onAdLoaded then onAdClosed it returns "loaded closed", and a second take
         * returns an empty string.
         */
        public String take() {
            String s = events.toString().trim();
            events.setLength(0);
            return s;
        }

        public void onAdLoaded() { events.append("loaded "); }
        public void onAdNotLoaded() { events.append("notLoaded "); }
        public void onAdOpened() { events.append("opened "); }
        public void onAdNotOpened() { events.append("notOpened "); }
        public void onAdClosed() { events.append("closed "); }
        public void onAdClicked() { events.append("clicked "); }
    }

    /**
     * Adds the reward callback to the same buffer. An amount of 5 is written as "rewarded(5.0)"
     * because the double is concatenated as it is.
     */
    public static class RewardRec extends Rec implements IRewardedAdListener {
        public void onAdRewarded(double amount) { events.append("rewarded(" + amount + ") "); }
    }
}
