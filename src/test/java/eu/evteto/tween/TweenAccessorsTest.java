/*
 * Plain JUnit tests of the Universal Tween Engine accessors for Vector2, Vector3 and Color.
 * One-second tweens are stepped in two halves and their targets checked. Asking any accessor for
 * an unknown tween type must read zero values.
 */
package eu.evteto.tween;

import static org.junit.Assert.*;

import org.junit.Test;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class TweenAccessorsTest {

	@Test
	public void vectorsAndColorsTweenThroughTheirAccessors() {
		// Must run before Tween.to, which looks up the registered accessor for each target's
		// class.
		GameTween.registerAccesors();
		TweenManager manager = new TweenManager();
		Vector2 position = new Vector2();
		Vector3 point = new Vector3(0, 0, 5);
		Color color = new Color(0, 0, 0, 1);
		Tween.to(position, Vector2Accesor.POSITION_Y, 1).target(8).start(manager);
		Tween.to(point, Vector3Accesor.POSITION_XY, 1).target(2, 4).start(manager);
		Tween.to(color, ColorAccesor.RGB, 1).target(1, 0.5f, 0.25f).start(manager);
		Color faded = new Color(0, 0, 0, 1);
		Tween.to(faded, ColorAccesor.RGBA, 1).target(1, 1, 1, 0).start(manager);
		// At half the duration the y is 4, half of its target 8.
		manager.update(0.5f);
		assertEquals(new Vector2(0, 4), position);
		manager.update(0.5f);
		assertEquals(new Vector2(0, 8), position);
		// Each type leaves the values outside it alone.
		assertEquals(new Vector3(2, 4, 5), point);
		// RGB writes only three channels, so alpha stays 1, while RGBA carries alpha down to 0.
		assertEquals(new Color(1, 0.5f, 0.25f, 1), color);
		assertEquals(new Color(1, 1, 1, 0), faded);
	}

	@Test
	public void unknownTweenTypesReadAndWriteNothing() {
		float[] values = new float[4];
		// 9 is a type none of the three accessors knows, so each reports 0 values written.
		assertEquals(0, new Vector2Accesor().getValues(new Vector2(1, 2), 9, values));
		assertEquals(0, new Vector3Accesor().getValues(new Vector3(1, 2, 3), 9, values));
		assertEquals(0, new ColorAccesor().getValues(Color.WHITE, 9, values));
		// ALPHA writes one value, the 0.5 alpha, into values[0].
		assertEquals(1, new ColorAccesor().getValues(new Color(0, 0, 0, 0.5f), ColorAccesor.ALPHA, values));
		assertEquals(0.5f, values[0], 0);
	}
}
