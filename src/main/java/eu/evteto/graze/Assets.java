/*
 * Holds static scale factors that convert between screen pixels, density-independent pixels (dp),
 * world meters and texture pixels, plus the screen size in meters. Until setup runs every factor
 * is 1, so each conversion returns its input unchanged. getDensity supplies the pixels-per-dp
 * figure to setup and to the dp helpers. It takes that figure from the device field when it is
 * set, and from the graphics backend otherwise.
 */
package eu.evteto.graze;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

import eu.evteto.mobile.Device;

public class Assets {
	public static Device device;
	private static final String TAG = "Assets";
	
	private static Vector2 screenMeters = new Vector2(1,1);
	private static Vector2 metersToPx = new Vector2(1,1);
	private static Vector2 pxToMeters = new Vector2(1,1);
	
	private static Vector2 texToMeters = new Vector2(1,1);
	
	public static float texMetersW (float value) {
		return texToMeters.x * value;
	}
	
	public static float texMetersH (float value) {
		return texToMeters.y * value;
	}
	
	public static float width(float value) {
		return pxToMeters.x * value;
	}
	
	public static float height(float value) {
		return pxToMeters.y * value;
	}
	
	/**
	 * Goes from dp to meters by way of pixels: with density 3 and 40 dp per meter, 20 dp becomes
	 * 60 px and then 60/120 = 0.5 m.
	 */
	public static float widthdp(float value) {
		return width(value * Assets.getDensity());
	}
	
	public static float heightdp(float value) {
		return height(value * Assets.getDensity());
	}
	
	public static float getWidthPx(float value) {
		return metersToPx.x * value;
	}
	
	public static float getHeightPx(float value) {
		return metersToPx.y * value;
	}
	
	public static float getWidthDp(float value) {
		return getWidthPx(value) / Assets.getDensity();
	}
	
	public static float getHeightDp(float value) {
		return getHeightPx(value) / Assets.getDensity();
	}
	
	/**
	 * With a 1080x1920 px screen, density 3 and 40 dp per meter, the screen is 360x640 dp and 9x16
	 * m, and 1 m is 120 px. The camera position is added to rather than set, so a camera at the
	 * origin ends with world (0,0) at the bottom-left corner.
	 */
	public static void setup(OrthographicCamera worldCamera, float dpsPerMeter, float texPixelsPerMeter) {
		
		texToMeters.set(1.0f/texPixelsPerMeter, 1.0f/texPixelsPerMeter);
		
		float screenWidth = Gdx.graphics.getWidth() / Assets.getDensity();
		float screenHeight = Gdx.graphics.getHeight() / Assets.getDensity();
		
		Gdx.app.debug(TAG, "1 meter = " + dpsPerMeter + "dps." +  "Screen dps ("+ screenWidth + ", " + screenHeight + ")");
		
		screenMeters.set(screenWidth / dpsPerMeter, screenHeight / dpsPerMeter);
		metersToPx.set(Assets.getDensity() * dpsPerMeter, Assets.getDensity() * dpsPerMeter);
		pxToMeters.set(1 / (Assets.getDensity() * dpsPerMeter), 1 / (Assets.getDensity() * dpsPerMeter));
		
		Gdx.app.debug(TAG, "1 meter = " + metersToPx.x + "px.");
		Gdx.app.debug(TAG, "1 px = (" + pxToMeters.x + ", " + pxToMeters.y + ")meters");
		Gdx.app.debug(TAG, "Screen ratio is (" + screenMeters.x + ", " + screenMeters.y + ")meters");
		
		worldCamera.viewportWidth = screenMeters.x;
		worldCamera.viewportHeight = screenMeters.y;
		worldCamera.position.add(screenMeters.x/2, screenMeters.y/2, 0);
		worldCamera.update();
	}
	
	public static float getDensity() {
		if (device == null) {
			return Gdx.graphics.getDensity();
		}
		
		return device.density;
	}
	
	
}
