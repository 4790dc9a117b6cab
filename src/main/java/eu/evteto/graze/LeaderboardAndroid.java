/*
 * Translates between the game's leaderboard enums and Google Play Games integer constants and
 * string resources, in both directions for span and collection. Each method is a static switch
 * that throws a RuntimeException for any value it has no mapping for, so callers get an exception
 * rather than a fallback value. getLeaderboardId needs an Android Context because the ids are read
 * from string resources.
 */
package eu.evteto.graze;

import android.content.Context;

import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import eu.evteto.services.Leaderboard.LeaderboardCollection;
import eu.evteto.services.Leaderboard.LeaderboardName;
import eu.evteto.services.Leaderboard.LeaderboardSpan;

public class LeaderboardAndroid {

    /**
     * Private constructor: the class is only a holder of static mappings and is never
     * instantiated.
     */
    private LeaderboardAndroid() {
        
    }
    
    /**
     * Maps Daily, Weekly and AllTime to the matching TIME_SPAN constant; a null span throws
     * NullPointerException from the switch itself, before the default branch is reached.
     */
    public static int getSpanAPIValue(LeaderboardSpan span) {
        int apiValue;

        switch (span) {
            case Daily: apiValue = LeaderboardVariant.TIME_SPAN_DAILY;
                break;
            case Weekly: apiValue = LeaderboardVariant.TIME_SPAN_WEEKLY;
                break;
            case AllTime: apiValue = LeaderboardVariant.TIME_SPAN_ALL_TIME;
                break;
            default:
                throw new RuntimeException("Unknown API value in google-play-service library for span '" + span + "'");
        }
        
        return apiValue;
    }
    
    /**
     * Only Public and Social have a mapping; any other constant ends in the default branch and
     * throws.
     */
    public static int getCollectionAPIValue(LeaderboardCollection collection) {
        int apiValue;

        switch (collection) {
            case Public: apiValue = LeaderboardVariant.COLLECTION_PUBLIC;
                break;
            case Social: apiValue = LeaderboardVariant.COLLECTION_SOCIAL;
                break;
            default:
                throw new RuntimeException("Unknown API value in google-play-service library for collection '" + collection + "'");
        }
        
        return apiValue;
    }

    /**
     * Inverse of getSpanAPIValue, so a round trip returns the original span; any integer other
     * than the three TIME_SPAN constants throws.
     */
    public static LeaderboardSpan getSpanValue(int apiValue) {
        LeaderboardSpan span;

        switch (apiValue) {
            case LeaderboardVariant.TIME_SPAN_DAILY: span = LeaderboardSpan.Daily;
                break;
            case LeaderboardVariant.TIME_SPAN_WEEKLY: span = LeaderboardSpan.Weekly;
                break;
            case LeaderboardVariant.TIME_SPAN_ALL_TIME: span = LeaderboardSpan.AllTime;
                break;
            default:
                throw new RuntimeException("Unknown enum value in google-play-service library for span api value '" + apiValue + "'");
        }
        
        return span;
    }
    
    /**
     * Inverse of getCollectionAPIValue; only COLLECTION_PUBLIC and COLLECTION_SOCIAL are accepted,
     * and other integers throw.
     */
    public static LeaderboardCollection getCollectionValue(int apiValue) {
        LeaderboardCollection collection;

        switch (apiValue) {
            case LeaderboardVariant.COLLECTION_PUBLIC: collection = LeaderboardCollection.Public;
                break;
            case LeaderboardVariant.COLLECTION_SOCIAL: collection = LeaderboardCollection.Social;
                break;
            default:
                throw new RuntimeException("Unknown enum value in google-play-service library for collection api value '" + apiValue + "'");
        }
        
        return collection;
    }
    
    /**
     * Reads the id string for Normal or Survival from the app's string resources through the given
     * context; MainActivity.getLeaderboardId repeats the same mapping, so a new leaderboard needs
     * adding in both places.
     */
    public static String getLeaderboardId(LeaderboardName leaderboard, Context context) {
        String leaderboardId;

        switch (leaderboard) {
            case Normal: leaderboardId = context.getString(R.string.leaderboard_normal_mode);
                break;
            case Survival: leaderboardId = context.getString(R.string.leaderboard_survival_mode);
                break;
            default:
                throw new RuntimeException("No leaderboard associated with enum " + leaderboard);
        }
        
        return leaderboardId;
    }

}
