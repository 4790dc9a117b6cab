/*
 * Stand-in for Google Play Games' Leaderboards API, which is not served: the calls MainActivity
 * makes. Games.Leaderboards implements it on this device.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface Leaderboards {

    interface LoadPlayerScoreResult {
        Status getStatus();

        /** Null when the player has no score on the leaderboard. */
        LeaderboardScore getScore();
    }

    void submitScore(GoogleApiClient apiClient, String leaderboardId, long score);

    Intent getAllLeaderboardsIntent(GoogleApiClient apiClient);

    Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId);

    PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient apiClient,
            String leaderboardId, int span, int leaderboardCollection);
}
