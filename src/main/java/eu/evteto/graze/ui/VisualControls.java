/*
 * Shows a pair of hand images, with the right one a horizontal mirror of the left, and lets
 * callers switch either hand between its normal and pressed artwork. All four drawables are built
 * once in the constructor, so setLeftHand and setRightHand only swap which ready-made drawable an
 * image shows.
 */
package eu.evteto.graze.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import eu.evteto.graze.Assets;
import eu.evteto.graze.GameResources;

public class VisualControls extends Table {

    private Sprite leftPressedSprite;
    private Sprite rightPressedSprite;

    private SpriteDrawable leftDrawable;
    private SpriteDrawable rightDrawable;
    private SpriteDrawable leftPressedDrawable;
    private SpriteDrawable rightPressedDrawable;

    private Image leftImage;
    private Image rightImage;

    public VisualControls() {
        TextureAtlas.AtlasRegion hand = GameResources.findRegion("hand");
        TextureAtlas.AtlasRegion handPressed = GameResources.findRegion("hand_pressed");

        // Not pressed
        Sprite leftSprite = new Sprite(hand);
        Sprite rightSprite = new Sprite(hand);
        // Both hands use one atlas region, and flipping the sprite on the x axis mirrors it for
        // the right hand without needing a separate image.
        rightSprite.flip(true, false);

        // Pressed
        leftPressedSprite = new Sprite(handPressed);
        rightPressedSprite = new Sprite(handPressed);
        rightPressedSprite.flip(true, false);

        // Drawables
        leftDrawable = new SpriteDrawable(leftSprite);
        rightDrawable = new SpriteDrawable(rightSprite);
        leftPressedDrawable = new SpriteDrawable(leftPressedSprite);
        rightPressedDrawable = new SpriteDrawable(rightPressedSprite);

        // Images
        leftImage = new Image(leftDrawable);
        rightImage = new Image(rightDrawable);

        // Add to screen
        add(leftImage).space(Assets.widthdp(112));
        add(rightImage).space(Assets.widthdp(112));
        pack();
    }

    /**
     * Passing the same value again only sets the same prebuilt drawable, so no new objects are
     * made per call.
     */
    public void setLeftHand(boolean pressed) {
        if(pressed) {
            leftImage.setDrawable(leftPressedDrawable);
        } else {
            leftImage.setDrawable(leftDrawable);
        }
    }
    public void setRightHand(boolean pressed) {
        if(pressed) {
            rightImage.setDrawable(rightPressedDrawable);
        } else {
            rightImage.setDrawable(rightDrawable);
        }
    }
}
