/*
 * Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdVideoPlaybackListener: the video of an ad playing.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
