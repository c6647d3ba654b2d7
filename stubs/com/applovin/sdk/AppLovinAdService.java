/*
 * Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdService: loads the next ad, as
 * AppLovinSdk says.
 */
package com.applovin.sdk;

public class AppLovinAdService {

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        sdk.answerLoad(listener, size == AppLovinAdSize.INTERSTITIAL, new AppLovinAd() {
        });
    }
}
