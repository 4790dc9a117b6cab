/*
 * Player square that is moved sideways, kept on screen, and pushed out of any enemy it touches
 * while it earns score and spawns coins. Like Explosion, it uses a pool that loads a static atlas
 * region before building each new instance and clears that region when the pool is cleared. update
 * reads and writes static game state on Squared (pause, time, status, mode, score). It resolves
 * each collision either downward, when the square's top meets an enemy's bottom edge within a
 * tolerance that grows with Squared.time, or sideways otherwise.
 */
package eu.evteto.graze.entity;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import eu.evteto.graze.GameResources;
import eu.evteto.graze.Squared;
import eu.evteto.graze.SquaredWorld;
import eu.evteto.tween.Vector2Accesor;

public class Square extends Entity {

	private static TextureAtlas.AtlasRegion region;

	/**
	 * Loads the texture region if it is not loaded yet
	 */
	protected static void loadImages() {
		if (region == null)
			region = GameResources.getDefaultAtlas().findRegion("block_red_nice");
	}

	protected static void dispose() {
		region = null;
	}

	/**
	 * The region must be loaded before the constructor builds the NinePatch from it.
	 */
	public static Pool<Square> pool = new Pool<Square>() {
		@Override
		protected Square newObject() {
			loadImages();
			return new Square();
		}

		@Override
		public void clear() {
			super.clear();
			dispose();
		}
	};

	/**
	 * Units per second, scaled by the multiplier passed to moveLeft or moveRight.
	 */
	private static float VELOCITY = 500f;

	private NinePatch ninePatch;

	/**
	 * Reused each update to collect enemies without allocating a new array.
	 */
	private Array<Enemy> enemies = new Array<Enemy>();

	private static Rectangle tempRect = new Rectangle();
	private static Rectangle tempRect1 = new Rectangle();
	private static Rectangle tempRect2 = new Rectangle();

	/**
	 * grinding is cleared at the start of every update, even while paused. badGrinding keeps its
	 * last value until a collision sets it again.
	 */
	private boolean grinding;
	private boolean badGrinding;

	private Square() {
		// Keeps a 10-unit border on each side unstretched while the middle stretches to size.
		ninePatch = new NinePatch(region, 10, 10, 10, 10);

		reset();
	}

	@Override
	public void update(SquaredWorld world, float delta) {
		grinding = false;
		if (Squared.paused)
			return;
		enemies.clear();
		for (Enemy enemy : world.getEntities(Enemy.class, enemies)) {
			if (enemy instanceof EnemyPart || !enemy.isCollidable())
				continue;
			// Widening the box by one unit on each side lets an enemy that sits exactly alongside
			// the square count as touching.
			if (enemy.overlaps(pos.x - 1, pos.y, size.x + 2, size.y)) {
				grinding = true;
				// The square's top is compared with the enemy's bottom. For example, at
				// Squared.time 40 the tolerance is 8 * 3 = 24 units, and within it the square is
				// pushed down under the enemy.
				if (Math.abs(pos.y + size.y - enemy.pos.y) <= 8 * (Squared.time / 20.0f + 1)) {
					if (Squared.gameStatus == Squared.GameStatus.Playing)
						Gdx.input.vibrate(5);
					pos.y = enemy.pos.y - size.y;
					badGrinding = true;
				} else {
					badGrinding = false;
					// If the square's left edge lies within the enemy's width plus one, it is
					// pushed to the enemy's right side, otherwise to its left.
					if (pos.x >= enemy.pos.x && pos.x <= enemy.pos.x + enemy.size.x + 1)
						pos.x = enemy.pos.x + enemy.size.x;
					else {
						pos.x = enemy.pos.x - size.x;
					}
				}
				if (Squared.canEarnScore || Squared.gameStatus == Squared.GameStatus.Menu) {
					Squared.score += Squared.SCORE_GRINDED_PER_SECOND * delta;
					if (Squared.gameMode == Squared.GameMode.Normal || Squared.gameStatus == Squared.GameStatus.Menu) {
						enemy.coinSpawnAccDelta += delta;
						// Subtracting 0.05 keeps the leftover time, so each enemy spawns at most
						// one coin per update.
						if (enemy.coinSpawnAccDelta >= 0.05f) {
							tempRect1.set(pos.x - 1, pos.y, size.x + 2, size.y);
							tempRect2.set(enemy.pos.x, enemy.pos.y, enemy.size.x, enemy.size.y);
							// The coin appears at a random point inside the overlap of the widened
							// square and the enemy.
							Intersector.intersectRectangles(tempRect1, tempRect2, tempRect);
							enemy.coinSpawnAccDelta -= 0.05f;
							// Spawn on the edge
							Coin coin = Coin.pool.obtain();
							world.addEntity(coin);
							coin.assignImage(false);
							coin.setCenterPosition(tempRect.x + MathUtils.random(tempRect.width), tempRect.y
									+ MathUtils.random(tempRect.height));
							coin.goToScore(world);
						}
					}
				}
				enemy.grindTime += (Squared.time / 20.0f + 1) * delta;
			}
		}
	}

	@Override
	public void draw(Batch batch, float delta) {
		ninePatch.draw(batch, pos.x, pos.y, size.x, size.y);
	}

	public void moveLeft(float delta, float multiplier) {
		move(delta, multiplier, false);
	}

	public void moveRight(float delta, float multiplier) {
		move(delta, multiplier, true);
	}

	private void move(float delta, float multiplier, boolean right) {
		// Uses Squared.realDelta rather than the delta parameter, which goes unused.
		if (right)
			pos.x += Squared.realDelta * VELOCITY * multiplier; // Realdelta so
																// that movement
																// is not
																// affected
																// when game is
																// paused
		else
			pos.x -= Squared.realDelta * VELOCITY * multiplier;

		correctBounds();
	}

	public void correctBounds() {
		// For example, on a 480-wide screen a size of 38 and pos.x of 450 are clamped to 442.
		if (pos.x < 0) {
			pos.x = 0;
		} else if (pos.x + size.x >= Gdx.graphics.getWidth()) {
			pos.x = Gdx.graphics.getWidth() - size.x;
		}
	}

	@Override
	public void reset() {
		super.reset();

		size.set(38, 38);
		// Centres the square horizontally at height 440, the same target used by
		// gotoResetPosition.
		pos.set(Gdx.graphics.getWidth() / 2 - size.x / 2, 440);
	}

	public void gotoResetPosition(TweenManager manager, float time) {
		Tween.to(pos, Vector2Accesor.POSITION, time).target(Gdx.graphics.getWidth() / 2 - size.x / 2, 440).start(manager);
	}

	public boolean isGrindingEnemies() {
		return grinding;
	}

	public boolean isBadGrinding() {
		return badGrinding;
	}
}
