/*
 * Stand-in for Google Play Games' com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer:
 * the rows a score load answers, to iterate over.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScoreBuffer extends Iterable<LeaderboardScore> {
}
