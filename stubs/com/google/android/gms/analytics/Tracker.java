/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: keeps every hit it is
 * sent, with its tracking id and the screen name set at the time, until GoogleAnalytics
 * dispatches them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    /** Hits sent and not yet dispatched, oldest first. */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("tid", trackingId);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        hit.putAll(params);
        hits.add(hit);
    }

    void dispatch() {
        synchronized (hits) {
            for (Map<String, String> hit : hits) {
                System.out.println("GoogleAnalytics hit " + hit);
            }
            hits.clear();
        }
    }
}
