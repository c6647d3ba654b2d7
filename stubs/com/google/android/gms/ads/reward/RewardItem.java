/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem: the reward a
 * watched rewarded video earns.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
