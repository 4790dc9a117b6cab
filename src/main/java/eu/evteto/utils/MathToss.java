/*
 * Small math helper. For example, lowPass with value 10, previous 0 and factor 0.75 gives 0 * 0.75
 * + 10 * 0.25 = 2.5.
 */
package eu.evteto.utils;

public class MathToss {

	/**
	 * Low-pass filter: factor weighs the previous value, so 0 follows value at once and values
	 * near 1 smooth strongly.
	 */
	public static float lowPass(float value, float previous, float factor) {
		return previous * factor + value * (1 - factor);
	}
}
