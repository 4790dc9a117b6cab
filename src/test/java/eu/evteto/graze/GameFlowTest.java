/*
 * Drives whole games through the Android view as a player would: sign in, start from the menu,
 * steer by touch and keys, and lose by letting blocks push the square off. It then checks the
 * drawn texts, the score stored on the Play Games leaderboard and the way back to the menu. It
 * also covers pausing by key and by button, and how Back leads from the game to the menu and from
 * the menu out of the activity.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import eu.evteto.services.PlayGames;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	/**
	 * Reads the signed-in player's all-time public score. The one-element array carries the value
	 * out of the callback; null comes back if the callback has not run by the time the method
	 * returns.
	 */
	private static LeaderboardScore best(Host host, String leaderboardId) {
		LeaderboardScore[] score = new LeaderboardScore[1];
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(host.activity.getApiClient(), leaderboardId,
				LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
				.setResultCallback((Leaderboards.LoadPlayerScoreResult result) -> score[0] = result.getScore());
		return score[0];
	}

	@Test
	public void normalGameFromPlayToGameOverSubmitsTheScoreAndReturnsToTheMenu() {
		Host host = Host.started();
		// Signs in before playing, so the game-over score can be read back through best().
		PlayGames.onSignInPressed();
		host.frame();

		host.play();
		assertTrue(Squared.canEarnScore);

		// Steering: a finger on the left half moves the square left, on the right half right.
		float x = host.game().getSquare().pos.x;
		// x = 100 lies in the left half of the 480-wide screen. 0.2 s of frames is 13 frames of
		// steering.
		host.touch(MotionEvent.ACTION_DOWN, 100, 400);
		host.run(0.2f);
		host.touch(MotionEvent.ACTION_UP, 100, 400);
		assertTrue(host.game().getSquare().pos.x < x);
		x = host.game().getSquare().pos.x;
		// The D key steers right, like a touch on the right half.
		host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D);
		host.run(0.2f);
		host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D);
		assertTrue(host.game().getSquare().pos.x > x);

		host.loseGame();
		host.frame();
		// Read after the game-over frame, so the cast gives the integer that the Score text shows.
		int score = (int) Squared.score;
		assertTrue(score > 0);
		assertTrue(ShadowLabel.drawn.contains("GAME OVER"));
		assertTrue(ShadowLabel.drawn.contains("Score " + score));
		// Normal mode submits the score as it is, so the leaderboard shows the same integer.
		assertEquals(String.valueOf(score), best(host, "leaderboard_normal_mode").getDisplayScore());

		// Back does nothing while GAME OVER shows; the menu comes back after 4 s.
		host.press(KeyEvent.KEYCODE_BACK);
		assertEquals(Squared.GameStatus.Playing, Squared.gameStatus);
		// Up to 6 s covers the 4 s that GAME OVER stays on screen.
		host.runUntil(6, () -> Squared.gameStatus == Squared.GameStatus.Menu);
		assertFalse(ShadowLabel.drawn.contains("GAME OVER"));

		// A second game pauses with its texts too.
		host.play();
		host.press(KeyEvent.KEYCODE_P);
		assertTrue(ShadowLabel.drawn.contains("PAUSED"));
	}

	@Test
	public void survivalGameShowsTheTimeAndSubmitsMilliseconds() {
		Host host = Host.started();
		PlayGames.onSignInPressed();
		// Child (0, 1) of the bottom menu is the Survival mode button.
		host.tap(Host.child(host.actor(Host.BOTTOM_MENU), 0, 1));
		assertEquals(Squared.GameMode.Survival, Squared.gameMode);

		host.play();
		host.run(0.5f);
		// The running time is drawn as two digits, a point and two more digits, such as 00.48. If
		// nothing matches, the failure message lists the drawn texts.
		assertTrue(ShadowLabel.drawn.toString(), ShadowLabel.drawn.stream().anyMatch(text -> text.matches("\\d\\d\\.\\d\\d")));

		host.loseGame();
		host.frame();
		assertTrue(ShadowLabel.drawn.contains("Time " + Squared.getFormattedTime(Squared.finalTime)));
		// Survival submits milliseconds: a final time of 12.5 s is stored as 12500.
		assertEquals(String.valueOf((int) (Squared.finalTime * 1000)),
				best(host, "leaderboard_survival_mode").getDisplayScore());
	}

	@Test
	public void pauseByKeyAndButtonShowsTheScoreAndThePlayButtonResumes() {
		Host host = Host.started();
		host.play();
		host.press(KeyEvent.KEYCODE_P);
		assertTrue(Squared.paused);
		assertTrue(ShadowLabel.drawn.contains("PAUSED"));
		assertTrue(ShadowLabel.drawn.contains("Score " + (int) Squared.score));
		float time = Squared.time;
		host.run(0.3f);
		// While paused, the game clock stands still through 0.3 s of frames.
		assertEquals(time, Squared.time, 0);

		// Without a multitouch screen the one play button counts as both; releasing it resumes.
		host.tap(Host.child(host.actor(Host.PLAY_BUTTONS), 0));
		assertFalse(Squared.paused);

		// Tapping the pause actor pauses the game again.
		host.tap(host.actor(Host.PAUSE));
		assertTrue(Squared.paused);
	}

	@Test
	public void backGoesFromTheGameToTheMenuAndFromTheMenuOut() {
		Host host = Host.started();
		host.play();
		host.press(KeyEvent.KEYCODE_P);
		// Back in a paused game returns to the menu and clears the pause, and the activity stays
		// open.
		host.press(KeyEvent.KEYCODE_BACK);
		assertEquals(Squared.GameStatus.Menu, Squared.gameStatus);
		assertFalse(Squared.paused);
		assertFalse(host.activity.isFinishing());

		// Waits a second of frames before tapping the menu's back actor. Finishing the activity
		// shows only after one more frame.
		host.run(1);
		host.tap(host.actor(Host.BACK));
		host.frame();
		assertTrue(host.activity.isFinishing());
	}
}
