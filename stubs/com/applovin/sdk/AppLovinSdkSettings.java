/*
 * Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdkSettings, kept only.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean testAdsEnabled;

    public void setTestAdsEnabled(boolean enabled) {
        testAdsEnabled = enabled;
    }
}
