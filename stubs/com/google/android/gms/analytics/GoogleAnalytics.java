/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics, which cannot be
 * had here (and there is no network). One instance per process hands out trackers; each tracker
 * keeps the hits it is sent until dispatchLocalHits hands them on (prints them) and empties it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** The trackers handed out, oldest first, where a test can read them. */
    public final List<Tracker> trackers = Collections.synchronizedList(new ArrayList<Tracker>());

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    public void dispatchLocalHits() {
        synchronized (trackers) {
            for (Tracker tracker : trackers) {
                tracker.dispatch();
            }
        }
    }
}
