/*
 * Stand-in for Google Play Games' com.google.android.gms.games.stats.PlayerStats: the signed-in
 * player's statistics. UNSET_VALUE stands for a figure that is not known.
 */
package com.google.android.gms.games.stats;

public interface PlayerStats {

    float UNSET_VALUE = -1.0f;

    float getAverageSessionLength();

    float getChurnProbability();

    int getDaysSinceLastPlayed();

    float getHighSpenderProbability();

    int getNumberOfPurchases();

    int getNumberOfSessions();

    float getSessionPercentile();

    float getSpendPercentile();

    float getSpendProbability();

    float getTotalSpendNext28Days();
}
