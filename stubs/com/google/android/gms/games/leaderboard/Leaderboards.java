/*
 * Stand-in for Google Play Games' com.google.android.gms.games.leaderboard.Leaderboards: submit,
 * metadata and score loads, and the leaderboard screens' intents. Called members only.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Leaderboards {

    /**
     * Unlike Play Games' own LeaderboardMetadataResult, which is also Releasable so its buffer can
     * be released, this stub's result and LoadScoresResult are not.
     */
    interface LeaderboardMetadataResult extends Result {

        LeaderboardBuffer getLeaderboards();
    }

    interface LoadScoresResult extends Result {

        Leaderboard getLeaderboard();

        LeaderboardScoreBuffer getScores();
    }

    Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId);

    Intent getAllLeaderboardsIntent(GoogleApiClient apiClient);

    void submitScore(GoogleApiClient apiClient, String leaderboardId, long score);

    PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient apiClient, boolean forceReload);

    PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient apiClient, String leaderboardId,
            boolean forceReload);

    PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient apiClient, String leaderboardId, int span,
            int leaderboardCollection, int maxResults);

    PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient apiClient, String leaderboardId,
            int span, int leaderboardCollection, int maxResults);
}
