/*
 * Stand-in for the Heyzap SDK's com.heyzap.sdk.ads.IncentivizedAd (static, one rewarded ad at a
 * time). The started SDK fetches it by itself (posted to the main looper) and again after each
 * display; display() of a fetched ad uses it up. The app sets no status listener on it, so there is
 * no one to call back.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class IncentivizedAd {

    private static boolean available;

    private IncentivizedAd() {
    }

    static synchronized void reset() {
        available = false;
    }

    static void fetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (IncentivizedAd.class) {
                    available = HeyzapAds.isStarted();
                }
            }
        });
    }

    public static synchronized boolean isAvailable() {
        return available;
    }

    public static void display(Activity activity) {
        synchronized (IncentivizedAd.class) {
            if (!available) {
                return;
            }
            available = false;
        }
        fetch();
    }
}
