/*
 * Test harness that owns one launched MainActivity and its AndroidGraphics, and drives the game
 * only through them. frame() advances both clocks and draws; tap, touch, key and press feed
 * Android input events to the GL view. Tests call started() to reach the menu, then use play,
 * clearBlocks, loseGame and the actor indices to reach the stage's widgets. There are two kinds of
 * wait: run counts frames for a fixed game time, and runUntil draws frames until a condition holds
 * or time runs out on both clocks.
 */
package eu.evteto.graze;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import eu.evteto.graze.entity.Enemy;

import renderer.GLStandIn;

/**
 * Plays Android's part for the game under Robolectric: launches MainActivity, gives the GL view a
 * 480x800 surface with the renderer stand-in, and draws frames 16 ms apart. Each frame moves
 * Robolectric's clock, which the game reads its frame time from, by 16 ms and sleeps as long, so
 * the game's wall-clock waits pass too.
 */
public class Host {
	/**
	 * Surface size in pixels; touch flips y against HEIGHT.
	 */
	public static final int WIDTH = 480, HEIGHT = 800;
	private static final long FRAME_MS = 16;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	private final AndroidGraphics graphics;
	private final GL10 gl10;

	public Host() {
		// setup() takes the activity through its start-up lifecycle, so the game's application
		// listener exists before the first frame.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		GL20 gl = GLStandIn.create();
		gl10 = (GL10) gl;
		graphics.setGL20(gl);
		// The GL object is installed and the surface size given before any drawing, so the first
		// onDrawFrame already knows its 480x800 size.
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	public void frame() {
		try {
			Thread.sleep(FRAME_MS);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test instead of drawing a short frame.
			throw new RuntimeException(e);
		}
		// Idling the main looper for 16 ms also runs anything posted to it within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		// Texts are cleared before each draw, so ShadowLabel.drawn holds only what this frame
		// drew.
		ShadowLabel.drawn.clear();
		graphics.onDrawFrame(gl10);
	}

	/** Frames for the given seconds of the game's clock. */
	public void run(float seconds) {
		// The frame count is the game time divided by 16 ms, rounded. For example, 0.2 s gives
		// 12.5, which rounds to 13 frames, and 0.5 s gives 31.
		for (int frame = 0; frame < Math.round(seconds * 1000 / FRAME_MS); frame++) {
			frame();
		}
	}

	/** Frames until the condition holds; fails once the seconds have passed on both clocks. */
	public void runUntil(float seconds, java.util.function.BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		for (int frame = 0; !condition.getAsBoolean(); frame++) {
			// Both clocks must run out. With runUntil(10), the frame count must pass 625 and 10
			// real seconds must have gone by.
			if (System.nanoTime() > end && frame * FRAME_MS > seconds * 1000) {
				throw new AssertionError("not reached in " + seconds + " s");
			}
			frame();
		}
	}

	/** Launches the game and draws frames until the game screen shows the menu. */
	public static Host started() {
		Host host = new Host();
		// The splash screen loads assets one step per frame before handing over; the extra half
		// second of frames runs before the tests start acting.
		host.runUntil(10, () -> host.screen() instanceof GameScreen);
		host.run(0.5f);
		return host;
	}

	public GameScreen game() {
		return (GameScreen) screen();
	}

	/** The stage's actors in the order GameScreen.show() adds them. */
	public static final int PLAY_BUTTONS = 0, PAUSE = 1, BOTTOM_MENU = 2, SCOREBOARD = 3, BACK = 5, SETTINGS = 6,
			SETTINGS_BACK = 7, SETTINGS_MENU = 8;

	public Actor actor(int index) {
		// Indexes the stage's root actors, so it depends on the order in which show() adds them,
		// as listed above.
		return game().getStage().getActors().get(index);
	}

	/** The index-th child of the given group, through nested groups. */
	public static Actor child(Actor group, int... path) {
		Actor actor = group;
		for (int index : path) {
			// Every actor along the path except the last must be a Group, or the cast fails.
			actor = ((Group) actor).getChildren().get(index);
		}
		return actor;
	}

	/** Taps the middle of the actor where it is drawn now. */
	public void tap(Actor actor) {
		// The actor's centre in its own coordinates is converted to stage coordinates, with y up,
		// as tap(float, float) expects.
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tap(centre.x, centre.y);
	}

	/** Taps Play on the menu and draws frames until the game is on. */
	public void play() {
		// Waits until the bottom menu accepts touches before tapping its child 1, which starts the
		// game.
		runUntil(2, () -> actor(BOTTOM_MENU).isTouchable());
		tap(child(actor(BOTTOM_MENU), 1));
		runUntil(6, () -> Squared.gameStatus == Squared.GameStatus.Playing);
	}

	/** Stops new blocks and takes the falling ones out of the world. */
	public void clearBlocks() {
		Squared.spawnEnemies = false;
		for (Enemy enemy : game().getWorld().getEntities(Enemy.class, new Array<Enemy>())) {
			enemy.requestRemove();
		}
		// The frame after the removal requests lets the world act on them before the caller
		// continues.
		frame();
	}

	/** Draws frames with the square left alone until the falling blocks push it off the bottom. */
	public void loseGame() {
		// The 60 s bound applies on both clocks, since the time until losing depends on how the
		// blocks fall.
		runUntil(60, () -> game().isGameOver());
	}

	public Screen screen() {
		// The listener is a libGDX Game; its current screen is the splash screen or the game
		// screen.
		return ((Game) activity.getApplicationListener()).getScreen();
	}

	/** A finger down and up at a point of the stage (y up), a frame apart. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Stage y points up and Android y points down: y = 300 on the stage is 800 - 300 = 500 on
		// the view.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
		graphics.getView().dispatchTouchEvent(event);
		// Recycling returns the event to Android's pool once it has been dispatched.
		event.recycle();
	}

	public void key(int action, int keyCode) {
		graphics.getView().dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	/** A key pressed and released, a frame apart. */
	public void press(int keyCode) {
		key(KeyEvent.ACTION_DOWN, keyCode);
		frame();
		key(KeyEvent.ACTION_UP, keyCode);
		frame();
	}
}
