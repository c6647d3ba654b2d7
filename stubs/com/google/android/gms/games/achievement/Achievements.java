/*
 * Stand-in for Google Play Games' com.google.android.gms.games.achievement.Achievements: unlock,
 * increment, reveal, load and the achievements screen's intent. Called members only.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Achievements {

    interface LoadAchievementsResult extends Result {

        AchievementBuffer getAchievements();
    }

    Intent getAchievementsIntent(GoogleApiClient apiClient);

    void unlock(GoogleApiClient apiClient, String id);

    void increment(GoogleApiClient apiClient, String id, int numSteps);

    void reveal(GoogleApiClient apiClient, String id);

    PendingResult<LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload);
}
