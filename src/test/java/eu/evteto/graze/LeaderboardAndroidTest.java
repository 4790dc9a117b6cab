/*
 * Checks LeaderboardAndroid's mapping between the app's leaderboard enums and Play Games API
 * values. It covers two sample mappings, a round trip for every span and collection, exceptions
 * for values outside the API's set, and the lookup of each leaderboard id from the app's string
 * resources.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import eu.evteto.services.Leaderboard.LeaderboardCollection;
import eu.evteto.services.Leaderboard.LeaderboardName;
import eu.evteto.services.Leaderboard.LeaderboardSpan;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardAndroidTest {

	@Test
	public void spansAndCollectionsMapBothWays() {
		assertEquals(LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardAndroid.getSpanAPIValue(LeaderboardSpan.Weekly));
		assertEquals(LeaderboardVariant.COLLECTION_SOCIAL,
				LeaderboardAndroid.getCollectionAPIValue(LeaderboardCollection.Social));
		// Every span must map to an API value and back to itself, so a new enum constant needs
		// both directions.
		for (LeaderboardSpan span : LeaderboardSpan.values()) {
			assertEquals(span, LeaderboardAndroid.getSpanValue(LeaderboardAndroid.getSpanAPIValue(span)));
		}
		for (LeaderboardCollection collection : LeaderboardCollection.values()) {
			assertEquals(collection,
					LeaderboardAndroid.getCollectionValue(LeaderboardAndroid.getCollectionAPIValue(collection)));
		}
	}

	@Test
	public void unknownApiValuesThrow() {
		// 7 and -1 match no span or collection, so both lookups throw.
		assertThrows(RuntimeException.class, () -> LeaderboardAndroid.getSpanValue(7));
		assertThrows(RuntimeException.class, () -> LeaderboardAndroid.getCollectionValue(-1));
	}

	@Test
	public void leaderboardIdsComeFromTheStringResources() {
		// GameFlowTest reads submitted scores back under these same id strings.
		assertEquals("leaderboard_normal_mode",
				LeaderboardAndroid.getLeaderboardId(LeaderboardName.Normal, RuntimeEnvironment.getApplication()));
		assertEquals("leaderboard_survival_mode",
				LeaderboardAndroid.getLeaderboardId(LeaderboardName.Survival, RuntimeEnvironment.getApplication()));
	}
}
