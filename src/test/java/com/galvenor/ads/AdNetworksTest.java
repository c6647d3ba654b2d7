/*
 * Runs each ad network provider through load, show and, where it has them, rewarded, banner and
 * native ads, with ids from Ads.IDS. Recorders collect the listener callbacks as space-separated
 * words. take() returns and empties them, so each step's events can be asserted separately. idle()
 * runs the queued callbacks between steps. The two helpers format a whole load-and-show cycle as
 * one string, so each network's result reads on one line.
 */
package com.galvenor.ads;

import static com.galvenor.ads.Ads.idle;
import static com.galvenor.ads.Ads.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.galvenor.utils.BxLog;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

/** Each network through its provider and stand-in, registered with the ids of Ads.IDS. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    /**
     * Host activity from Ads, on which every provider is built.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Ads.activity();
    }

    @After
    public void tearDown() {
        // The Chartboost test installs a log listener; clearing it keeps it from collecting logs
        // in later tests.
        BxLog.setListener(null);
    }

    /** Load, then show: "load events | available | show events | available, showed". */
    private static String interstitial(IAdNetworkProvider p, String placement) {
        Ads.Rec l = new Ads.Rec();
        p.loadInterstitial(placement, l);
        idle();
        // The final "available showed" pair reads "false true" when the ad is used up by the show,
        // and "true true" when the provider still has one ready.
        String loaded = l.take() + " | " + p.isInterstitialAvailable(placement);
        p.showInterstitial(placement);
        idle();
        return loaded + " | " + l.take() + " | " + p.isInterstitialAvailable(placement) + " " + p.isCurrentInterstitialShowed(placement);
    }

    private static String rewarded(IAdNetworkProvider p) {
        Ads.RewardRec l = new Ads.RewardRec();
        p.loadRewardedAd(l);
        idle();
        String loaded = l.take() + " | " + p.isRewardedAdAvailable();
        p.showRewardedAd();
        idle();
        // rewarded(x) carries the reward amount the network reported, for instance 1.0 for AdMob
        // and 100.0 for AppLovin.
        return loaded + " | " + l.take() + " | " + p.isRewardedAdAvailable() + " " + p.isCurrentRewardedAdShowed();
    }

    @Test
    public void adMobInterstitialRewardedBannerAndNative() throws Exception {
        final AdMobAdProvider p = register(new AdMobAdProvider(activity), 0);
        assertEquals("loaded | true | opened closed | false true", interstitial(p, "NONE"));
        assertEquals("loaded | true | opened rewarded(1.0) closed | false true", rewarded(p));

        Ads.Rec banner = new Ads.Rec();
        p.loadBanner("ON_BANNER", banner);
        idle();
        assertEquals("loaded", banner.take());
        assertTrue(p.isBannerAvailable("ON_BANNER"));
        AdView view = findAdView(activity.findViewById(android.R.id.content));
        // A loaded banner stays GONE until showBanner makes it VISIBLE; hideBanner hides it again,
        // with opened and closed recorded.
        assertEquals(View.GONE, view.getVisibility());
        p.showBanner("ON_BANNER");
        assertEquals(View.VISIBLE, view.getVisibility());
        p.hideBanner("ON_BANNER");
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("opened closed", banner.take());

        // setBannerPosition is called from a non-main thread; any throwable is kept and asserted
        // null after the join.
        p.showBanner("ON_BANNER");
        final Throwable[] thrown = new Throwable[1];
        Thread unityThread = new Thread(new Runnable() {
            public void run() {
                try { p.setBannerPosition("ON_BANNER", BannerPosition.bottom); } catch (Throwable t) { thrown[0] = t; }
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        unityThread.start();
        unityThread.join();
        idle();
        assertEquals(null, thrown[0]);
        AdView moved = findAdView(activity.findViewById(android.R.id.content));
        // Moving the banner builds a new AdView and detaches the old one; the new view is visible
        // and aligned to the parent's bottom.
        assertTrue(moved != view && view.getParent() == null);
        assertEquals(View.VISIBLE, moved.getVisibility());
        assertTrue(((RelativeLayout.LayoutParams) moved.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);

        Ads.Rec nativeAd = new Ads.Rec();
        // A 320 by 150 express native ad gives loaded, then opened on show and closed on hide.
        p.loadExpressNativeAd(nativeAd, 320, 150);
        idle();
        p.showExpressNativeAd(0, 0);
        p.hideExpressNativeAd();
        assertEquals("loaded opened closed", nativeAd.take());
    }

    /**
     * Depth-first search returning the first AdView under the view, or null if there is none.
     */
    private static AdView findAdView(View view) {
        if (view instanceof AdView)
            return (AdView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = findAdView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void adColonyInterstitialOnAnyPlacementAndRewarded() throws Exception {
        AdColonyProvider p = register(new AdColonyProvider(activity), 0);
        // AdColony is not initialized by registering; applyIds initializes it, after which any
        // placement loads.
        assertFalse(p.isInitialized());
        p.applyIds();
        assertEquals("loaded | true | opened closed | false true", interstitial(p, "ON_INGAME"));
        assertEquals("loaded | true | opened rewarded(1.0) closed | false true", rewarded(p));
    }

    @Test
    public void appLovinInterstitialAndRewarded() throws Exception {
        AppLovinAdProvider p = register(new AppLovinAdProvider(activity), 0);
        // AppLovin is initialized by registering alone and reports a reward of 100.0.
        assertTrue(p.isInitialized());
        assertEquals("loaded | true | opened closed | false true", interstitial(p, "ON_INGAME"));
        assertEquals("loaded | true | opened rewarded(100.0) closed | false true", rewarded(p));
    }

    @Test
    public void chartboostShowsItsFixedLocations() throws Exception {
        final StringBuilder log = new StringBuilder();
        BxLog.setListener(new BxLog.Listener() {
            // Keeps only log lines starting with "DID", the callbacks Chartboost logs for display,
            // completion and close.
            public void onBxLog(String tag, String msg) { if (msg.startsWith("DID")) log.append(msg).append('\n'); }
            public void onBxLogWarning(String tag, String msg) { }
            public void onBxLogError(String tag, String msg) { }
        });
        ChartboostAdProvider p = register(new ChartboostAdProvider(activity), 0);
        // The exit interstitial is ready right after registering, with no load call; it shows at
        // the "Main Menu" location and the rewarded video at "Default".
        assertTrue(p.isInitialized() && p.isInterstitialAvailable("ON_EXIT"));
        Ads.RewardRec r = new Ads.RewardRec();
        p.getRewardedAd().setAdListener(r);
        p.showInterstitial("ON_EXIT");
        p.showRewardedAd();
        idle();
        assertEquals("opened rewarded(1.0) closed", r.take());
        assertEquals("DID DISPLAY INTERSTITIAL: Main Menu\nDID CLOSE INTERSTITIAL: Main Menu\n"
                + "DID DISPLAY REWARDED VIDEO 'Default' FOR REWARD\nDID COMPLETE REWARDED VIDEO 'Default' FOR REWARD 1\n"
                + "DID CLOSE REWARDED VIDEO 'Default'\n", log.toString());
        assertTrue(p.isCurrentInterstitialShowed("NONE"));
    }

    @Test
    public void facebookInterstitialAndRewarded() throws Exception {
        AudienceNetworkAdProvider p = register(new AudienceNetworkAdProvider(activity), 0);
        assertEquals("loaded | true | opened closed | false true", interstitial(p, "NONE"));
        // The Audience Network rewarded flow reports no opened event and a reward of 0.0.
        assertEquals("loaded | true | rewarded(0.0) closed | false true", rewarded(p));
    }

    @Test
    public void heyzapInterstitialAndItsOwnRewardedAd() throws Exception {
        HeyzapAdProvider p = register(new HeyzapAdProvider(activity), 0);
        // Heyzap keeps an interstitial ready after showing, and has a rewarded ad ready without
        // any load, which its show uses up.
        assertEquals("loaded | true | opened closed | true true", interstitial(p, "ON_LOADED"));
        assertTrue(p.isRewardedAdAvailable());
        p.showRewardedAd();
        assertFalse(p.isRewardedAdAvailable());
        p.showTestSuite();
        // showTestSuite starts Heyzap's mediation test activity.
        assertEquals("com.heyzap.sdk.ads.MediationTestActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inMobiInterstitialRewardedAndNoFill() throws Exception {
        InMobiProvider p = register(new InMobiProvider(activity), 0);
        assertEquals("loaded | true | opened closed | true true", interstitial(p, "NONE"));
        assertEquals("loaded | true | opened rewarded(0.0) closed | false true", rewarded(p));
        Ads.Rec l = new Ads.Rec();
        p.loadInterstitial("ON_EXIT", l);
        idle();
        // With no fill on ON_EXIT, InMobi answers notLoaded and is no longer loading that
        // placement.
        assertEquals("notLoaded", l.take());
        assertFalse(p.isInterstitialLoading("ON_EXIT"));

        p.loadInterstitial("NONE", l);
        // A second load on the same placement cancels the first load's timeout Timer; a cancelled
        // java.util.Timer throws IllegalStateException on schedule.
        Timer firstTimeOut = p.getTimeOutInterstitial();
        p.loadInterstitial("NONE", l);
        idle();
        try {
            firstTimeOut.schedule(new TimerTask() { public void run() { } }, 1);
            fail("the first load's time-out is still armed");
        } catch (IllegalStateException cancelled) {
        }

        InMobiProvider notNumeric = register(new InMobiProvider(activity), 0);
        // An id that is not numeric makes the rewarded load answer notLoaded.
        notNumeric.addRewardedAd("abc");
        Ads.RewardRec r = new Ads.RewardRec();
        notNumeric.loadRewardedAd(r);
        idle();
        assertEquals("notLoaded", r.take());
    }

    @Test
    public void startAppInterstitial() throws Exception {
        StartAppAdProvider p = register(new StartAppAdProvider(activity), 0);
        assertEquals("loaded | true | opened closed | false true", interstitial(p, "ON_TIMER"));
        Ads.Rec l = new Ads.Rec();
        p.loadInterstitial("ON_TIMER", l);
        idle();
        p.showInterstitial("ON_TIMER");
        // A second show with no new load answers notOpened.
        p.showInterstitial("ON_TIMER");
        idle();
        assertEquals("loaded opened closed notOpened", l.take());
    }

    @Test
    public void unityAdsLoadsWhatTheAppAsksAbout() throws Exception {
        UnityAdsProvider p = register(new UnityAdsProvider(activity), 0);
        Ads.Rec l = new Ads.Rec();
        Ads.RewardRec r = new Ads.RewardRec();
        p.applyIds(r, l);
        p.loadInterstitial("NONE", l);
        p.loadRewardedAd(r);
        assertFalse(p.isInterstitialAvailable("NONE") || p.isRewardedAdAvailable());
        // Loads stay pending until idle() runs, then both ads are ready; rewarded arrives after
        // closed here, unlike AdMob.
        assertTrue(p.isInterstitialLoading("NONE"));
        idle();
        assertTrue(p.isInterstitialAvailable("NONE") && p.isRewardedAdAvailable());
        p.showInterstitial("NONE");
        p.showRewardedAd();
        idle();
        assertEquals("loaded opened closed", l.take());
        assertEquals("loaded opened closed rewarded(1.0)", r.take());
        assertTrue(p.isCurrentInterstitialShowed("NONE") && p.isCurrentRewardedAdShowed());
    }

    @Test
    public void vungleLoadsEveryPlacementOnStart() throws Exception {
        VungleAdProvider p = register(new VungleAdProvider(activity), 0);
        Ads.Rec i = new Ads.Rec();
        Ads.RewardRec r = new Ads.RewardRec();
        // appyIds loads every placement at once, so both recorders report loaded with no load
        // call; the helpers then load and show again.
        p.appyIds(r, i);
        idle();
        p.showInterstitial("NONE");
        p.showRewardedAd();
        idle();
        assertEquals("loaded opened closed", i.take());
        assertEquals("loaded opened closed rewarded(1.0)", r.take());
        assertEquals("loaded | true | opened closed | false true", interstitial(p, "NONE"));
        assertEquals("loaded | true | opened closed rewarded(1.0) | false true", rewarded(p));
    }

    @Test
    public void errorPathsAnswerNotLoaded() throws Exception {
        Ads.Rec l = new Ads.Rec();
        new StartAppAdProvider(activity).loadInterstitial("NONE", l);
        // Id set 1: AppLovin does not initialize, AdMob initializes but its NONE id there is
        // empty, and a StartApp provider that was never registered also answers notLoaded.
        AppLovinAdProvider appLovin = register(new AppLovinAdProvider(activity), 1);
        assertFalse(appLovin.isInitialized());
        appLovin.loadInterstitial("NONE", l);
        AdMobAdProvider adMob = register(new AdMobAdProvider(activity), 1);
        assertTrue(adMob.isInitialized());
        adMob.loadInterstitial("NONE", l);
        assertEquals("notLoaded notLoaded notLoaded", l.take());

        AdColonyProvider adColony = register(new AdColonyProvider(activity), 0);
        adColony.applyIds();
        // An id added by hand for ON_EXIT starts a load, and the placement reports loading until
        // idle() delivers notLoaded, after which it is neither loading nor available.
        adColony.addInterstitialAd("ON_EXIT", "vz9");
        adColony.loadInterstitial("ON_EXIT", l);
        assertTrue(adColony.isInterstitialLoading("ON_EXIT"));
        idle();
        assertEquals("notLoaded", l.take());
        assertFalse(adColony.isInterstitialLoading("ON_EXIT") || adColony.isInterstitialAvailable("ON_EXIT"));
    }
}
