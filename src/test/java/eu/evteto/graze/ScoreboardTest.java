/*
 * Checks the scoreboard table's rank cells. Each column holds one time span's ranks, with cell 3
 * the friends rank and cell 4 the world rank. A cell shows a cross, a SpriteDrawable image, a
 * number, or a medal or crown. Ranks reach the table through Play Games after sign-in and are
 * fetched again when the bottom menu's child (0, 0) is tapped. Tapping the table opens the
 * leaderboards only while signed in.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.games.Games;

import eu.evteto.graze.ui.ScoreboardTable;
import eu.evteto.services.Leaderboard;
import eu.evteto.services.Leaderboard.LeaderboardCollection;
import eu.evteto.services.Leaderboard.LeaderboardSpan;
import eu.evteto.services.PlayGames;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {

	/** The rank widget of a column (0 day, 1 week, 2 all time), friends (3) or world (4). */
	private static Actor rank(Host host, int column, int cell) {
		ScoreboardTable table = (ScoreboardTable) host.actor(Host.SCOREBOARD);
		// Host.child(table, column) gives that column's Table, whose cells are then taken by
		// position.
		return ((com.badlogic.gdx.scenes.scene2d.ui.Table) Host.child(table, column)).getCells().get(cell).getActor();
	}

	private static boolean shows(Actor actor, String region) {
		// Compares region objects by identity, so the icon must be the exact atlas region that
		// findRegion returns.
		return actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == GameResources.findRegion(region);
	}

	private static void refresh(Host host) {
		host.tap(Host.child(host.actor(Host.BOTTOM_MENU), 0, 0));
	}

	@Test
	public void sixRanksComeThroughPlayGamesAsCrossEmptyOrMedalAndCrown() {
		Host host = Host.started();
		for (int column = 0; column < 3; column++) {
			// Before sign-in, every friends and world cell shows the cross.
			assertTrue(shows(rank(host, column, 3), "cross") && shows(rank(host, column, 4), "cross"));
		}

		PlayGames.onSignInPressed();
		host.run(0.6f);
		refresh(host);
		// Right after the refresh tap, the weekly friends cell holds a SpriteDrawable; one frame
		// later its drawable is null.
		assertTrue(((Image) rank(host, 1, 3)).getDrawable() instanceof SpriteDrawable);
		host.frame();
		assertNull(((Image) rank(host, 1, 3)).getDrawable());

		// One submitted score of 120 gives rank 1 in every span: medal_1 for friends and crown_1
		// for the world in all three columns.
		Leaderboard.get().onSubmitScore(Leaderboard.LeaderboardName.Normal, 120);
		host.run(0.6f);
		refresh(host);
		host.frame();
		for (int column = 0; column < 3; column++) {
			assertTrue(shows(rank(host, column, 3), "medal_1") && shows(rank(host, column, 4), "crown_1"));
		}
	}

	@Test
	public void rankGivesItsIcon() {
		Host host = Host.started();
		ScoreboardTable table = (ScoreboardTable) host.actor(Host.SCOREBOARD);
		table.updateIcon(LeaderboardSpan.Daily, LeaderboardCollection.Social, 42);
		Label label = (Label) rank(host, 0, 3);
		// Rank 42 in the daily friends cell is shown as text in the scoreboard-rank style; rank
		// 100 below uses the small style.
		assertEquals("42", label.getText().toString());
		assertSame(GameResources.getLabelStyle("scoreboard-rank"), label.getStyle());
		table.updateIcon(LeaderboardSpan.Weekly, LeaderboardCollection.Public, 100);
		assertSame(GameResources.getLabelStyle("scoreboard-rank-small"), ((Label) rank(host, 1, 4)).getStyle());
		// Top ranks show icons instead of numbers: medals in the friends cells and crowns in the
		// world cells.
		table.updateIcon(LeaderboardSpan.AllTime, LeaderboardCollection.Social, 3);
		assertTrue(shows(rank(host, 2, 3), "medal_3"));
		table.updateIcon(LeaderboardSpan.AllTime, LeaderboardCollection.Public, 2);
		assertTrue(shows(rank(host, 2, 4), "crown_2"));
		// ERROR_ICON shows the cross, while -5 shows a SpriteDrawable image, as after a refresh.
		table.updateIcon(LeaderboardSpan.Daily, LeaderboardCollection.Public, ScoreboardTable.ERROR_ICON);
		assertTrue(shows(rank(host, 0, 4), "cross"));
		table.updateIcon(LeaderboardSpan.Daily, LeaderboardCollection.Public, -5);
		assertTrue(((Image) rank(host, 0, 4)).getDrawable() instanceof SpriteDrawable);
	}

	@Test
	public void tappingTheScoreboardOpensTheLeaderboardsOnlyWhenSignedIn() {
		Host host = Host.started();
		host.tap(host.actor(Host.SCOREBOARD));
		// Without sign-in, the tap starts no activity.
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());

		PlayGames.onSignInPressed();
		host.tap(host.actor(Host.SCOREBOARD));
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host.activity)
				.getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS, started.intent.getAction());
		// The leaderboards activity is started for a result with request code 1.
		assertEquals(1, started.requestCode);
	}
}
