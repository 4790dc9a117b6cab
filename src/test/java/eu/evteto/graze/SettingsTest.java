/*
 * Robolectric tests of the settings screen and Play Games sign-in, driven through Host. The first
 * taps settings and checks that the whole stage root slides one screen width left and back. In
 * between, the G+ button toggles sign-in in both PlayGames and the activity, with its label going
 * from Sign In to Sign Out, then to Disconnected, then back to Sign In. The second signs in,
 * returns an activity result to the GameHelper, and checks that the sign-in survives a stop and a
 * fresh start.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import eu.evteto.services.PlayGames;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Child 1 of the settings menu is read as the G+ button's label; child 0, the button itself,
	 * is what the test taps.
	 */
	private static String gplusLabel(Host host) {
		return ((Label) Host.child(host.actor(Host.SETTINGS_MENU), 1)).getText().toString();
	}

	@Test
	public void settingsSlidesAsideAndTheGPlusButtonSignsInAndOut() {
		Host host = Host.started();
		host.tap(host.actor(Host.SETTINGS));
		host.run(0.7f);
		// The slide moves the stage root itself, so after 0.7 s the root must have settled at
		// minus one screen width, within 0.01.
		assertEquals(-Host.WIDTH, host.game().getStage().getRoot().getX(), 0.01f);

		Actor gplus = Host.child(host.actor(Host.SETTINGS_MENU), 0);
		host.tap(gplus);
		host.frame();
		assertTrue(PlayGames.isSignInSucceded());
		assertTrue(host.activity.isSignedIn());
		// One frame after a successful sign-in the label still reads Sign In; only the two seconds
		// run below turn it into Sign Out.
		assertEquals("Sign In", gplusLabel(host));
		host.run(2);
		assertEquals("Sign Out", gplusLabel(host));

		host.tap(gplus);
		// Signing out shows Disconnected at once, with no frame run, and clears the state in both
		// PlayGames and the activity.
		assertEquals("Disconnected", gplusLabel(host));
		assertFalse(PlayGames.isSignInSucceded());
		assertFalse(host.activity.isSignedIn());
		host.run(2);
		assertEquals("Sign In", gplusLabel(host));

		host.tap(host.actor(Host.SETTINGS_BACK));
		host.run(0.7f);
		assertEquals(0, host.game().getStage().getRoot().getX(), 0.01f);
	}

	@Test
	public void gameHelperFollowsTheActivityAndRemembersTheSignIn() {
		Host host = Host.started();
		PlayGames.onSignInPressed();
		host.frame();
		host.tap(host.actor(Host.SCOREBOARD));
		// Answers the activity the scoreboard started with RESULT_OK, which is -1, so the
		// GameHelper log must show request code 1 and response -1.
		shadowOf(host.activity).receiveResult(shadowOf(host.activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		assertTrue(ShadowLog.getLogsForTag("GameHelper").toString().contains("onActivityResult(1, -1)"));

		// Stopping only disconnects the client, so isSignedIn turns false while the saved sign-in
		// flag lets the next start sign in silently.
		host.controller.stop();
		assertFalse(host.activity.isSignedIn());

		// The next start signs in silently, and the menu offers to sign out.
		Host next = Host.started();
		assertTrue(next.activity.isSignedIn());
		assertTrue(PlayGames.isSignInSucceded());
		assertEquals("Sign Out", gplusLabel(next));
	}
}
