/*
 * A pooled debris piece from a grinded block. Every unpaused update moves it down at the block
 * speed, adds its own drift force and advances its rotation. It counts down its lifetime and
 * starts a 0.4 s fade when the lifetime runs out. It is always drawn red at its own alpha. Removal
 * happens when the fade completes, and onRemoveFromWorld returns it to its own pool.
 */
package eu.evteto.graze.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import eu.evteto.graze.Squared;
import eu.evteto.graze.SquaredWorld;

public class EnemyPart extends Enemy{
	
	public static Pool<EnemyPart> pool=new Pool<EnemyPart>(){
		@Override
		protected EnemyPart newObject() {
			EnemyPart.loadImages();
			return new EnemyPart();
		}
		
		@Override
		public void clear(){
			dispose();
			super.clear();
		}
	};
	private float rotation;
	private Vector2 force=new Vector2();
	/**
	 * This alpha is separate from Enemy's private one; draw and the fade here use only this field.
	 */
	public MutableFloat alpha=new MutableFloat(1.0f);
	private float lifetime;
	private float rotationVelocity;
	private Tween dissapearTween;
	
	@Override
	public void update(SquaredWorld world, float delta) {
		if (!Squared.paused){
			pos.y-=velocity*delta*(1f+Squared.time/20f);
			pos.add(force.x*delta,force.y*delta);
			rotation+=rotationVelocity*delta;
			
			// Lifetime stays at or below zero after the first fade starts, so the fade is
			// triggered once per life.
			if (lifetime>0){
				lifetime-=delta;
				if (lifetime<=0){
					forceDissapear(world,0.4f);
				}
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float delta) {
		batch.setColor(1.0f,1.0f,1.0f,alpha.floatValue());
		
		ninePatchRed.draw(batch, pos.x, pos.y, size.x, size.y);
		
		batch.setColor(Color.WHITE);
	}
	
	@Override
	public void forceDissapear(SquaredWorld world){
		forceDissapear(world,1.0f);
	}
	
	@Override
	public void forceDissapear(SquaredWorld world, float time){
		// Unlike Enemy's version, this leaves collidable unchanged and only fades the piece out
		// before its removal request.
		if (dissapearTween!=null){
			dissapearTween.kill();
		}
		dissapearTween=Tween.to(alpha, 0, time).target(0.0f)
				.start(world.getTweenManager())
				.setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						requestRemove();
						dissapearTween=null;
					}});
	}
	
	@Override
	public void onRemoveFromWorld(SquaredWorld world) {
		if (dissapearTween!=null){
			dissapearTween.kill();
			dissapearTween=null;
		}
		pool.free(this);
	}
	
	@Override
	public void reset() {
		super.reset();
		this.rotation=0;
		// Default lifetime of 1 s; spawnParts overrides it right after obtaining the piece.
		this.lifetime=1.0f;
		this.force.set(0f,0f);
		alpha.setValue(1.0f);
	}
	
	public void setLifetime(float time){
		this.lifetime=time;
	}
	
	public void setForce(float x, float y){
		force.set(x,y);
	}
}
