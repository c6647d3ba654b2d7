/*
 * Part of the Facebook Audience Network stand-in (what its two full-screen ads share, not an SDK
 * class). loadAd() with a non-empty placement id fills, with an empty one fails
 * (INVALID_PLACEMENT); show() of a loaded ad shows it once. Answers are posted to the main looper;
 * a destroyed ad answers nothing.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd implements Ad {

    private final String placementId;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** The load's answer: error is null when the ad filled. */
    abstract void answerLoad(AdError error);

    /** The callbacks of one showing. */
    abstract void answerShow();

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = placementId != null && !placementId.isEmpty();
                answerLoad(loaded ? null : new AdError(AdError.INVALID_PLACEMENT, "Empty placement id"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answerShow();
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
