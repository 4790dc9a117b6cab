/*
 * Lets the tween engine animate a libGDX Vector3 as all three coordinates, the x and y pair, or a
 * single axis, chosen by tween type.
 */
package eu.evteto.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector3;

public class Vector3Accesor implements TweenAccessor<Vector3> {
	public static final int POSITION = 1;
	public static final int POSITION_XY = 2;
	public static final int POSITION_X = 3;
	public static final int POSITION_Y = 4;
	public static final int POSITION_Z = 5;

	@Override
	public int getValues(Vector3 target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case POSITION:
			returnValues[0] = target.x;
			returnValues[1] = target.y;
			returnValues[2] = target.z;
			// Each case returns the number of slots it filled in returnValues, and setValues reads
			// that same number back. For example, POSITION_XY fills two slots and later writes
			// only x and y.
			return 3;
		case POSITION_XY:
			returnValues[0] = target.x;
			returnValues[1] = target.y;
			return 2;
		case POSITION_X:
			returnValues[0] = target.x;
			return 1;
		case POSITION_Y:
			returnValues[0] = target.y;
			return 1;
		case POSITION_Z:
			returnValues[0] = target.z;
			return 1;
		}

		// An unknown tween type fills nothing; setValues ignores it too.
		return 0;
	}

	@Override
	public void setValues(Vector3 target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case POSITION:
			target.set(newValues[0], newValues[1], newValues[2]);
			break;
		case POSITION_XY:
			// Writing fields one by one keeps z unchanged for the xy tween.
			target.x = newValues[0];
			target.y = newValues[1];
			break;
		case POSITION_X:
			target.x = newValues[0];
			break;
		case POSITION_Y:
			target.y = newValues[0];
			break;
		case POSITION_Z:
			target.z = newValues[0];
			break;
		}
	}
}
