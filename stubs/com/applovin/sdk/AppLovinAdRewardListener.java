/*
 * Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdRewardListener: the server-side
 * reward checks of a rewarded ad. The stand-in has no server, so it makes none of these calls.
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map response);

    void userOverQuota(AppLovinAd ad, Map response);

    void userRewardRejected(AppLovinAd ad, Map response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);

    void userDeclinedToViewAd(AppLovinAd ad);
}
