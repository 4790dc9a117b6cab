/*
 * Checks the bottom menu's idle dimming and how a touch brings it back to full alpha. Each step
 * sets the idle time just short of a threshold and draws frames past it.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static float menuAlpha(Host host) {
		return host.actor(Host.BOTTOM_MENU).getColor().a;
	}

	@Test
	public void idleMenuDimsAndATouchBrightensIt() {
		Host host = Host.started();
		// Starting at 5.9 s, 0.8 s of frames crosses 6 s, and the alpha is then 0.5.
		host.game().setAccIdleTime(5.9f);
		host.run(0.8f);
		assertEquals(0.5f, menuAlpha(host), 0);

		// Between 6 and 14 s the touch brightens the menu and still reaches the button.
		host.tap(Host.child(host.actor(Host.BOTTOM_MENU), 0, 1));
		assertEquals(Squared.GameMode.Survival, Squared.gameMode);
		host.run(0.3f);
		assertEquals(1, menuAlpha(host), 0);

		host.game().setAccIdleTime(13.9f);
		host.run(0.8f);
		// Past 14 s the alpha has dropped to 0.15.
		assertEquals(0.15f, menuAlpha(host), 0.001f);

		// After 14 s the touch only brightens it.
		host.tap(Host.child(host.actor(Host.BOTTOM_MENU), 0, 0));
		// Still Survival: the tap on child (0, 0) did not change the mode.
		assertEquals(Squared.GameMode.Survival, Squared.gameMode);
		host.run(0.4f);
		assertEquals(1, menuAlpha(host), 0);
	}
}
