/*
 * Stand-in for Google Play Games' com.google.android.gms.games.Games: the Games API and its
 * Achievements, Leaderboards, Snapshots and Stats entry points, all served by one in-memory store
 * (GamesStore).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.stats.Stats;

public final class Games {

    private static final GamesStore STORE = new GamesStore();

    public static final Api API = new Api(STORE);
    public static final Achievements Achievements = STORE;
    public static final Leaderboards Leaderboards = STORE;
    public static final Snapshots Snapshots = STORE;
    public static final Stats Stats = STORE;

    private Games() {
    }
}
