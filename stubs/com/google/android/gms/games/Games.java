/*
 * Stand-in for Google Play Games' Games entry point, which is not served: its leaderboards are a
 * plain in-memory leaderboard per id on this device, kept for as long as the client that signed in
 * to it. It keeps the player's best score; the device's player is its only entry, so a kept score
 * ranks 1 in every span and collection. As the service, it throws when the client is not connected.
 */
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public static final Leaderboards Leaderboards = new DeviceLeaderboards();

    private Games() {
    }

    private static final class DeviceLeaderboards implements Leaderboards {
        private final Map<GoogleApiClient, Map<String, Long>> bestScores = new WeakHashMap<GoogleApiClient, Map<String, Long>>();

        private Map<String, Long> bestScores(GoogleApiClient apiClient) {
            Map<String, Long> scores = bestScores.get(apiClient);
            if (scores == null) {
                scores = new HashMap<String, Long>();
                bestScores.put(apiClient, scores);
            }
            return scores;
        }

        @Override
        public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            Long best = bestScores(apiClient).get(leaderboardId);
            if (best == null || score > best) {
                bestScores(apiClient).put(leaderboardId, score);
            }
        }

        @Override
        public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }

        @Override
        public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        @Override
        public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
                GoogleApiClient apiClient, String leaderboardId, int span, int leaderboardCollection) {
            if (!apiClient.isConnected()) {
                throw new IllegalStateException("GoogleApiClient must be connected.");
            }
            Long best = bestScores(apiClient).get(leaderboardId);
            final Status status = new Status(CommonStatusCodes.SUCCESS);
            final LeaderboardScore score = best == null ? null : new LeaderboardScore(1, String.valueOf(best));
            return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public LeaderboardScore getScore() {
                    return score;
                }
            });
        }
    }
}
