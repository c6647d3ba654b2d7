/*
 * Stand-in for the StartApp SDK's com.startapp.android.publish.adsCommon.StartAppAd, an
 * interstitial. loadAd() fills (onReceiveAd) once StartAppSDK.init had both ids, else fails
 * (onFailedToReceiveAd); showAd() of a loaded ad posts displayed then hidden, once, else not
 * displayed. Answers are posted to the main looper. The splash and the lifecycle calls change
 * nothing here.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = StartAppSDK.isInitialized();
                setErrorMessage(ready ? null : "StartAppSDK not initialized with a developer id and an app id");
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(String tag, final AdDisplayListener listener) {
        final boolean shows = ready;
        ready = false;
        if (!shows) {
            setErrorMessage("No ad loaded");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (shows) {
                    listener.adDisplayed(StartAppAd.this);
                    listener.adHidden(StartAppAd.this);
                } else {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            }
        });
        return shows;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
