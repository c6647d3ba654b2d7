/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController: holds the video
 * callbacks of an express native ad. The stand-in ads carry no video, so no callback is made.
 */
package com.google.android.gms.ads;

public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
