/*
 * Checks four things in GameResources: sound playback against a world camera, the light shader
 * cache, where game files are read from and written to, and the mapping of screen points into draw
 * and world coordinates. The camera set here is shared static state, so it is cleared after each
 * test.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

@RunWith(RobolectricTestRunner.class)
public class GameResourcesTest {

	/** A camera showing draw space 0..480 x 0..800, as the game's. */
	private static OrthographicCamera camera() {
		OrthographicCamera camera = new OrthographicCamera(Host.WIDTH, Host.HEIGHT);
		camera.position.set(Host.WIDTH / 2, Host.HEIGHT / 2, 0);
		camera.update();
		return camera;
	}

	@After
	public void dropCamera() {
		GameResources.setWorldCamera(null);
	}

	@Test
	public void soundsPanAndFadeWithTheirWorldPositionAndStop() {
		Host.started();
		// Clears what earlier sounds recorded, so played.get(0) is the first call below. Each
		// entry holds volume, pitch and pan.
		ShadowAndroidSound.played.clear();
		GameResources.setWorldCamera(camera());

		// World y is three times draw y: (360, 1200) is drawn at (360, 400), three quarters across.
		GameResources.playSound(GameSound.Coin, 1.2f, 360, 1200, 0.5f);
		// Three quarters across gives pan 0.75 * 2 - 1 = 0.5; the volume 0.5 and pitch 1.2 are the
		// ones passed in.
		assertArrayEquals(new float[] { 0.5f, 1.2f, 0.5f }, ShadowAndroidSound.played.get(0), 0.0001f);
		// At the left edge the volume falls to a half; past 1.2 screen widths nothing plays.
		GameResources.playSound(GameSound.ClickWeep, false, 0, 1200);
		assertArrayEquals(new float[] { 0.05f, 1, -1 }, ShadowAndroidSound.played.get(1), 0.0001f);
		// x = 1000 is more than twice the 480-pixel width away, so nothing plays and the count
		// stays at 2.
		GameResources.playSound(GameSound.Coin, false, 1000, 1200);
		assertEquals(2, ShadowAndroidSound.played.size());

		// Land_Ground plays nothing and returns -1, and stopSound accepts that id.
		assertEquals(-1, GameResources.playSound(GameSound.Land_Ground, false));
		assertEquals(2, ShadowAndroidSound.played.size());
		GameResources.stopSound(GameSound.Land_Ground, -1);
		// A given volume scales the sound's own once.
		long id = GameResources.playSound(GameSound.ClickWeep, 1, 0.5f);
		// The given 0.5 times the sound's own volume gives 0.05, the same as the left-edge value
		// above. Pan is 0 when no position is given.
		assertArrayEquals(new float[] { 0.05f, 1, 0 }, ShadowAndroidSound.played.get(2), 0.0001f);
		GameResources.stopSound(GameSound.ClickWeep, id);
		// Only the id returned by the last play is recorded as stopped; the stop with -1 above
		// left no entry.
		assertEquals(java.util.Arrays.asList(id), ShadowAndroidSound.stopped);
	}

	@Test
	public void lightShaderIsBuiltOnceAndKept() {
		Host.started();
		ShaderProgram shader = GameResources.getLightShader();
		assertTrue(shader.isCompiled());
		assertSame(shader, GameResources.getLightShader());
	}

	@Test
	public void gameFilesAreReadFromTheAssetsAndWrittenLocally() {
		Host.started();
		// Reading gives an Internal file when the asset exists and writing always gives a Local
		// one. A missing asset falls back to Local.
		assertEquals(FileType.Internal, GameResources.getGameFile("data/", "uiskin_new", ".json", false).type());
		assertEquals(FileType.Local, GameResources.getGameFile("data/", "uiskin_new", ".json", true).type());
		assertEquals(FileType.Local, GameResources.getGameFile("data/", "missing", ".txt", false).type());
	}

	@Test
	public void screenPointsMapToDrawAndWorldSpace() {
		Host.started();
		GameResources.setWorldCamera(camera());
		Vector2 out = new Vector2();
		GameResources.screenToDraw(120, 200, out);
		// Screen y runs down from the top, so y = 200 becomes 800 - 200 = 600 in draw space. World
		// y is three times that, 1800.
		assertEquals(new Vector2(120, 600), out);
		GameResources.screenToWorld(120, 200, out);
		assertEquals(new Vector2(120, 1800), out);
		GameResources.cameraCenterToWorld(out);
		// The camera centre, (240, 400) in draw space, is (240, 1200) in the world.
		assertEquals(new Vector2(240, 1200), out);
	}
}
