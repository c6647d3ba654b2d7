/*
 * Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdClickListener: a click on an ad.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
