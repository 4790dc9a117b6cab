/*
 * Declares a LeaderboardPosition record of rank, score and timeSinceUpdated; the cache reports it
 * is not ready and returns -1 for both max scores.
 */
package eu.evteto.graze;

public class LeaderboardCache {

    public static class LeaderboardPosition {

        public long rank;
        public int score;
        public long timeSinceUpdated;

    }

    public LeaderboardCache() {

    }

    public boolean isReadyToReturnMaxScores() {
        return false;
    }

    public int getMaxScoreNormal() {
        return -1;
    }

    public int getMaxScoreSurvival() {
        return -1;
    }

}
