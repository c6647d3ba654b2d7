/*
 * Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAd (the AppLovin SDK cannot be had here
 * as a jar): one loaded ad. The app reads nothing from it.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
