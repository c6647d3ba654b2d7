/*
 * Stand-in for the Heyzap SDK's com.heyzap.sdk.ads.InterstitialAd (static, one ad at a time).
 * fetch() fills once the SDK is started (onAvailable), else fails (onFailedToFetch); display() of
 * a fetched ad posts onShow then onHide, else onFailedToShow. Callbacks go to the status listener
 * set when they run, on the main looper.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static HeyzapAds.OnStatusListener listener;
    private static boolean available;

    private InterstitialAd() {
    }

    static synchronized void reset() {
        available = false;
    }

    public static synchronized void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        listener = statusListener;
    }

    public static synchronized boolean isAvailable() {
        return available;
    }

    public static void fetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean filled = HeyzapAds.isStarted();
                HeyzapAds.OnStatusListener l;
                synchronized (InterstitialAd.class) {
                    available = filled;
                    l = listener;
                }
                if (l == null) {
                    return;
                }
                if (filled) {
                    l.onAvailable(HeyzapAds.DEFAULT_TAG);
                } else {
                    l.onFailedToFetch(HeyzapAds.DEFAULT_TAG);
                }
            }
        });
    }

    public static void display(Activity activity) {
        final boolean shows;
        synchronized (InterstitialAd.class) {
            shows = available;
            available = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HeyzapAds.OnStatusListener l = listener;
                if (l == null) {
                    return;
                }
                if (shows) {
                    l.onShow(HeyzapAds.DEFAULT_TAG);
                    l.onHide(HeyzapAds.DEFAULT_TAG);
                } else {
                    l.onFailedToShow(HeyzapAds.DEFAULT_TAG);
                }
            }
        });
    }
}
