/*
 * A ProgressBar subclass that passes range, step size, orientation and style straight to
 * ProgressBar.
 */
package eu.evteto.utils;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;

public class ProgressBarExtended extends ProgressBar {

	public ProgressBarExtended(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style) {
		super(min, max, stepSize, vertical, style);
	}
}
