/*
 * Builds the menu's lower panel: a pair of game-mode toggle buttons above a play button, stacked
 * in one table. Subclasses supply the reactions through the abstract callbacks. The two mode
 * buttons act as a radio pair, each click setting one checked and the other unchecked. Both are
 * then locked out of touches for half a second. Every button vibrates on touch-down.
 */
package eu.evteto.graze.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;
import static eu.evteto.graze.GameResources.findRegion;
import static eu.evteto.graze.Squared.vibrateButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Abstract so each screen decides what play and mode selection do.
 */
public abstract class BottomMenu extends Table {
	private ImageButton playButton;
	private ImageButton scoreModeButton;
	private ImageButton survivalModeButton;
	private Table gameModesTable;
	
	
	public BottomMenu() {
		playButton = new ImageButton(new TextureRegionDrawable(findRegion("play_button")), new TextureRegionDrawable(findRegion("play_button_pressed")));
		playButton.setPosition(Gdx.graphics.getWidth()/2-playButton.getWidth()/2, Gdx.graphics.getHeight()*2/8);
		playButton.addListener(new ClickListener() {
			// Calling super keeps ClickListener tracking the press, so clicked still fires when
			// the finger lifts over the button.
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			};
			public void clicked(InputEvent event, float x, float y) {
				onPlayButtonClick();
			};
		});
		
		// The third drawable is the checked image, which marks the active mode.
		scoreModeButton = new ImageButton(
				new TextureRegionDrawable(findRegion("score_mode")), 
				new TextureRegionDrawable(findRegion("score_mode_pressed")), 
				new TextureRegionDrawable(findRegion("score_mode_active")));
		survivalModeButton = new ImageButton(
				new TextureRegionDrawable(findRegion("survival_mode")), 
				new TextureRegionDrawable(findRegion("survival_mode_pressed")), 
				new TextureRegionDrawable(findRegion("survival_mode_active")));
		// Score mode starts selected, and survival starts unchecked.
		scoreModeButton.setChecked(true);
		
		// Both mode buttons are briefly disabled after a switch to avoid rapid toggling
		scoreModeButton.addListener(new ClickListener() {
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			};
			public void clicked(InputEvent event, float x, float y) {
				// The sequence disables touch at once and restores it after 0.5 s. Clicks landing
				// in that window are ignored.
				scoreModeButton.addAction(sequence(touchable(Touchable.disabled), delay(0.5f, touchable(Touchable.enabled))));
				survivalModeButton.addAction(sequence(touchable(Touchable.disabled), delay(0.5f, touchable(Touchable.enabled))));
				// Setting both states explicitly after the button's own click toggle keeps the
				// pair exclusive, even when the already active mode is clicked again.
				scoreModeButton.setChecked(true);
				survivalModeButton.setChecked(false);
				// Here the callback runs after the checked states change. The survival handler
				// calls its callback first, so that callback still sees the old states.
				onScoreModeButtonClick();
			};
		});
		
		survivalModeButton.addListener(new ClickListener() {
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			};
			public void clicked(InputEvent event, float x, float y) {
				onSurvivalModeButtonClick();
				scoreModeButton.addAction(sequence(touchable(Touchable.disabled), delay(0.5f, touchable(Touchable.enabled))));
				survivalModeButton.addAction(sequence(touchable(Touchable.disabled), delay(0.5f, touchable(Touchable.enabled))));
				survivalModeButton.setChecked(true);
				scoreModeButton.setChecked(false);
			};
		});
		
		// Mode buttons sit side by side, spaced 35 apart. pack sizes this inner table to them
		// before it is placed in the outer one.
		gameModesTable = new Table();
		gameModesTable.add(scoreModeButton).space(35);
		gameModesTable.add(survivalModeButton).space(35);
		gameModesTable.pack();
		
		gameModesTable.setPosition(Gdx.graphics.getWidth()/2-gameModesTable.getWidth()/2, Gdx.graphics.getHeight()*3/7);
		// The outer table stacks the mode row above the play button, and pack sizes the whole menu
		// to that content.
		add(gameModesTable).space(50).row();
		add(playButton).space(24).row();
		pack();
		
		
	}
	
	public abstract void onPlayButtonClick();
	public abstract void onScoreButtonClick();
	public abstract void onScoreModeButtonClick();
	public abstract void onSurvivalModeButtonClick();
}
