/*
 * Stand-in for the Unity Ads SDK's com.unity3d.ads.UnityAds. The app has no load call: the SDK
 * loads each placement by itself. Here, once initialized with a non-empty game id, a placement is
 * loaded when the app names it (isReady, getPlacementState, show) while it holds no ad, that is
 * the first time and after each show: it is WAITING, then READY with onUnityAdsReady posted to the main looper. An empty
 * placement id has NO_FILL. show() of a READY placement posts start then finish (COMPLETED); of
 * any other, onUnityAdsError (SHOW_ERROR). An empty game id answers onUnityAdsError
 * (INITIALIZE_FAILED).
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class UnityAds {

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    public enum FinishState { COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE, WAITING, NO_FILL }

    private static final Map<String, PlacementState> placements = new HashMap<String, PlacementState>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        synchronized (UnityAds.class) {
            listener = unityAdsListener;
            initialized = gameId != null && !gameId.isEmpty();
            placements.clear();
        }
        if (!initialized) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Empty game id");
                    }
                }
            });
        }
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static synchronized PlacementState getPlacementState(final String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        if (placementId == null || placementId.isEmpty()) {
            return PlacementState.NO_FILL;
        }
        PlacementState state = placements.get(placementId);
        if (state == null) {
            state = PlacementState.WAITING;
            placements.put(placementId, state);
            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (UnityAds.class) {
                        if (placements.get(placementId) != PlacementState.WAITING) {
                            return;
                        }
                        placements.put(placementId, PlacementState.READY);
                    }
                    listener.onUnityAdsReady(placementId);
                }
            });
        }
        return state;
    }

    public static void show(Activity activity, final String placementId) {
        final boolean shows;
        synchronized (UnityAds.class) {
            shows = getPlacementState(placementId) == PlacementState.READY;
            if (shows) {
                placements.remove(placementId);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (shows) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
