/*
 * Turns raw touch and key input into steering state, menu dimming, pause and back handling, and
 * requests the player's leaderboard positions. One multiplexer routes each event through four
 * processors in order: a menu/keyboard adapter, the screen's stage, a gesture detector, and a
 * steering adapter. Touches that no earlier processor claims set buttonPress to Left or Right by
 * screen half, and the game reads it through getButtonPress. Cached arrays are reused as buffers
 * when asking the world for entities to remove or fade out.
 */
package eu.evteto.graze.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import eu.evteto.graze.GameScreen;
import eu.evteto.graze.Squared;
import eu.evteto.graze.Squared.GameMode;
import eu.evteto.graze.Squared.GameStatus;
import eu.evteto.graze.SquaredWorld;
import eu.evteto.graze.entity.Coin;
import eu.evteto.graze.entity.Enemy;
import eu.evteto.graze.entity.EnemyPart;
import eu.evteto.graze.entity.Explosion;
import eu.evteto.graze.ui.ScoreboardTable;
import eu.evteto.services.Leaderboard;
import eu.evteto.services.Leaderboard.LeaderboardCollection;
import eu.evteto.services.Leaderboard.LeaderboardName;
import eu.evteto.services.Leaderboard.LeaderboardSpan;
import eu.evteto.services.Leaderboard.PlayerPositionCallback;

public class GameLogic {
	/**
	 * Idle seconds on the menu after which a touch first undims it; the deep threshold also
	 * consumes that touch.
	 */
	public static final float IDLE_TIME_TO_DIM_MENU = 6;
	public static final float IDLE_TIME_TO_DEEP_DIM_MENU = 14;
	
	/**
	 * Shared scratch vectors used by screenToDraw; they are static, so every instance writes to
	 * the same objects.
	 */
	private static Vector3 vec3Temp = new Vector3();
	private static Vector2 vec2Temp = new Vector2();
	
	private GestureListener gestureListener;
	private GameScreen screen;
	
	private Array<Enemy> enemies = new Array<Enemy>();
	private Array<Explosion> explosions = new Array<Explosion>();
	private Array<EnemyPart> enemyParts = new Array<EnemyPart>();
	private Array<Coin> coins = new Array<Coin>();
	
	
	
	/**
	 * Steering state derived from where the active finger is: the screen half it touches, or None
	 * once no finger is down.
	 */
	public static enum ButtonPress{Right, Left, None}
	private ButtonPress buttonPress = ButtonPress.None;
	
	
	
	public GameLogic(GameScreen screen) {
		this.screen = screen;
		
		setUpInput();
	}
	
	
	
	/**
	 * InputMultiplexer offers each event to its processors in the order they are added and stops
	 * at the first that returns true. That order lets menu and key handling pre-empt UI buttons,
	 * and lets UI buttons pre-empt steering.
	 */
	private void setUpInput() {
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		
		// Every callback returns false, so the gesture detector claims none of these gestures and
		// touches fall through to the steering adapter.
		gestureListener = new GestureListener() {
			@Override public boolean zoom(float initialDistance, float distance) {return false;}
			@Override public boolean touchDown(float x, float y, int pointer, int button) {return false;}
			@Override public boolean tap(float x, float y, int count, int button) {return false;}
			@Override public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {return false;}
			@Override public boolean panStop(float x, float y, int pointer, int button) {return false;}
			@Override public boolean pan(float x, float y, float deltaX, float deltaY) {return false;}
			@Override public boolean longPress(float x, float y) {return false;}
			@Override public boolean fling(float velocityX, float velocityY, int button) {return false;}
			@Override public void pinchStop() {}
		};
		
		GestureDetector gestureDetector = new GestureDetector(gestureListener);
		
		inputMultiplexer.addProcessor(new InputAdapter(){
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Any touch on the menu resets the idle timer. With 10 idle seconds only the light
				// undim runs and the touch goes on to the stage; with 14 or more the touch is also
				// swallowed.
				if (Squared.gameStatus == GameStatus.Menu) {
					float lastIdleTime = screen.getAccIdleTime();
					screen.setAccIdleTime(0);
					
					if (lastIdleTime >= IDLE_TIME_TO_DEEP_DIM_MENU) {
						 screen.dimMenu(1.0f, 0.33f);
						 return true;
					} else if (lastIdleTime >= IDLE_TIME_TO_DIM_MENU) {
						screen.dimMenu(1.0f, 0.2f);
					}
				}
				return false;
			}
			
			@Override
			public boolean keyDown(int keycode) {
				// Claiming the key-down stops later processors from acting on it, while the action
				// itself waits for keyUp.
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE || keycode == Keys.P)
					return true;
				else 
					return false;
			}
			
			@Override
			public boolean keyUp(int keycode) {
				boolean processed = false;
				
				// Back and Escape share one path; P only toggles pause.
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					onBackPressed();
					processed = true;
				} else if (keycode == Keys.P) {
					screen.togglePause();
					processed = true;
				}
				
				return processed;
			}
		});
		// The stage comes before steering, so a touch that lands on a UI actor which handles it
		// never changes buttonPress.
		inputMultiplexer.addProcessor(screen.getStage());
		inputMultiplexer.addProcessor(gestureDetector);
		inputMultiplexer.addProcessor(new InputAdapter(){
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				Vector2 touch = screenToDraw(screenX, screenY, vec2Temp);
				
				boolean keepTracking = false;
				// While paused the touch is left unclaimed, so this pointer's later touchUp and
				// touchDragged may not reach this adapter.
				if (!Squared.paused) {
					pressed(screenX, screenY, pointer);
					keepTracking = true;
				}
				
				return keepTracking;
			}
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				// Another finger still down: keep steering by that one
				for (int i = 0; i<4; i++) {
					// Only pointers 0 to 3 are checked; steering switches to the first other
					// finger still down, using its current x.
					if (Gdx.input.isTouched(i) && i != pointer) {
						int x = Gdx.input.getX(i);
						int y = Gdx.input.getY(i);
						
						pressed(x, y, i);
						return true;
					}
				}
				// No other finger remains, so steering stops; the event is claimed either way.
				buttonPress = ButtonPress.None;
				return true;
			}
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (!Squared.paused) {
					pressed(screenX, screenY, pointer);
				}
				return true;
			}
		});
		Gdx.input.setInputProcessor(inputMultiplexer);
	}
	
	
	
	
	public void requestUpdateEntireLeaderboard(final ScoreboardTable scoreboardTable, final GameMode gameMode) {
		LeaderboardName leaderboard;
		// The board comes from the global game mode: Normal maps to the Normal board, and any
		// other mode maps to Survival.
		if (Squared.gameMode == GameMode.Normal) {
			leaderboard = LeaderboardName.Normal;
		} else {
			leaderboard = LeaderboardName.Survival;
		}
		// Six requests in all, Social and Public for each of the three spans; each sets its own
		// icon to loading right away and fills it in when its callback returns.
		requestUpdateLeaderboard(scoreboardTable, leaderboard, LeaderboardSpan.Daily, LeaderboardCollection.Social);
		requestUpdateLeaderboard(scoreboardTable, leaderboard, LeaderboardSpan.Daily, LeaderboardCollection.Public);
		
		requestUpdateLeaderboard(scoreboardTable, leaderboard, LeaderboardSpan.Weekly, LeaderboardCollection.Social);
		requestUpdateLeaderboard(scoreboardTable, leaderboard, LeaderboardSpan.Weekly, LeaderboardCollection.Public);
		
		requestUpdateLeaderboard(scoreboardTable, leaderboard, LeaderboardSpan.AllTime, LeaderboardCollection.Social);
		requestUpdateLeaderboard(scoreboardTable, leaderboard, LeaderboardSpan.AllTime, LeaderboardCollection.Public);
	}
	
	public void requestUpdateLeaderboard(final ScoreboardTable scoreboardTable, LeaderboardName leaderboard, final LeaderboardSpan span, final LeaderboardCollection collection) {
		// -2 marks the icon as loading until the request returns
		scoreboardTable.updateIcon(span, collection, ScoreboardTable.LOADING_ICON);
		
		Leaderboard.get().requestPlayerPosition(leaderboard, span, collection, new PlayerPositionCallback() {
			@Override
			public void playerPositionReceived(long rank, String score) {
				System.out.println("playerPositionReceived:" + rank + " " + score);
				
				// The rank is narrowed to int for the icon, then the table is recentred
				// horizontally; with a 1080 px screen and a 400 px table, x becomes 340.
				scoreboardTable.updateIcon(span, collection, (int) rank);
				scoreboardTable.setX(Gdx.graphics.getWidth()/2 - scoreboardTable.getWidth()/2);
				scoreboardTable.center();
			}
			
			@Override
			public void onScoreNotFound() {
				scoreboardTable.updateIcon(span, collection, ScoreboardTable.NONE_ICON);
			}
			
			@Override
			public void onError(int statusCode) {
				System.out.println("Error: " + statusCode);
				scoreboardTable.updateIcon(span, collection, ScoreboardTable.ERROR_ICON);
			}
		});
	}
	
	
	
	
	
	/**
	 * Outcomes depend on state: during play that is not over, any pause is lifted first and the
	 * game returns to the menu; on the menu the app exits; in any other state nothing happens.
	 */
	public void onBackPressed() {
		if (Squared.gameStatus == GameStatus.Playing && !screen.isGameOver()) {
			if (Squared.paused)
				screen.togglePause();
			
			screen.transitionFromGameToMenu();
		} else if (Squared.gameStatus == GameStatus.Menu){
			Gdx.app.exit();
		}
	}
	
	
	/**
	 * The cached array is emptied and passed to world.getEntities as the collection to fill, and
	 * the loop walks whatever that call returns, so no new array is allocated per call. The other
	 * clear and disappear methods below follow the same pattern.
	 */
	public void clearEnemies(SquaredWorld world) {
		enemies.clear();
		for (Enemy enemy : world.getEntities(Enemy.class, enemies)) {
			enemy.requestRemove();
		}
	}
	
	public void clearCoins(SquaredWorld world) {
		coins.clear();
		for (Coin coin : world.getEntities(Coin.class, coins)) {
			coin.requestRemove();
		}
	}
	
	/**
	 * Unlike clearEnemies, each enemy is given the world and told to disappear through
	 * forceDissapear rather than through requestRemove.
	 */
	public void makeEnemiesDissapear(SquaredWorld world) {
		enemies.clear();
		for (Enemy enemy : world.getEntities(Enemy.class, enemies)) {
			enemy.forceDissapear(world);
		}
	}
	
	public void makeEnemyPartsDissapear(SquaredWorld world) {
		enemyParts.clear();
		for (EnemyPart enemyPart : world.getEntities(EnemyPart.class, enemyParts)) {
			enemyPart.forceDissapear(world);
		}
	}
	
	public void makeExplosionsDissapear(SquaredWorld world) {
		explosions.clear();
		for (Explosion explosion : world.getEntities(Explosion.class, explosions)) {
			explosion.forceDissapear(world);
		}
	}
	
	
	/**
	 * Read by the game each frame to steer; it holds the last value the input callbacks set.
	 */
	public ButtonPress getButtonPress() {
		return buttonPress;
	}

	
	
	
	/**
	 * The midpoint belongs to Left: on a 1080 px wide screen x = 540 gives Left and x = 541 gives
	 * Right. Only the x coordinate decides.
	 */
	private void pressed(int screenX, int screenY, int pointer) {
		if (screenX <= Gdx.graphics.getWidth()/2) {
			buttonPress = ButtonPress.Left;
		} else {
			buttonPress = ButtonPress.Right;
		}
	}
	
	
	/**
	 * Unprojects through the screen camera into vec3Temp, then copies x and y into out and returns
	 * out, so callers can chain it.
	 */
	private Vector2 screenToDraw(int screenX, int screenY, Vector2 out) {
		vec3Temp.set(screenX, screenY, 0);
		screen.getCamera().unproject(vec3Temp);
		out.set(vec3Temp.x, vec3Temp.y);
		
		return out;
	}
}
