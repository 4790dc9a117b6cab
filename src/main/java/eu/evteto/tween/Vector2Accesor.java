/*
 * Lets the tween engine animate a libGDX Vector2, either both coordinates together or one of them
 * alone, chosen by tween type.
 */
package eu.evteto.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class Vector2Accesor implements TweenAccessor<Vector2> {
	public static final int POSITION = 1;
	public static final int POSITION_X = 2;
	public static final int POSITION_Y = 3;

	@Override
	public int getValues(Vector2 target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case POSITION:
			returnValues[0] = target.x;
			returnValues[1] = target.y;
			// Returns how many slots were filled: 2 for both coordinates, 1 for a single one, and
			// 0 for an unknown type.
			return 2;
		case POSITION_X:
			returnValues[0] = target.x;
			return 1;
		case POSITION_Y:
			returnValues[0] = target.y;
			return 1;
		}

		return 0;
	}

	@Override
	public void setValues(Vector2 target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case POSITION:
			target.set(newValues[0], newValues[1]);
			break;
		case POSITION_X:
			// The untouched coordinate is passed back in from target, so only x changes.
			target.set(newValues[0], target.y);
			break;
		case POSITION_Y:
			target.set(target.x, newValues[0]);
			break;
		}
	}
}
