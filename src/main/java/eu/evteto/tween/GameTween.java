package eu.evteto.tween;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class GameTween {
	/**
	 * Call before starting tweens on Vector2, Vector3 or Color. A tween may hold at most 4
	 * waypoints and combine 4 values (Color's RGBA).
	 */
	public static void registerAccesors() {
		Tween.registerAccessor(Vector2.class, new Vector2Accesor());
		Tween.registerAccessor(Vector3.class, new Vector3Accesor());
		Tween.registerAccessor(Color.class, new ColorAccesor());
		Tween.setWaypointsLimit(4);
		Tween.setCombinedAttributesLimit(4);
	}
}
