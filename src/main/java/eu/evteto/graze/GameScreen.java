/*
 * Runs one screen that holds both the attract-mode menu and the actual run. A bot plays behind the
 * menu until the player presses play; timed tween callbacks then hand control to the player, and
 * falling off the bottom ends the run and leads back to the menu. show builds the scene2d stage,
 * buttons, menus and the world with the player's square. Each render clamps delta, scales it by
 * the time multiplier, applies input or the bot, spawns enemies, updates and draws the world, then
 * overlays labels and the stage. State is shared through Squared's static fields and through the
 * controls, gameOver and canTriggerGameOver flags here, and transitions are ordered only by the
 * delays of Tween.call callbacks on the world's cinematic tween manager.
 */
package eu.evteto.graze;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import eu.evteto.graze.bot.BotControl;
import eu.evteto.graze.bot.EvasiveRandomBotControl;
import eu.evteto.graze.entity.Coin;
import eu.evteto.graze.entity.Enemy;
import eu.evteto.graze.entity.Square;
import eu.evteto.graze.screen.game.GameLogic;
import eu.evteto.graze.ui.BottomMenu;
import eu.evteto.graze.ui.PlayButtons;
import eu.evteto.graze.ui.ScoreboardTable;
import eu.evteto.graze.ui.SettingsMenu;
import eu.evteto.graze.ui.VisualControls;
import eu.evteto.services.Leaderboard;
import eu.evteto.services.PlayGames;
import eu.evteto.services.localization.Localization;
import eu.evteto.tween.GameTween;
import eu.evteto.utils.MathToss;
import eu.evteto.utils.ProgressBarExtended;
import eu.evteto.utils.RefreshSprite;

/**
 * Every field that render reads is created in show, so show must run before the first render; hide
 * disposes the batch, the stage and the shared resources.
 */
public class GameScreen implements Screen {
	private static final boolean DEBUG_SCOREBOARD_TABLE = false;

	protected static final String TAG = "GameScreen";

	private GrazeGame game;
	private OrthographicCamera camera;
	
	private SquaredWorld world;
	private Square square;

	private Label label;
	private Label labelBig;
	private ProgressBarExtended timeBar;

	private SpriteBatch batch;

	/**
	 * Countdown in scaled seconds until the next enemy spawn; render subtracts delta from it and
	 * adds 0.15 to 0.35 after each spawn.
	 */
	private float enemyStamina;

	/**
	 * Player reads touch, keys or tilt; Bot lets botControl steer; None ignores both while a
	 * transition is running.
	 */
	private enum Controls {
		Player, Bot, None
	}

	private Controls controls;

	/**
	 * Set once when the square drops below the screen; render clears it after the 4 second wait it
	 * measures from gameOverMillis.
	 */
	private boolean gameOver = false;
	/**
	 * Wall-clock milliseconds from TimeUtils, so the wait is not stretched by slow time.
	 */
	private long gameOverMillis = 0;

	/** will show text to the player that the game is over. */
	private boolean showGameOverText = false;

	/**
	 * Steers the square while in Bot mode; its last decision also drives the hand hints drawn by
	 * visualControls.
	 */
	private BotControl botControl = new EvasiveRandomBotControl();

	/**
	 * a guard that prevents triggering game over while a transition is
	 * happening.
	 */
	private boolean canTriggerGameOver = true;

	private Stage stage;
	private PlayButtons playButtons;
	private ImageButton pauseButton;
	private ImageButton leaderboardsImageButton;
	private ImageButton backButton;
	private ImageButton settingsButton;
	private BottomMenu bottomMenu;
	
	/**
	 * Scaled seconds spent in Menu status, reset by showMenu and on every frame outside the menu;
	 * render compares it against the GameLogic idle thresholds to dim the menu.
	 */
	private float accIdleTime = 0;

	/**
	 * Read by touchControlActivated and accelerometerControlActivated; with the default Touch, the
	 * accelerometer branch in render is never taken.
	 */
	private enum GameControl {
		Touch,
		Accelerometer,
		All
	}

	private GameControl gameControl = GameControl.Touch;

	private Image titleImage;

	/**
	 * Actors faded, dimmed and made touchable as one group by showMenu, hideMenu and dimMenu.
	 */
	private Array<Actor> menuActors = new Array<Actor>();

	/**
	 * Smoothed tilt value, updated every frame even when tilt control is off.
	 */
	private float accelerometer = 0;

	/**
	 * Smoothing factor passed to MathToss.lowPass with each new accelerometer reading.
	 */
	private static final float ACCELERATION_FILTER_FACTOR = 0.85f;

	/**
	 * One offset vector reused every frame: added to the world while the square grinds enemies,
	 * removed otherwise.
	 */
	private Vector2 cameraShake = new Vector2();

	/**
	 * Scratch array for the spawn overlap test, cleared before each use so no new array is
	 * allocated per spawn attempt.
	 */
	private Array<Enemy> enemies= new Array<Enemy>();
	private VisualControls visualControls;
	private SettingsMenu settingsMenu;
	private ImageButton settingsBackButton;
	private VerticalBar verticalBar;

	/**
	 * Accumulates (1 - time multiplier) * delta; for example at multiplier 0.5 and delta 1/30 it
	 * gains 1/60 per frame, so during slow time the shake offset changes every third frame.
	 */
	private float shakeDelta = 0;

	private ScoreboardTable scoreboardTable;
	
	private GameLogic gameLogic;

	public GameScreen(GrazeGame game) {
		this.game = game;
	}

	@Override
	public void show() {
		// Raw pixel size; the camera spans exactly the screen and is then shifted by half its size
		// so world (0,0) is the bottom-left corner.
		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();

		// Game assets must be loaded before the findRegion calls below.
		GameResources.unloadSplashAssets();
		GameResources.loadGameAssets(true);

		// Tween accessors are registered before any tween is created here, including the square's
		// reset tween and the transition callbacks.
		GameTween.registerAccesors();

		camera = new OrthographicCamera(w, h);
		camera.position.add(w / 2, h / 2, 0);
		camera.update();
		batch = new SpriteBatch();

		stage = new Stage();
		// The stage shares the world camera, so UI and world positions are in the same pixel
		// coordinates.
		stage.getViewport().setCamera(camera);

		label = new Label("", GameResources.getSkin(), "score");
		labelBig = new Label("", GameResources.getSkin(), "score-big");

		square = Square.pool.obtain();

		ProgressBar.ProgressBarStyle timeBarStyle = new ProgressBar.ProgressBarStyle();

		leaderboardsImageButton = new ImageButton(
				new TextureRegionDrawable(GameResources.findRegion("leaderboards")),
				new TextureRegionDrawable(GameResources.findRegion("leaderboards_pressed")));
		
		backButton = new ImageButton(
				new TextureRegionDrawable(GameResources.findRegion("back_button")),
				new TextureRegionDrawable(GameResources.findRegion("back_button_active")));

		// Releasing the play buttons resumes the game; togglePause shows them only while paused.
		playButtons = new PlayButtons() {
			@Override
			public void onRelease() {
				togglePause();
			}

			@Override
			public void onBothPress() {
				Gdx.app.log(TAG, "Both play buttons pressed");
			}
		};
		playButtons.setPosition(Gdx.graphics.getWidth() / 2 - playButtons.getWidth() / 2, Assets.heightdp(30));
		playButtons.setVisible(false);

		pauseButton = new ImageButton(new TextureRegionDrawable(GameResources.findRegion("pausey")),
				new TextureRegionDrawable(GameResources.findRegion("pausey_active")));
		// Each button vibrates on touchDown and still calls super so ClickListener tracks the
		// press and fires clicked on release.
		pauseButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Squared.vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				togglePause();
			}
		});
		
		settingsButton = new ImageButton(
				new TextureRegionDrawable(GameResources.findRegion("settings")),
				new TextureRegionDrawable(GameResources.findRegion("settings_pressed")));
		settingsButton.setPosition(Gdx.graphics.getWidth() - settingsButton.getWidth() - Assets.widthdp(8),
				Assets.heightdp(8));
		settingsButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Squared.vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickSettings();
			}
		});
		
		settingsBackButton = new ImageButton(
				new TextureRegionDrawable(GameResources.findRegion("back_button")),
				new TextureRegionDrawable(GameResources.findRegion("back_button_active")));
		settingsBackButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Squared.vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickSettingsBack();
			}
		});
		// Placed one screen width to the right, off screen; onClickSettings slides the whole stage
		// left by a screen width, which brings it to 8 dp from the left edge.
		settingsBackButton.setPosition(Gdx.graphics.getWidth() + Assets.widthdp(8),
				Assets.heightdp(8));
		
		settingsMenu = new SettingsMenu() {			
			@Override
			public void onClickLogInGooglePlus() {
				PlayGames.onSignInPressed();
			}

			@Override
			public void onClickLogOutGooglePlus() {
				PlayGames.onSignOutPressed();
			}
		};
		
		// Screens with density 1.5 or more get the 400 art, others the 200 art; the bar's size is
		// taken from the chosen background below.
		if (Assets.getDensity() >= 1.5f) {
			timeBarStyle.background = new TextureRegionDrawable(GameResources.getDefaultAtlas()
					.findRegion("progressbar_400_bg"));
			timeBarStyle.knobBefore = new TextureRegionDrawable(GameResources.getDefaultAtlas()
					.findRegion("progressbar_400_knob_before"));
		} else {
			timeBarStyle.background = new TextureRegionDrawable(GameResources.getDefaultAtlas()
					.findRegion("progressbar_200_bg"));
			timeBarStyle.knobBefore = new TextureRegionDrawable(GameResources.getDefaultAtlas()
					.findRegion("progressbar_200_knob_before"));
		}

		backButton.setPosition(Assets.widthdp(8), Assets.heightdp(8));
		backButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Squared.vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				gameLogic.onBackPressed();
			}
		});
		
		// These offsets are raw pixels, unlike the dp offsets used for the other buttons.
		leaderboardsImageButton.setPosition(Gdx.graphics.getWidth() - 12 - leaderboardsImageButton.getWidth(), 12);
		leaderboardsImageButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Squared.vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Opens the leaderboard matching the currently selected game mode.
				Leaderboard.get().requestShowLeaderboard(
						Squared.gameMode == Squared.GameMode.Normal ? 
								Leaderboard.LeaderboardName.Normal : Leaderboard.LeaderboardName.Survival
						);
			}
		});
		
		// Range 0 to 1, because render feeds it the fraction slowTime / maxSlowTime.
		timeBar = new ProgressBarExtended(0, 1, 0.01f, false, timeBarStyle);
		timeBar.setSize(timeBarStyle.background.getMinWidth(), timeBarStyle.background.getMinHeight());
		
		verticalBar = new VerticalBar();

		world = new SquaredWorld(camera, camera);
		world.addEntity(square);

		titleImage = new Image(GameResources.findRegion("graze_logo"));
		// Logo centred at 5/7 of the height; the GAME OVER text in render is placed relative to
		// its Y.
		titleImage.setPosition(Gdx.graphics.getWidth() / 2 - titleImage.getWidth() / 2, Gdx.graphics.getHeight() * 5
				/ 7);

		bottomMenu = new BottomMenu() {
			
			@Override
			public void onSurvivalModeButtonClick() {
				// Switching mode also reloads the scoreboard for the new mode.
				Squared.gameMode = Squared.GameMode.Survival;
				gameLogic.requestUpdateEntireLeaderboard(scoreboardTable, Squared.gameMode);
			}
			
			@Override
			public void onScoreModeButtonClick() {
				Squared.gameMode = Squared.GameMode.Normal;
				gameLogic.requestUpdateEntireLeaderboard(scoreboardTable, Squared.gameMode);
			}
			
			@Override
			public void onPlayButtonClick() {
				transitionFromMenuToGame();
			}
			
			@Override
			public void onScoreButtonClick() {
				Leaderboard.get().requestShowLeaderboard(
						Squared.gameMode == Squared.GameMode.Normal ? 
								Leaderboard.LeaderboardName.Normal : Leaderboard.LeaderboardName.Survival
						);
			}
		};
		bottomMenu.setPosition(Gdx.graphics.getWidth() / 2 - bottomMenu.getWidth() / 2,
				Gdx.graphics.getHeight() * 1 / 9);

		Squared.initialStatus();

		canTriggerGameOver = true;

		label.setText("1234");

		RefreshSprite.init();

		scoreboardTable = new ScoreboardTable();
		
		scoreboardTable.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Squared.vibrateButton();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Leaderboard.get().requestShowLeaderboard(null);
			}
		});
		scoreboardTable.setPosition(Gdx.graphics.getWidth() / 2 - scoreboardTable.getWidth() / 2,
				Gdx.graphics.getHeight() * 4 / 9);

		// The play and pause buttons are kept out of menuActors, so menu fades and dimming do not
		// touch them.
		stage.addActor(playButtons);
		stage.addActor(pauseButton);
		
		visualControls = new VisualControls();
		visualControls.setPosition(Gdx.graphics.getWidth() / 2 - visualControls.getWidth() / 2,
				Gdx.graphics.getHeight() * 2 / 9);
		
		// Stage draws actors in the order they are added, so settingsMenu is drawn above the other
		// menu actors.
		menuActors.add(bottomMenu);
		menuActors.add(scoreboardTable);
		menuActors.add(titleImage);
		menuActors.add(backButton);
		menuActors.add(settingsButton);
		menuActors.add(settingsBackButton);
		menuActors.add(settingsMenu);

		for (Actor i : menuActors) {
			stage.addActor(i);
		}

		// Created after scoreboardTable exists, since the first leaderboard request fills that
		// table.
		gameLogic = new GameLogic(this);
		gameLogic.requestUpdateEntireLeaderboard(scoreboardTable, Squared.gameMode);
		
		// Starts in attract mode: the bot plays, the game UI is hidden at once and the menu fades
		// in.
		setControls(Controls.Bot);
		hideGameUI(0);
		showMenu();

		// Catches the Android back key so it reaches the app instead of the system default.
		Gdx.input.setCatchBackKey(true);
		
		settingsMenu.setGooglePlusLogged(PlayGames.isSignInSucceded());
	}

	/**
	 * Ignored after a game over or in the menu; otherwise flips Squared.paused and swaps which of
	 * the play and pause buttons is visible.
	 */
	public void togglePause() {
		if (gameOver || Squared.gameStatus == Squared.GameStatus.Menu)
			return;

		Squared.paused = !Squared.paused;

		playButtons.setVisible(Squared.paused);
		pauseButton.setVisible(!Squared.paused);
	}

	private void showMenu() {
		showMenu(0.4f);
	}
	
	/**
	 * fadeIn restores full alpha, undoing any dimMenu; touch is re-enabled only after the same
	 * time so a half-faded menu cannot be clicked.
	 */
	private void showMenu(float time) {
		accIdleTime = 0;
		for (Actor i : menuActors) {
			i.addAction(Actions.fadeIn(time));
		}	
		
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				for (Actor i : menuActors) {
					i.setTouchable(Touchable.enabled);
				}
			}
		}).delay(time).start(world.getCinematicTweenManager());
	}

	/**
	 * Touch is disabled at once, before the fade completes, so the fading menu takes no clicks.
	 */
	private void hideMenu(float time) {
		for (Actor i : menuActors) {
			i.setTouchable(Touchable.disabled);
			i.addAction(Actions.fadeOut(time));
		}	
	}
	
	/**
	 * The pause button fades to half alpha rather than fully in.
	 */
	private void showGameUI(float time) {
		playButtons.setVisible(false);
		pauseButton.addAction(Actions.alpha(0.5f, time));
	}

	private void hideGameUI(float time) {
		playButtons.setVisible(false);
		pauseButton.addAction(Actions.fadeOut(time));
	}

	private void setControls(Controls controls) {
		this.controls = controls;
	}

	/**
	 * Runs when the bot's game in the menu has ended: clears enemies and coins, recentres the
	 * square over 0.5 s, then resets the world and hands control back to the bot. Game over is
	 * blocked until that callback runs.
	 */
	private void transitionFromBotToMenu() {
		setControls(Controls.None);
		Squared.score = 0;
		gameLogic.makeEnemiesDissapear(world);
		gameLogic.clearCoins(world);
		square.gotoResetPosition(world.getCinematicTweenManager(), 0.5f);
		
		canTriggerGameOver = false;
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				Squared.reset(world);
				setControls(Controls.Bot);
				canTriggerGameOver = true;
			}
		}).delay(0.5f).start(world.getCinematicTweenManager());
	}
	
	/**
	 * Timeline: at 0.4 s the bot takes over, the menu fades in and game over is allowed again; at
	 * 1.2 s the scoreboard is refreshed.
	 */
	public void transitionFromGameToMenu() {
		setControls(Controls.None);
		Squared.gameStatus = Squared.GameStatus.Menu;
		hideGameUI(0.4f);
		Squared.canEarnScore = false;
		canTriggerGameOver = false;
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				setControls(Controls.Bot);
				showMenu();
				canTriggerGameOver = true;
			}
		}).delay(0.4f).start(world.getCinematicTweenManager());
		
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				gameLogic.requestUpdateEntireLeaderboard(scoreboardTable, Squared.gameMode);
			}
		}).delay(1.2f).start(world.getCinematicTweenManager());		
	}

	/**
	 * Timeline: the menu fades over 0.5 s; at 1.5 s the world is cleared and the square recentred;
	 * at 2.0 s the countdown starts and the player gets control; at 4.0 s enemies spawn, score
	 * counts and status becomes Playing. Game over stays blocked until 4.0 s.
	 */
	private void transitionFromMenuToGame() {
		canTriggerGameOver = false;
		gameOver = false;
		showGameOverText = false;
		
		hideMenu(0.5f);

		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				showGameUI(0.5f);

				// initialize level
				// remove last coin
				// make all enemies dissapear
				gameLogic.makeEnemyPartsDissapear(world);
				gameLogic.makeExplosionsDissapear(world);
				gameLogic.makeEnemiesDissapear(world);
				gameLogic.clearCoins(world);
				Squared.reset(world);
				// Spawning stays off so the square recentres and the countdown runs in an empty
				// field.
				Squared.spawnEnemies = false;
				Squared.score = 0;

				square.gotoResetPosition(world.getCinematicTweenManager(), 0.5f);
			}
		}).delay(1.5f).start(world.getCinematicTweenManager());
		

		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// finished transiting
				CountDown.makeCountDown(world, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 2, 10);
				// controls set to player
				setControls(Controls.Player);
			}
		}).delay(2.0f).start(world.getCinematicTweenManager());

		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				Squared.reset(world);
				Squared.spawnEnemies = true;
				Squared.canEarnScore = true;
				Squared.gameStatus = Squared.GameStatus.Playing;
				canTriggerGameOver = true;
			}
		}).delay(4.0f).start(world.getCinematicTweenManager());
	}

	@Override
	public void render(float delta) {
		// Background clear colour given as 0 to 255 components normalised to 0 to 1.
		final float backgroundR = 212f / 255f, backgroundG = 191f / 255f, backgroundB = 163f / 255f;

		Gdx.gl.glClearColor(backgroundR, backgroundG, backgroundB, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// A long frame, such as 0.2 s after a stall, advances only 1/30 s. realDelta stays
		// unscaled for slow-time, realTime and UI; delta is scaled for gameplay.
		final float realDelta = Math.min(delta, 1f / 30f);
		Squared.realDelta = realDelta;
		delta = realDelta * Squared.getTimeMultiplier();

		RefreshSprite.update(realDelta);

		if (Squared.gameStatus == Squared.GameStatus.Menu) {
			float lastIdleTime = accIdleTime;
			accIdleTime += delta;
			// lastIdleTime holds the value from before this frame, so each threshold fires once, on the
			// frame it is crossed: dim to 0.5 at 6 s idle, then to 0.15 at 14 s. The idle clock
			// uses the scaled delta.
			if (lastIdleTime < GameLogic.IDLE_TIME_TO_DEEP_DIM_MENU && accIdleTime >= GameLogic.IDLE_TIME_TO_DEEP_DIM_MENU) {
				dimMenu(0.15f, 0.5f);
			} else if (lastIdleTime < GameLogic.IDLE_TIME_TO_DIM_MENU && accIdleTime >= GameLogic.IDLE_TIME_TO_DIM_MENU) {
				dimMenu(0.5f, 0.5f);
			}
		} else {
			accIdleTime = 0;
		}

		// keeping the slow time under control
		if (!Squared.paused) {
			// When slow time starts, the tweened value eases to 0.5 over 1 s; the timer counts
			// down in real time, so slow motion does not lengthen it. At zero the value snaps to
			// 0.5, eases back to 1 and maxSlowTime is cleared. killTarget stops an earlier tween
			// on the same value first.
			if (Squared.slowTime > 0) {
				if (Squared.slowTimeJustTriggered) {
					world.getTweenManager().killTarget(Squared.slowTimeTweenVal);
					Squared.slowTimeJustTriggered = false;
					Tween.to(Squared.slowTimeTweenVal, 0, 1.0f).target(0.5f).ease(Sine.OUT)
							.start(world.getTweenManager());
				}
				Squared.slowTime = Math.max(0, Squared.slowTime - realDelta);
				if (Squared.slowTime <= 0) {
					world.getTweenManager().killTarget(Squared.slowTimeTweenVal);
					Squared.slowTimeTweenVal.setValue(0.5f);
					Tween.to(Squared.slowTimeTweenVal, 0, 1.0f).target(1f).ease(Sine.IN).start(world.getTweenManager());
					Squared.maxSlowTime = 0;
				}
			}
		}

		if (Squared.gameStatus == Squared.GameStatus.Menu) {
			// In the menu a game over can only come from the bot, so after 4 s the board is reset
			// and the bot starts again.
			if (gameOver && (TimeUtils.millis() - gameOverMillis) > 4000) {
				gameOver = false;
				transitionFromBotToMenu();
			}
		} else {
			// A player run: after 4 s the board is cleaned and the screen goes back to the menu;
			// gameOver is cleared so this runs once.
			if (gameOver && (TimeUtils.millis() - gameOverMillis) > 4000) {
				Squared.score = 0;
				gameLogic.makeEnemiesDissapear(world);
				gameLogic.clearCoins(world);
				square.gotoResetPosition(world.getCinematicTweenManager(), 0.5f);
				Squared.reset(world);
				transitionFromGameToMenu();
				gameOver = false;
			}
		}

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		final float ATTENUATE_FACTOR = 1f / 4f;
		// Tilt is negated and quartered, e.g. a raw X of 4 becomes -1; below, twice its magnitude
		// capped at 1.5 scales the speed, so -1 moves left at factor 1.5.
		float accelerometerValue = -Gdx.input.getAccelerometerX() * ATTENUATE_FACTOR;
		
		accelerometer = MathToss.lowPass(accelerometerValue, accelerometer, ACCELERATION_FILTER_FACTOR);

		if (!Squared.paused) {
			if (controls == Controls.Player) {
				// Left is tested first, so it wins when both sides are held; the A, D and arrow
				// keys work whatever gameControl is.
				if ((gameLogic.getButtonPress() == GameLogic.ButtonPress.Left && touchControlActivated()) ||
						Gdx.input.isKeyPressed(Input.Keys.A) || Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
					square.moveLeft(delta, 1);
				} else if ((gameLogic.getButtonPress() == GameLogic.ButtonPress.Right && touchControlActivated()) ||
						Gdx.input.isKeyPressed(Input.Keys.D) || Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
					square.moveRight(delta, 1);
				} else if (accelerometerControlActivated()) {
					// controlling the square with accelerometer
					float accelerometerFactor = Math.abs(accelerometer * 2);
					accelerometerFactor = Math.min(1.5f, accelerometerFactor); // clamping
					if (accelerometer < 0) {
						square.moveLeft(delta, accelerometerFactor);
					} else if (accelerometer > 0) {
						square.moveRight(delta, accelerometerFactor);
					}
				}
			} else if (controls == Controls.Bot) {
				botControl.update(this, delta);
			}
		}

		if (!Squared.paused && Squared.spawnEnemies) {
			// spawn enemies
			enemyStamina -= delta;
			// Several enemies can spawn in one frame when stamina is far below zero. A candidate
			// that overlaps a collidable enemy is not added, and stamina is refilled only after a
			// spawn, so the loop draws again.
			while (enemyStamina <= 0) {
				Enemy e = Enemy.pool.obtain();
				e.assignStartParameters();

				enemies.clear();
				boolean collides = false;
				for (Enemy enemy : world.getEntities(Enemy.class, enemies)) {
					if (enemy.overlaps(e) && enemy.isCollidable()) {
						collides = true;
						break;
					}
				}
				if (!collides) {
					world.addEntity(e);
					enemyStamina += 0.15f + 0.2f * MathUtils.random();
				}
			}
		}

		world.update(delta);

		// painting the red vertical stripes
		batch.setColor(1, 0, 0, 0.35f);
		verticalBar.setHeight(Gdx.graphics.getHeight());
		// The stripe scrolls with scaled time: if time * velocity is 250 and the region is 100
		// high, the offset is 50 and the stripe is drawn at height - 50.
		verticalBar.draw(batch, Gdx.graphics.getWidth() / 2 - verticalBar.getRegionWidth() / 2, 
				(Gdx.graphics.getHeight() - (Squared.time * Enemy.velocity) % verticalBar.getRegionHeight()));
		batch.setColor(Color.WHITE);

		batch.end();

		// The batch is ended before world.draw because the world is given the same batch to draw
		// with.
		world.draw(batch, delta, camera, camera);

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		// Hand hints appear only in bot mode and mirror the bot's last move.
		if (controls == Controls.Bot) {
			if (botControl.getLastDecision() == BotControl.BotControlDecision.MoveLeft) {
				visualControls.setLeftHand(true);
				visualControls.setRightHand(false);
			} else if (botControl.getLastDecision() == BotControl.BotControlDecision.MoveRight) {
				visualControls.setLeftHand(false);
				visualControls.setRightHand(true);
			} else {
				visualControls.setLeftHand(false);
				visualControls.setRightHand(false);
			}
			visualControls.draw(batch, 1f);
		}

		// The square's top edge is below y = 0, meaning it fell off. A score is sent only for a
		// player's run; survival sends milliseconds, e.g. realTime 12.345 becomes 12345.
		if (square.pos.y + square.size.y / 2 < 0) {
			if (!gameOver && canTriggerGameOver) {
				if (Squared.gameStatus == Squared.GameStatus.Playing && controls == Controls.Player) {
					showGameOverText = true;
					
					// submit gk leaderboards
					if (Squared.gameMode == Squared.GameMode.Survival) {
						Squared.finalTime = Squared.realTime;
						Leaderboard.get().onSubmitScore(Leaderboard.LeaderboardName.Survival,
								(int) (Squared.finalTime * 1000));
					} else {
						Leaderboard.get().onSubmitScore(Leaderboard.LeaderboardName.Normal,
								(int) Squared.score);
					}
				}

				gameOver = true;
				Squared.canEarnScore = false;
				// Unpausing keeps the world and the 4 s return timer running; togglePause ignores
				// input from here on.
				Squared.paused = false;
				gameOverMillis = TimeUtils.millis();
			}
		}

		// drawing the slowtime bar and text
		if (Squared.slowTime > 0) {
			// Remaining fraction, e.g. 1.5 s left of 3 s gives 0.5; the label with the seconds
			// sits just above the bar.
			timeBar.setValue(Squared.slowTime / Squared.maxSlowTime);
			timeBar.setPosition(Gdx.graphics.getWidth() / 2 - timeBar.getWidth() / 2, Gdx.graphics.getHeight() * 4 / 6
					- timeBar.getHeight() / 2);
			timeBar.draw(batch, 1f);

			label.setText(Squared.format(Squared.slowTime, 1) + "s.");
			label.setPosition(timeBar.getX() + timeBar.getWidth() / 2 - label.getPrefWidth() / 2, timeBar.getY()
					+ timeBar.getHeight() + label.getPrefHeight());
			label.draw(batch, 1f);
		}
		
		// The same label shows the score for the bot and in Normal mode, or the elapsed real time
		// in Survival; Coin.targetBounds is then set to the label's on-screen box.
		if (Squared.gameStatus == Squared.GameStatus.Playing || controls == Controls.Bot) {
			if (Squared.gameMode == Squared.GameMode.Normal || controls == Controls.Bot) {
				label.setText("" + (int)Squared.score);				
			} else {
				label.setText(Squared.getFormattedTime(Squared.realTime));
			}
			label.setPosition(10, Gdx.graphics.getHeight() - (label.getPrefHeight() + 10));
			label.draw(batch, 1f);

			Coin.targetBounds.set((int) label.getX(), (int) label.getY(), (int) label.getPrefWidth(),
					(int) label.getPrefHeight());
		}
		
		// Game over text is shown only after a player's run; otherwise a pause shows the paused
		// text and score.
		if (showGameOverText && controls != Controls.Bot) {
			if (gameOver) {
				labelBig.setText(Localization.string("GAME OVER"));
				float textHeight = labelBig.getPrefHeight();
				labelBig.setPosition(Gdx.graphics.getWidth() / 2 - labelBig.getPrefWidth() / 2, titleImage.getY()
						- labelBig.getPrefHeight() - 14);

				labelBig.draw(batch, 1f);

				if (Squared.gameMode == Squared.GameMode.Normal) {
					labelBig.setText("Score " + (int)Squared.score);
				} else {
					labelBig.setText("Time " + Squared.getFormattedTime(Squared.finalTime));					
				}
				labelBig.setPosition(Gdx.graphics.getWidth() / 2 - labelBig.getPrefWidth() / 2, titleImage.getY()
						- labelBig.getPrefHeight() - 14 - textHeight - 4);
	
				labelBig.draw(batch, 1f);
			}
		} else if (Squared.paused) {
			labelBig.setText(Localization.string("PAUSED"));
			float textHeight = labelBig.getPrefHeight();
			labelBig.setPosition(Gdx.graphics.getWidth() / 2 - labelBig.getPrefWidth() / 2, Gdx.graphics.getHeight() * 0.6f);

			labelBig.draw(batch, 1f);
			
			labelBig.setText(Localization.string("Score %d", (int)Squared.score));
			labelBig.setPosition(Gdx.graphics.getWidth() / 2 - labelBig.getPrefWidth() / 2, Gdx.graphics.getHeight() * 0.6f - textHeight - 4);

			labelBig.draw(batch, 1f);
			
			
		}

		// During slow time a new random offset is taken every 0.05 of shakeDelta, with amplitude 6
		// + 2 * (1 - multiplier) dp, e.g. 7 dp at 0.5, giving up to ±3.5 dp; otherwise every frame
		// within ±3 dp.
		if (square.isGrindingEnemies() && !Squared.paused) {
			shakeDelta += (1 - Squared.getTimeMultiplier()) * delta;

			if (Squared.slowTime > 0) {
				if (shakeDelta >= 0.05f) {
					shakeDelta -= 0.05f;

					float shakeAmplitude = Assets.widthdp(6 + 2 * (1 - Squared.getTimeMultiplier()));
					cameraShake.set(MathUtils.random(shakeAmplitude) - shakeAmplitude / 2,
							MathUtils.random(shakeAmplitude) - shakeAmplitude / 2);
				}
			} else {
				float x = MathUtils.random(Assets.widthdp(6)) - Assets.widthdp(3);
				float y = MathUtils.random(Assets.widthdp(6)) - Assets.widthdp(3);

				cameraShake.set(x, y);
			}
			world.addCameraOffset(cameraShake);
		} else {
			world.removeCameraOffset(cameraShake);
		}

		// Time advances only while unpaused; score grows with scaled delta, so slow time also
		// slows scoring.
		if (!Squared.paused) {
			Squared.time += delta;
			Squared.realTime += realDelta;
			if (Squared.canEarnScore) {
				Squared.score += Squared.SCORE_PER_SECOND * delta;				
			}
		}

		// end
		batch.end();

		// The pause button is placed again every frame at 7/8 of the width and 6/7 of the height.
		pauseButton.setPosition(Gdx.graphics.getWidth() * 7 / 8 - pauseButton.getWidth() / 2, Gdx.graphics.getHeight() * 6 / 7 - pauseButton.getHeight() / 2);

		// The stage acts on realDelta, so UI animations ignore slow motion and pause.
		stage.act(realDelta);
		stage.draw();

		camera.update();
	}

	/**
	 * Tilt is used when the mode is Accelerometer, or when it is All and the device reports an
	 * accelerometer.
	 */
	private boolean accelerometerControlActivated() {
		return (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer) && gameControl == GameControl.All)
				|| gameControl == GameControl.Accelerometer; 
	}
	
	private boolean touchControlActivated() {
		return gameControl == GameControl.All
				|| gameControl == GameControl.Touch; 
	}
	
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	/**
	 * Leaving the screen frees its batch and stage and also the shared GameResources and Squared
	 * state.
	 */
	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		batch.dispose();
		stage.dispose();

		GameResources.dispose();
		Squared.dispose();
	}

	public Square getSquare() {
		return square;
	}

	public SquaredWorld getWorld() {
		return world;
	}

	/**
	 * Sets every menu actor's alpha to a over the given time; showMenu's fadeIn brings them back
	 * to full.
	 */
	public void dimMenu(float a, float time) {
		for (Actor i : menuActors) {
			i.addAction(Actions.alpha(a, time));
		}
	}

	/**
	 * Slides the stage root, and so every actor on it including the pause button, one screen width
	 * left over 0.6 s, with touch disabled while moving.
	 */
	protected void onClickSettings() {
		stage.addAction(Actions.sequence(Actions.touchable(Touchable.disabled),
				Actions.moveBy(-Gdx.graphics.getWidth(), 0, 0.6f, Interpolation.pow2),
				Actions.touchable(Touchable.enabled)));
	}
	
	protected void onClickSettingsBack() {
		stage.addAction(Actions.sequence(Actions.touchable(Touchable.disabled),
				Actions.moveBy(+Gdx.graphics.getWidth(), 0, 0.6f, Interpolation.pow2),
				Actions.touchable(Touchable.enabled)));
	}

	public Stage getStage() {
		return stage;
	}

	public float getAccIdleTime() {
		return accIdleTime;
	}

	/**
	 * Setting it back to 0 re-arms both dimming thresholds, because render fires each one only
	 * when the previous value was below it.
	 */
	public void setAccIdleTime(float value) {
		this.accIdleTime = value;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}
}
