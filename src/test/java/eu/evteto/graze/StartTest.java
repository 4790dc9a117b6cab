package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsSplashThenMenuWithBotPlaying() {
		Host host = new Host();
		host.frame();
		assertTrue(host.screen() instanceof SplashScreen);
		host.runUntil(5, () -> host.screen() instanceof GameScreen);
		host.run(2);
		assertEquals(Squared.GameStatus.Menu, Squared.gameStatus);
	}
}
