/*
 * Plays a timed 3-2-1-start sequence at one point by adding pooled Number entities to a
 * SquaredWorld. makeCountDown adds the 3 at once. Delayed callbacks on the world's cinematic tween
 * manager add the 2, the 1 and the start image at time/3, 2·time/3 and time. Each Number fades out
 * through a tween on the world's regular tween manager and then asks to be removed. Removal kills
 * its tweens and returns it to the pool, where reset clears it for reuse.
 */
package eu.evteto.graze;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Expo;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import eu.evteto.graze.entity.Entity;
import eu.evteto.tween.Vector2Accesor;

public class CountDown {

	public static void makeCountDown(final SquaredWorld world, final float centerX, final float centerY, final float time, final float startScale) {
		Number number3 = Number.pool.obtain(); //TODO reduce time, remove Kills, dont stack num
		number3.setNumber(3);
		number3.setCenterPos(centerX, centerY);
		number3.scale(world.getCinematicTweenManager(), startScale, 0, time / 3f);
		// The fade lasts time/2, which is longer than the time/3 gap between digits, so each digit
		// is still fading when the next one appears. With time = 3, the 3 fades from 0 to 1.5 s
		// while the 2 arrives at 1 s.
		number3.forceDissapear(world, time / 3f + time / 6f );
		world.addEntity(number3);
		
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				Number number2 = Number.pool.obtain();
				number2.setNumber(2);
				number2.setCenterPos(centerX, centerY);
				number2.scale(world.getCinematicTweenManager(), startScale, 0, time / 3f);
				number2.forceDissapear(world, time / 3f + time / 6f );
				world.addEntity(number2);
			}
		}).delay(time / 3f).start(world.getCinematicTweenManager());
		
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				Number number1 = Number.pool.obtain();
				number1.setNumber(1);
				number1.setCenterPos(centerX, centerY);
				number1.scale(world.getCinematicTweenManager(), startScale, 0, time / 3f);
				number1.forceDissapear(world, time / 3f + time / 6f );
				world.addEntity(number1);
			}
		}).delay(time * 2f / 3f).start(world.getCinematicTweenManager());
		
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				Number number0 = Number.pool.obtain();
				number0.setNumber(0);
				number0.setCenterPos(centerX, centerY);
				// The start image is never scaled, so it keeps the scale of 1 left by reset and
				// only fades, over time/3.
				number0.forceDissapear(world, time / 3f );
				world.addEntity(number0);
			}
		}).delay(time * 3f / 3f).start(world.getCinematicTweenManager());
	}
	
	static class Number extends Entity {

		public static Pool<Number> pool = new Pool<Number>() {
			@Override
			protected Number newObject() {
				return new Number();
			}
		};
		
		Tween scaleTween;
		Tween dissapearTween;
		
		private Vector2 scale = new Vector2(1,1);
		private MutableFloat alpha = new MutableFloat(1);
		private TextureAtlas.AtlasRegion region;
		
		public Number() {
		}
		
		public void setCenterPos(float centerX, float centerY) {
			if (region == null) {
				throw new RuntimeException("Number: setCenterPos cannot be called before setNumber");
			}
			// Integer halves of the region size turn the center into the bottom-left draw
			// position: a 64x48 region centered at (100, 100) is placed at (68, 76).
			pos.set(centerX, centerY).sub(region.getRegionWidth()/2, region.getRegionHeight()/2);
		}
		
		/**
		 * Maps 0 to the start image and 1 to 3 to their word names, and throws on anything else.
		 * The lookup goes through GameResources.findRegion, so the density variant is chosen
		 * there.
		 */
		public void setNumber(int number) {
			String numberName;
			if (number == 1) {
				numberName = "one";
			}else if (number == 2) {
				numberName = "two";
			}else if (number == 3) {
				numberName = "three"; 
			}else if (number == 0) {
				numberName = "start";
			}else{
				throw new RuntimeException("Only three numbers allowed! not '"+ number+"'");
			}
			
			region = GameResources.findRegion(numberName);
		}
		
		public void forceDissapear(SquaredWorld world, float time) {
			// Killing the earlier fade leaves at most one pending removal callback per entity.
			if (dissapearTween != null) dissapearTween.kill();
			
			dissapearTween = Tween.to(alpha, 0, time).target(0).start(world.getTweenManager())
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							requestRemove();
							dissapearTween = null;
						}
					});
		}
		
		public void scale(TweenManager manager, float fromSize, float toSize, float time) {
			scale.set(fromSize, fromSize);
			if(scaleTween != null) scaleTween.kill();
			
			// Shrinks from fromSize to toSize with an Expo.OUT ease. The POSITION accessor type
			// drives both components of the scale vector.
			scaleTween = Tween.to(scale, Vector2Accesor.POSITION, time)
					.target(toSize, toSize)
					.ease(Expo.OUT)
					.start(manager)
					.setCallback(new TweenCallback() {
						@Override public void onEvent(int type, BaseTween<?> source) {
							scaleTween = null;
						}
					});
		}
		
		@Override
		public void draw(Batch batch, float dt) {
			// The origin is the region's center, so scaling shrinks the digit toward its middle
			// rather than toward a corner.
			float ox = region.getRegionWidth()/2;
			float oy = region.getRegionHeight()/2;
			float width = region.getRegionWidth();
			float height = region.getRegionHeight();
			
			batch.setColor(1, 1, 1, alpha.floatValue());
			
			batch.draw(region.getTexture(), pos.x, pos.y,  ox, oy, width, height, scale.x, scale.y, 0f, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight(), false, false);
			
			// Resetting the color to white stops the fade alpha from tinting whatever the batch
			// draws next.
			batch.setColor(Color.WHITE);
		}
		
		@Override
		public void onRemoveFromWorld(SquaredWorld world) {
			if (dissapearTween != null) {
				dissapearTween.kill();
				dissapearTween = null;
			}
			if (scaleTween != null) {
				scaleTween.kill();
				scaleTween = null;
			}
			
			// Tweens are killed before pooling, so an old callback cannot remove the instance or
			// clear its fields once it has been reused.
			pool.free(this);
		};

		@Override
		public void reset() {
			super.reset();
			scale.set(1,1);
			alpha.setValue(1);
			region = null;
		}
	}
}
