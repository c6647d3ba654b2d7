/*
 * Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyRewardListener: the SDK-wide reward
 * callback.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
