/*
 * Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyReward: the outcome of a rewarded view.
 */
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean success;
    private final int amount;
    private final String zoneId;

    AdColonyReward(boolean success, int amount, String zoneId) {
        this.success = success;
        this.amount = amount;
        this.zoneId = zoneId;
    }

    public boolean success() {
        return success;
    }

    public int getRewardAmount() {
        return amount;
    }
}
