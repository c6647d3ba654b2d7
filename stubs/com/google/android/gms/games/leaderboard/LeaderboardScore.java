/*
 * Stand-in for Google Play Games' com.google.android.gms.games.leaderboard.LeaderboardScore: one
 * row of a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public interface LeaderboardScore {

    long getRawScore();

    long getRank();

    String getScoreHolderDisplayName();

    Uri getScoreHolderHiResImageUri();

    Uri getScoreHolderIconImageUri();
}
