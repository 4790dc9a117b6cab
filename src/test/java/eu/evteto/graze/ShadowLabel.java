/*
 * Robolectric shadow over scene2d Label.draw. It records the label's text when the label would
 * show, then draws it through the real method via a direct reflector.
 */
package eu.evteto.graze;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Notes the text of every label the game draws, so a test can read what the screen shows. */
@Implements(Label.class)
public class ShadowLabel {
	/** The texts drawn, not fully transparent, since Host's last frame began. */
	public static final List<String> drawn = new ArrayList<String>();

	@RealObject
	private Label label;

	@Implementation
	public void draw(Batch batch, float parentAlpha) {
		// Visible means its own alpha times the parent alpha is above zero; for example, a label
		// with alpha 1 inside a group faded to 0 is drawn but not recorded.
		if (label.getColor().a * parentAlpha > 0) {
			drawn.add(label.getText().toString());
		}
		// Must go through the @Direct reflector: calling label.draw here would re-enter this
		// shadow.
		reflector(LabelReflector.class, label).draw(batch, parentAlpha);
	}

	@ForType(Label.class)
	interface LabelReflector {
		@Direct
		void draw(Batch batch, float parentAlpha);
	}
}
