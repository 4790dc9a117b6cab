/*
 * Robolectric test of the launch sequence. A fresh Host shows the splash screen and, within the
 * limit of 10 given to runUntil, the game screen. One second later, the menu state holds the
 * bottom menu, scoreboard and settings menu, and the span labels and Sign In have been drawn. In
 * the following second, the bot moves the square.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import eu.evteto.graze.ui.BottomMenu;
import eu.evteto.graze.ui.ScoreboardTable;
import eu.evteto.graze.ui.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsSplashThenMenuWithBotPlaying() {
		Host host = new Host();
		assertTrue(host.screen() instanceof SplashScreen);

		host.runUntil(10, () -> host.screen() instanceof GameScreen);
		host.run(1);
		assertEquals(Squared.GameStatus.Menu, Squared.gameStatus);
		assertTrue(host.actor(Host.BOTTOM_MENU) instanceof BottomMenu);
		assertTrue(host.actor(Host.SCOREBOARD) instanceof ScoreboardTable);
		assertTrue(host.actor(Host.SETTINGS_MENU) instanceof SettingsMenu);
		assertEquals(Touchable.enabled, host.actor(Host.BOTTOM_MENU).getTouchable());
		// ShadowLabel.drawn holds only what was drawn since the last frame began, so these texts
		// were all visible in the latest frame.
		assertTrue(ShadowLabel.drawn.containsAll(java.util.Arrays.asList("Day", "Week", "All", "Sign In")));

		// The bot steers the square; the hands follow its decision.
		float x = host.game().getSquare().pos.x;
		host.run(1);
		// Any change in the square's x over one second passes; the delta of 0 demands an exact
		// inequality.
		assertNotEquals(x, host.game().getSquare().pos.x, 0);
	}
}
