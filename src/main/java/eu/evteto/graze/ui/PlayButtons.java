/*
 * Shows a pair of on-screen press buttons and reports when the player holds both and when that
 * hold ends. Right-side sprites are horizontally flipped copies of the left ones. Each button's
 * pressed image switches between a single-press and a both-press sprite to match what is held.
 * Per-button down flags decide when onBothPress fires, and a shared flag makes onRelease fire once
 * per such press. Only one button is shown on devices without multitouch, and one press then
 * counts as both.
 */
package eu.evteto.graze.ui;

import static eu.evteto.graze.GameResources.findRegion;
import static eu.evteto.graze.Squared.vibrateButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Peripheral;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public abstract class PlayButtons extends Table {
	/**
	 * Which buttons are currently held; onBothPress fires once both are set.
	 */
	private boolean leftDown = false;
	private boolean rightDown = false;
	/**
	 * Set when onBothPress fires, cleared by the first touchUp after it, so onRelease runs at most
	 * once per both-press.
	 */
	private boolean callRelease = false;
	
	private Sprite left0Sprite = new AtlasSprite(findRegion("pause_press0_0"));
	private Sprite right0Sprite = new AtlasSprite(findRegion("pause_press0_0"));
	
	private Sprite left1Sprite;
	private Sprite right1Sprite;
	private Sprite left2Sprite;
	private Sprite right2Sprite;
	
	private ImageButton leftButton;
	private ImageButton rightButton;
	
	
	public PlayButtons() {
		// Flipping on x only mirrors the right sprite into the left one's shape.
		right0Sprite.flip(true, false);
		
		left1Sprite = new AtlasSprite(findRegion("pause_press1"));
		right1Sprite = new AtlasSprite(findRegion("pause_press1"));
		right1Sprite.flip(true, false);
		
		left2Sprite = new AtlasSprite(findRegion("pause_press2"));
		right2Sprite = new AtlasSprite(findRegion("pause_press2"));
		right2Sprite.flip(true, false);
		
		leftButton = new ImageButton(new SpriteDrawable(left0Sprite), new SpriteDrawable(left1Sprite));
		rightButton = new ImageButton(new SpriteDrawable(right0Sprite), new SpriteDrawable(right1Sprite));
		
		// Without multitouch a single button press counts as pressing both
		leftButton.addListener(new ClickListener() {
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				vibrateButton();
				leftDown = true;
				// Example: the left button goes down while the right is held, so onBothPress
				// fires. Lifting left then fires onRelease, and lifting right afterwards fires
				// nothing, because callRelease is already false.
				if (rightDown || !Gdx.input.isPeripheralAvailable(Peripheral.MultitouchScreen)) {
					setPressed2Buttons();
					callRelease = true;
					onBothPress();
				}
				
				// Returning true claims the touch, so this listener also gets the matching
				// touchUp.
				return true;
			};
			
			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leftDown = false;
				// A single button is all that can still be held here, so the pressed image goes
				// back to the single-press sprite.
				setPressed1Buttons();
				if (callRelease) {
					onRelease();
					callRelease = false;
				}
			};
		});
		
		rightButton.addListener(new ClickListener() {
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				vibrateButton();
				rightDown = true;
				if (leftDown || !Gdx.input.isPeripheralAvailable(Peripheral.MultitouchScreen)) {
					setPressed2Buttons();
					callRelease = true;
					onBothPress();
				}
				
				return true;
			};
			
			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				rightDown = false;
				setPressed1Buttons();
				if (callRelease) {
					onRelease();
					callRelease = false;
				}
			};
		});
		
		add(leftButton).space(18);
		// The right button exists either way but is laid out only on multitouch screens; otherwise
		// the left button alone triggers onBothPress.
		if (Gdx.input.isPeripheralAvailable(Peripheral.MultitouchScreen))
			add(rightButton).space(18);
		pack();
	}
	
	
	/**
	 * Swaps the down drawable in each button's style; the next draw of a pressed button picks up
	 * the new sprite.
	 */
	private void setPressed2Buttons() {
		leftButton.getStyle().down = new SpriteDrawable(left2Sprite);
		rightButton.getStyle().down = new SpriteDrawable(right2Sprite);
	}
	
	private void setPressed1Buttons() {
		leftButton.getStyle().down = new SpriteDrawable(left1Sprite);
		rightButton.getStyle().down = new SpriteDrawable(right1Sprite);
	}
	
	
	
	
	
	
	
	/**
	 * Called when both buttons are held, or on any press when only one button is shown.
	 */
	public abstract void onBothPress();
	public abstract void onRelease();
	
	
	
	
}
