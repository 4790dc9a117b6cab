/*
 * Stand-in for Google Play Games' LeaderboardScore, which is not served: a rank and the score as
 * shown.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rank;
    private final String displayScore;

    public LeaderboardScore(long rank, String displayScore) {
        this.rank = rank;
        this.displayScore = displayScore;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayScore() {
        return displayScore;
    }
}
