/*
 * A Skin built over a given texture atlas; ExtendedSkinLoader constructs it.
 */
package eu.evteto.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ExtendedSkin extends Skin {

	public ExtendedSkin(TextureAtlas atlas) {
		super(atlas);
	}
}
