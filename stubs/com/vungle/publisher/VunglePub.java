/*
 * Stand-in for the Vungle SDK's com.vungle.publisher.VunglePub (one instance). init takes the app
 * id and the placements the app will use: a non-empty app id succeeds, an empty one fails. A load
 * of one of those placements after a successful init makes it playable; any other load answers
 * not available. playAd of a playable placement uses the ad up and posts start, the availability
 * update (no longer playable) and end (a successful view); of any other, unable to play. Every answer is posted to the main looper and goes to
 * all event listeners set.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final Set<String> placements = new HashSet<String>();
    private final Set<String> playable = new HashSet<String>();
    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private boolean initialized;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placementIds, final VungleInitListener listener) {
        final boolean success = appId != null && !appId.isEmpty();
        synchronized (this) {
            initialized = false;
            placements.clear();
            playable.clear();
            if (success) {
                placements.addAll(Arrays.asList(placementIds));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (VunglePub.this) {
                    initialized = success;
                }
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(new IllegalArgumentException("Empty app id"));
                }
            }
        });
    }

    public synchronized void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public synchronized void clearEventListeners() {
        listeners.clear();
    }

    public void loadAd(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean available;
                synchronized (VunglePub.this) {
                    available = initialized && placements.contains(placementId);
                    if (available) {
                        playable.add(placementId);
                    }
                }
                for (VungleAdEventListener l : listeners()) {
                    l.onAdAvailabilityUpdate(placementId, available);
                }
            }
        });
    }

    public synchronized boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(final String placementId, AdConfig config) {
        final boolean plays;
        synchronized (this) {
            plays = playable.remove(placementId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : listeners()) {
                    if (plays) {
                        l.onAdStart(placementId);
                        l.onAdAvailabilityUpdate(placementId, false);
                        l.onAdEnd(placementId, true, false);
                    } else {
                        l.onUnableToPlayAd(placementId, "No ad loaded");
                    }
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    private synchronized List<VungleAdEventListener> listeners() {
        return new ArrayList<VungleAdEventListener>(listeners);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
