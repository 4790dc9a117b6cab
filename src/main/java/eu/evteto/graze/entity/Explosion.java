/*
 * Pooled visual effect that drifts, spins, optionally scales and fades out before asking to be
 * removed from its world. Its texture regions are static and shared by every instance: the pool
 * loads them just before building a new instance and drops them when the pool is cleared. A caller
 * obtains one from the pool, picks an image, positions it and sets its force or lifetime. Each
 * update moves it, and once its lifetime runs out a short alpha fade starts whose completion calls
 * requestRemove. onRemoveFromWorld then kills any running tweens and frees it to the pool, which
 * calls reset to restore the defaults.
 */
package eu.evteto.graze.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Expo;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import eu.evteto.graze.GameResources;
import eu.evteto.graze.Squared;
import eu.evteto.graze.SquaredWorld;
import eu.evteto.tween.Vector2Accesor;

public class Explosion extends Entity {

	private static TextureAtlas.AtlasRegion[] explosions;
	private static TextureAtlas.AtlasRegion[] booms;

	/**
	 * Loads the texture regions if they are not loaded yet
	 */
	private static void loadImages() {
		// Only explosions is checked because both arrays are always filled and cleared together.
		if (explosions == null) {
			explosions = new TextureAtlas.AtlasRegion[2];
			booms = new TextureAtlas.AtlasRegion[1];
			// Screens with a density of at least 1.5 get one set of regions, and all other screens
			// get the other set.
			if (Gdx.graphics.getDensity() >= 1.5f) {
				explosions[0] = GameResources.getDefaultAtlas().findRegion("explosion_100a");
				explosions[1] = GameResources.getDefaultAtlas().findRegion("explosion_100b");
				booms[0] = GameResources.getDefaultAtlas().findRegion("boom_150w");
			} else {
				explosions[0] = GameResources.getDefaultAtlas().findRegion("explosion_80a");
				explosions[1] = GameResources.getDefaultAtlas().findRegion("explosion_80b");
				booms[0] = GameResources.getDefaultAtlas().findRegion("boom_80w");
			}
		}
	}

	private static void dispose() {
		explosions = null;
		booms = null;
	}

	/**
	 * newObject loads the images first because the constructor calls assignImage, which indexes
	 * into explosions. clear nulls the static arrays, so the next newObject reloads them.
	 */
	public static Pool<Explosion> pool = new Pool<Explosion>() {
		@Override
		protected Explosion newObject() {
			loadImages();
			return new Explosion();
		}

		@Override
		public void clear() {
			super.clear();
			dispose();
		}
	};

	private TextureAtlas.AtlasRegion curTex;

	private Vector2 force = new Vector2();

	/**
	 * Negative means no lifetime countdown, since update only counts down while the value is above
	 * zero.
	 */
	private float timeAlive = -1;

	private float rotation;
	private float rotationVelocity = 10;

	private Vector2 scale = new Vector2(1, 1);
	private Tween scaleTween;

	private MutableFloat alpha = new MutableFloat(1);
	private Tween dissapearTween;

	/**
	 * Picks a random explosion image so curTex is set before draw or setCenterPosition use it.
	 */
	private Explosion() {
		assignImage(false);

		reset();
	}

	/**
	 * With two explosion regions, MathUtils.random(1) returns 0 or 1 inclusive, so either one can
	 * be chosen.
	 */
	public void assignImage(boolean boomText) {
		if (boomText)
			curTex = booms[0];
		else
			curTex = explosions[MathUtils.random(explosions.length - 1)];
	}

	/**
	 * Snaps scale to from first and kills any earlier scale tween so two tweens never drive it at
	 * once. The callback clears the reference when the tween ends.
	 */
	public void scale(TweenManager manager, float from, float to, float time) {
		scale.set(from, from);
		if (scaleTween != null)
			scaleTween.kill();
		scaleTween = Tween.to(scale, Vector2Accesor.POSITION, time).target(to, to).ease(Expo.OUT).start(manager)
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						scaleTween = null;
					}
				});
	}

	public void setTimeAlive(float seconds) {
		this.timeAlive = seconds;
	}

	/**
	 * Points a vector of length velocity in a random whole-degree direction, for example velocity
	 * 200 rotated by 90 gives (0, 200).
	 */
	public void setRandomForce(float velocity) {
		force.set(velocity, 0);
		force.rotate(MathUtils.random(0, 359));
	}

	public void addForce(float forceX, float forceY) {
		force.add(forceX, forceY);
	}

	public void setRotationVelocity(float rotationVelocity) {
		this.rotationVelocity = rotationVelocity;
	}

	@Override
	public void update(SquaredWorld world, float delta) {
		// While paused, the position, rotation and lifetime all stay frozen.
		if (Squared.paused)
			return;
		rotation += rotationVelocity * delta;
		pos.add(force.x * delta, force.y * delta);
		// For example, with timeAlive 0.5 and a delta of 0.016 it reaches zero after about 32
		// frames. The fade then starts exactly once, because timeAlive is no longer above zero.
		if (timeAlive > 0) {
			timeAlive -= delta;
			if (timeAlive <= 0)
				forceDissapear(world, 0.3f);
		}
	}

	@Override
	public void draw(Batch batch, float delta) {
		// The region size is an int, so halving it uses integer division (81 becomes 40). The
		// origin sits at the centre so rotation and scale pivot around the middle.
		float originX = curTex.getRegionWidth() / 2;
		float originY = curTex.getRegionHeight() / 2;
		float width = curTex.getRegionWidth();
		float height = curTex.getRegionHeight();
		// The alpha tint drives the fade, and the colour is set back to white afterwards so later
		// draws on the same batch are not faded.
		batch.setColor(1, 1, 1, alpha.floatValue());
		batch.draw(curTex.getTexture(), pos.x, pos.y, originX, originY, width, height, scale.x, scale.y, rotation,
				curTex.getRegionX(), curTex.getRegionY(), curTex.getRegionWidth(), curTex.getRegionHeight(), false,
				false);
		batch.setColor(Color.WHITE);
	}

	@Override
	public void onRemoveFromWorld(SquaredWorld world) {
		// Killing the tweens keeps their callbacks from acting on this instance after the pool
		// hands it out again.
		if (dissapearTween != null) {
			dissapearTween.kill();
			dissapearTween = null;
		}
		if (scaleTween != null) {
			scaleTween.kill();
			scaleTween = null;
		}
		pool.free(this);
	}

	@Override
	public void reset() {
		super.reset();

		rotation = 0;
		force.set(0, 0);
		timeAlive = -1;
		scale.set(1, 1);
		alpha.setValue(1);
	}

	/**
	 * Uses the current region's unscaled size, so call it after assignImage.
	 */
	public void setCenterPosition(float x, float y) {
		pos.x = x - curTex.getRegionWidth() / 2;
		pos.y = y - curTex.getRegionHeight() / 2;
	}

	public void forceDissapear(SquaredWorld world) {
		forceDissapear(world, 1f);
	}

	/**
	 * Tweens alpha to 0 over time, replacing any fade already running. When it finishes it
	 * requests removal, which leads to onRemoveFromWorld.
	 */
	public void forceDissapear(SquaredWorld world, float time) {
		if (dissapearTween != null)
			dissapearTween.kill();
		dissapearTween = Tween.to(alpha, 0, time).target(0).start(world.getTweenManager()).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				requestRemove();
				dissapearTween = null;
			}
		});
	}
}
