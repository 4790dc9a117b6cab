/*
 * Runs Host frames in a loop bounded by real seconds rather than game time. How many frames fall
 * into each printed second therefore depends on how fast each frame runs.
 */
package eu.evteto.graze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android would and lets it run for graze.seconds seconds (default 20),
 * printing its log and, once a second, the game's state and the texts it draws. Run it with
 * mvn -q test -Dtest=GrazeStart [-Dgraze.seconds=N]; the bot plays behind the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GrazeStart {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Host host = new Host();
		int seconds = Integer.getInteger("graze.seconds", 20);
		String screen = "";
		for (int second = 1; second <= seconds; second++) {
			// Frames are drawn until a real second has passed; each Host frame sleeps 16 ms, so at
			// most about 62 fit.
			for (long end = System.nanoTime() + 1000000000L; System.nanoTime() < end;) {
				host.frame();
				// The screen's class name is printed only when it changes, such as once on
				// reaching GameScreen.
				if (!host.screen().getClass().getSimpleName().equals(screen)) {
					screen = host.screen().getClass().getSimpleName();
					System.out.println("screen: " + screen);
				}
			}
			System.out.println("[" + second + " s] status: " + Squared.gameStatus + ", mode: " + Squared.gameMode
					+ ", score: " + (int) Squared.score + ", texts: " + ShadowLabel.drawn);
		}
	}
}
