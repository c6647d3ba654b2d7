/*
 * Drives AdCache over real provider objects to check two things: which network it offers to load
 * next for an ad type and placement, and how load failures are counted and locked. The shared
 * networks map must hold every provider before the cache is built from it. After each load or
 * show, Ads.idle() runs the callbacks that change what the cache sees as loading, ready or shown.
 */
package com.galvenor;

import static com.galvenor.ads.Ads.idle;
import static com.galvenor.ads.Ads.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvenor.ads.AdProviders;
import com.galvenor.ads.AdTypes;
import com.galvenor.ads.Ads;
import com.galvenor.ads.IAdNetworkProvider;
import com.galvenor.ads.admob.AdMobAdProvider;
import com.galvenor.ads.inmobi.InMobiProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    /**
     * Short alias for the interstitial type, which nearly every cache call here uses.
     */
    private static final AdTypes I = AdTypes.Interstitial;
    // vungle has no provider here, so it is skipped
    private static final AdProviders[] ORDER = { AdProviders.vungle, AdProviders.admob, AdProviders.inmobi };
    /**
     * A priority order with inmobi ahead of admob, used to check that a ready but lower-ranked ad
     * does not stop a higher-ranked network from loading.
     */
    private static final AdProviders[] REVERSED = { AdProviders.inmobi, AdProviders.admob };

    private Activity activity;
    private InMobiProvider inMobi;
    /**
     * Starts with inMobi only; each test adds its own admob provider before constructing the
     * AdCache.
     */
    private final Hashtable<AdProviders, IAdNetworkProvider> networks = new Hashtable<>();

    @Before
    public void setUp() throws Exception {
        activity = Ads.activity();
        // Registered with id set 0, so inMobi can load interstitials on the "NONE" placement later
        // in the first test.
        inMobi = register(new InMobiProvider(activity), 0);
        networks.put(AdProviders.inmobi, inMobi);
    }

    @Test
    public void loadsWhileBelowTheLimitOrAboveTheBestReadyAd() throws Exception {
        AdMobAdProvider adMob = register(new AdMobAdProvider(activity), 0);
        networks.put(AdProviders.admob, adMob);
        AdCache cache = new AdCache(networks, 1, 0, 1);

        // Vungle has no entry in the map, so admob is the first candidate; rewarded gets null
        // because nothing is offered for that type.
        assertSame(adMob, cache.getBestProviderToLoad(ORDER, I, "NONE"));
        assertNull(cache.getBestProviderToLoad(ORDER, AdTypes.Rewarded, null));
        adMob.loadInterstitial("NONE", null);
        // While adMob's load is still pending (no idle yet), it is passed over and inMobi is
        // offered instead.
        assertSame(inMobi, cache.getBestProviderToLoad(ORDER, I, "NONE"));
        idle();
        // Once adMob's ad is ready at the top of ORDER, nothing is offered; with REVERSED, inMobi
        // ranks above the ready admob ad and is offered again.
        assertNull(cache.getBestProviderToLoad(ORDER, I, "NONE"));
        assertSame(adMob, cache.getHighestPriorityAvailableProvider(ORDER, I, "NONE"));
        assertSame(inMobi, cache.getBestProviderToLoad(REVERSED, I, "NONE"));

        // While the cache is locked, no provider is offered, even one that would be offered
        // unlocked.
        cache.lock();
        assertNull(cache.getBestProviderToLoad(REVERSED, I, "NONE"));
        cache.unlock();
        inMobi.loadInterstitial("NONE", null);
        idle();
        assertSame(inMobi, cache.getHighestPriorityAvailableProvider(REVERSED, I, "NONE"));
        // Both networks now hold a ready "NONE" interstitial, so the count is 2; showing adMob's
        // ad frees it, and admob is offered for loading again.
        assertEquals(2, cache.getAdAvailableCount(I, "NONE"));
        adMob.showInterstitial("NONE");
        idle();
        assertSame(adMob, cache.getBestProviderToLoad(ORDER, I, "NONE"));
    }

    /** What BxAds does on a failed load: count it, lock the provider, unlock it later. */
    @Test
    public void aFailedLoadLocksTheProviderUntilTheLatestDelayEnds() throws Exception {
        // Registered with id set 1, where this load fails; the failure has been reported by the
        // time loadInterstitial returns, since the lock is checked with no idle.
        final AdMobAdProvider adMob = register(new AdMobAdProvider(activity), 1);
        networks.put(AdProviders.admob, adMob);
        final AdCache cache = new AdCache(networks, 1, 1, 1);
        // Records the callbacks; only the not-loaded callback is overridden, to do the fail
        // bookkeeping.
        Ads.Rec failed = new Ads.Rec() {
            @Override
            public void onAdNotLoaded() {
                // First failure for this provider, type and placement, so the count is 1; the lock
                // then drops after 500 ms.
                assertEquals(1, cache.registerLoadFail(adMob, I, "NONE"));
                cache.lockLoad(adMob, I, "NONE");
                cache.unlockLoad(adMob, I, "NONE", 500);
            }
        };
        adMob.loadInterstitial("NONE", failed);
        assertTrue(cache.isLoadLocked(adMob, I, "NONE"));
        // Locks are kept per placement, so "ON_EXIT" stays free while "NONE" is locked, and inMobi
        // is offered in place of the locked admob.
        assertFalse(cache.isLoadLocked(adMob, I, "ON_EXIT"));
        assertSame(inMobi, cache.getBestProviderToLoad(ORDER, I, "NONE"));
        // A real sleep well past the 500 ms unlock delay, after which admob is offered again.
        Thread.sleep(1500);
        assertSame(adMob, cache.getBestProviderToLoad(ORDER, I, "NONE"));

        // The fail count keeps growing (now 2) and is kept per ad type; clearLoadFail resets the
        // interstitial count to 0.
        assertEquals(2, cache.registerLoadFail(adMob, I, "NONE"));
        assertEquals(0, cache.getLoadIntents(adMob, AdTypes.Rewarded, "NONE"));
        cache.clearLoadFail(adMob, I, "NONE");
        assertEquals(0, cache.getLoadIntents(adMob, I, "NONE"));

        cache.lockLoad(adMob, I, "NONE");
        cache.unlockLoad(adMob, I, "NONE", 100);
        // Two delayed unlocks: the later one (5000 ms) still holds the lock 400 ms in, after the
        // 100 ms one would have ended. A plain unlockLoad with no delay frees it at once.
        cache.unlockLoad(adMob, I, "NONE", 5000);
        Thread.sleep(400);
        assertTrue(cache.isLoadLocked(adMob, I, "NONE"));
        cache.unlockLoad(adMob, I, "NONE");
        assertFalse(cache.isLoadLocked(adMob, I, "NONE"));
    }
}
