/*
 * Wraps one Google Analytics tracker for an activity. The wrapper sends events, screen views and
 * custom dimensions, and dispatches pending hits on teardown. initializeInstance builds an
 * instance, creates its tracker from the given ID, and marks a static flag shared by all
 * instances. Every send method checks both _analyticsAvailable and a non-null tracker, so nothing
 * is sent before a successful InitGoogleAnalytics or after DestroyGoogleAnalytics.
 */
package com.galvenor;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BxGoogleAnalytics {


    /**
     * Static, so it reports whether initializeInstance has ever run in this process, even when
     * that run received a null or empty ID.
     */
    private static boolean initialized = false;
    private boolean _analyticsAvailable = false;
    private Tracker _analyticsTracker = null;

    protected String _analyticsId;
    protected int _launchCount = 0;

    protected Activity _mainActivity;

    public BxGoogleAnalytics(Activity context) {
        this._mainActivity = context;
    }

    public static BxGoogleAnalytics initializeInstance(Activity context, String analyticsID) {
        BxGoogleAnalytics instance =  new BxGoogleAnalytics(context);
        instance.InitGoogleAnalytics(analyticsID);
        initialized = true;
        return instance;

    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Stores the ID, and only for a non-null, non-empty ID creates a tracker and enables sending.
     * A null or empty ID leaves every send method a no-op.
     */
    public void InitGoogleAnalytics(String analyticsID) {

        _analyticsId = analyticsID;


        if (analyticsID  != null && !analyticsID.isEmpty()) {



            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this._mainActivity);
            _analyticsTracker = analytics.newTracker(analyticsID);

            this._analyticsAvailable = true;

            // The first-launch event is sent only when _launchCount is 1 at this point. Through
            // initializeInstance the instance is new and the count is still 0, so no event is sent
            // on that path.
            if (_launchCount == 1) {

                this.SendGoogleAnalyticsEvent("Launch", "First Launch", "First Launch");
            }


        }
    }

    /**
     * Each event is preceded by an app-view hit. The screen name is then cleared so that later
     * hits do not carry a stale screen.
     */
    public void SendGoogleAnalyticsEvent(String aCategory, String aAction, String aLabel) {
        if (_analyticsAvailable && _analyticsTracker != null) {

            this._analyticsTracker.send(new HitBuilders.AppViewBuilder().build());

            this._analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(aCategory)
                    .setAction(aAction)
                    .setLabel(aLabel)
                    .build());

            this._analyticsTracker.setScreenName(null);
        }
    }

    public void SendGoogleAnalyticsEvent(String aCategory, String aAction, String aLabel, long aValue) {
        if (_analyticsAvailable && _analyticsTracker != null) {

            this._analyticsTracker.send(new HitBuilders.AppViewBuilder().build());

            this._analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(aCategory)
                    .setAction(aAction)
                    .setLabel(aLabel)
                    .setValue(aValue)
                    .build());

            this._analyticsTracker.setScreenName(null);
        }
    }

    /**
     * Sets the screen name only for the duration of this one screen-view hit, then clears it.
     */
    public void SendGoogleAnalyticsScreen(String aScreen) {

        if (_analyticsAvailable && _analyticsTracker != null) {

            this._analyticsTracker.setScreenName(aScreen);
            this._analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            this._analyticsTracker.setScreenName(null);
        }
    }

    /**
     * Sends a screen-view hit carrying the dimension under whatever screen name the tracker
     * currently holds.
     */
    public void SendGoogleAnalyticsCustomDimension(int aDimension, String aDimensionValue) {

        if (_analyticsAvailable && _analyticsTracker != null) {

            this._analyticsTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(aDimension, aDimensionValue).build());
        }
    }

    /**
     * Unlike SendGoogleAnalyticsScreen, this leaves the screen name set after sending, so later
     * hits still carry aScreen until another call clears it.
     */
    public void SendGoogleAnalyticsCustomDimension(String aScreen, int aDimension, String aDimensionValue) {

        if (_analyticsAvailable && _analyticsTracker != null) {

            this._analyticsTracker.setScreenName(aScreen);
            this._analyticsTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(aDimension, aDimensionValue).build());
        }
    }

    /**
     * Flushes locally queued hits and drops the tracker. _analyticsAvailable stays true, but the
     * null-tracker check stops further sends until InitGoogleAnalytics creates a new tracker.
     */
    public void DestroyGoogleAnalytics() {

        if (_analyticsAvailable && _analyticsTracker != null) {

            GoogleAnalytics.getInstance(this._mainActivity).dispatchLocalHits();
            this._analyticsTracker = null;
        }


    }
}
