/*
 * Runs the game with the device language set to Spanish through the es qualifier. It checks that
 * the menu and pause texts come from the Spanish strings and that an untranslated key comes back
 * as itself.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.KeyEvent;

import eu.evteto.services.localization.LanguageManager;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

	@Test
	@Config(qualifiers = "es")
	public void textsComeInTheDeviceLanguage() {
		Host host = Host.started();
		assertTrue(ShadowLabel.drawn.contains("Iniciar sesión"));
		host.play();
		host.press(KeyEvent.KEYCODE_P);
		assertTrue(ShadowLabel.drawn.contains("PAUSA"));
		// The score label joins the translated word and the integer score.
		assertTrue(ShadowLabel.drawn.contains("Puntos " + (int) Squared.score));
		// A key with no translation stands for itself.
		assertEquals("Day", LanguageManager.getInstance().getString("Day"));
	}
}
