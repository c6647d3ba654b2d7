/*
 * Sends events, screens and custom dimensions through BxGoogleAnalytics and reads the hits its
 * tracker records, each a map carrying the tracking id under "tid". Creating the instance with an
 * id adds a tracker and an appview hit. After DestroyGoogleAnalytics, no tracker holds hits and
 * later sends add none. An empty id still marks the instance initialized but creates no tracker.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evlanor.mototrafficrace.UnityPlayerActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BxGoogleAnalyticsTest {

    private Activity activity;
    private List<Tracker> trackers;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Cleared so that the first tracker in the list is the one initializeInstance creates.
        trackers = GoogleAnalytics.getInstance(activity).trackers;
        trackers.clear();
    }

    @Test
    public void sendsEventsScreensAndDimensionsUntilDestroyed() {
        BxGoogleAnalytics analytics = BxGoogleAnalytics.initializeInstance(activity, "UA-1-1");
        analytics.SendGoogleAnalyticsEvent("Race", "Finish", "Track 2", 40);
        analytics.SendGoogleAnalyticsScreen("Garage");
        analytics.SendGoogleAnalyticsCustomDimension(3, "pro");
        analytics.SendGoogleAnalyticsCustomDimension("Shop", 4, "gold");
        analytics.SendGoogleAnalyticsEvent("Shop", "Buy", "Bike");

        List<Map<String, String>> hits = trackers.get(0).hits;
        // The first hit is the appview sent on creation; the calls then appear in order.
        assertEquals("{tid=UA-1-1, type=appview}", hits.get(0).toString());
        assertEquals("{tid=UA-1-1, type=event, category=Race, action=Finish, label=Track 2, value=40}",
                hits.get(1).toString());
        assertEquals("{tid=UA-1-1, screen=Garage, type=screenview}", hits.get(2).toString());
        // A dimension sent without a screen name becomes a screenview carrying dimensionN, where N
        // is the given index.
        assertEquals("{tid=UA-1-1, type=screenview, dimension3=pro}", hits.get(3).toString());
        assertEquals("{tid=UA-1-1, screen=Shop, type=screenview, dimension4=gold}", hits.get(4).toString());
        assertEquals("{tid=UA-1-1, screen=Shop, type=appview}", hits.get(5).toString());
        // Seven hits in all; the last one, the Shop event, is only checked in the output printed
        // on destroy.
        assertEquals(7, hits.size());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output for the destroy call and restores it in finally, so a failing
        // call cannot leave it redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            analytics.DestroyGoogleAnalytics();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("category=Shop, action=Buy, label=Bike}"));
        // Destroying empties the recorded hits, and a later screen send records nothing.
        assertTrue(hits.isEmpty());
        analytics.SendGoogleAnalyticsScreen("Menu");
        assertTrue(hits.isEmpty());
    }

    @Test
    public void anEmptyIdSendsNothing() {
        BxGoogleAnalytics analytics = BxGoogleAnalytics.initializeInstance(activity, "");
        analytics.SendGoogleAnalyticsEvent("Race", "Finish", "Track 2");
        analytics.SendGoogleAnalyticsScreen("Garage");

        assertTrue(BxGoogleAnalytics.isInitialized());
        assertTrue(trackers.isEmpty());
    }
}
