/*
 * Lets the tween engine read and write a libGDX Color's channels as float arrays, choosing the
 * channels by tween type.
 */
package eu.evteto.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

/** Accessor para tweenear colores. **/
public class ColorAccesor implements TweenAccessor<Color> {
	public static final int RGB = 1;
	public static final int RGBA = 2;
	public static final int ALPHA = 3;

	@Override
	public int getValues(Color target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case RGB:
			returnValues[0] = target.r;
			returnValues[1] = target.g;
			returnValues[2] = target.b;
			// The returned count tells the engine how many slots of returnValues are in use: 3 for
			// RGB, 4 for RGBA, 1 for ALPHA.
			return 3;
		case RGBA:
			returnValues[0] = target.r;
			returnValues[1] = target.g;
			returnValues[2] = target.b;
			returnValues[3] = target.a;
			return 4;
		case ALPHA:
			returnValues[0] = target.a;
			return 1;
		default:
			// An unknown tween type reports zero values, and setValues leaves the color unchanged
			// for it.
			return 0;
		}
	}

	@Override
	public void setValues(Color target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case RGB:
			target.r = newValues[0];
			target.g = newValues[1];
			target.b = newValues[2];
			break;
		case RGBA:
			// The other cases write single fields, which leaves the channels outside the tween
			// type untouched.
			target.set(newValues[0], newValues[1], newValues[2], newValues[3]);
			break;
		case ALPHA:
			target.a = newValues[0];
			break;
		}
	}
}
