/*
 * Checks Assets.setup's conversions between pixels, dp and meters on the 480x800 screen. It first
 * uses the screen's own density, then a Device with density 2.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.OrthographicCamera;

import eu.evteto.mobile.Device;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	/**
	 * Assets.device is shared static state; clearing it keeps the density override out of other
	 * tests.
	 */
	@After
	public void dropDevice() {
		Assets.device = null;
	}

	@Test
	public void setupConvertsBetweenPixelsDpAndMetersForTheDensity() {
		Host.started();
		OrthographicCamera camera = new OrthographicCamera();
		Assets.setup(camera, 100, 50);
		// Robolectric's screen has density 1: 480x800 px are 4.8x8 meters.
		assertEquals(4.8f, camera.viewportWidth, 0.0001f);
		// The camera is centred vertically: 8 meters of height gives y = 4.
		assertEquals(4, camera.position.y, 0.0001f);
		assertEquals(2, Assets.texMetersW(100), 0);
		assertEquals(1, Assets.widthdp(100), 0.0001f);
		assertEquals(100, Assets.getHeightPx(1), 0.0001f);

		// A Device overrides the density: one meter is then 200 px, and dp and meters still agree.
		Assets.device = Device.Nexus4;
		assertEquals(2, Assets.getDensity(), 0);
		Assets.setup(new OrthographicCamera(), 100, 50);
		// At density 2, 1 meter is 200 px and 100 dp, so width(200) and heightdp(100) both come
		// back as 1 meter.
		assertEquals(200, Assets.getWidthPx(1), 0.0001f);
		assertEquals(1, Assets.width(200), 0.0001f);
		assertEquals(1, Assets.heightdp(100), 0.0001f);
		assertEquals(100, Assets.getHeightDp(1), 0.0001f);
	}
}
