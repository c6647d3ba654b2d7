/*
 * Stand-in for Google Play Games' com.google.android.gms.games.leaderboard.LeaderboardBuffer: the
 * leaderboards a metadata load answers, to iterate over.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardBuffer extends Iterable<Leaderboard> {
}
