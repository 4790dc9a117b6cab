/*
 * A score coin entity that the world updates and draws, and that is recycled through a shared
 * pool. A coin is positioned, then sent toward a random point inside targetBounds by a position
 * tween while a second tween shrinks it. When the movement finishes, the coin asks for removal. On
 * removal, both tweens are killed and the coin goes back to the pool. The static texture regions
 * are loaded on first allocation and dropped when the pool is cleared.
 */
package eu.evteto.graze.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Expo;
import aurelienribon.tweenengine.equations.Quint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import eu.evteto.graze.GameResources;
import eu.evteto.graze.SquaredWorld;
import eu.evteto.tween.Vector2Accesor;

public class Coin extends Entity{
	private static TextureAtlas.AtlasRegion[] coinRegions;
	public static Rectangle targetBounds=new Rectangle();
	/**
	 * newObject loads the shared regions before constructing, because the constructor's
	 * assignImage reads coinRegions. clear nulls them, so the next allocation loads them again.
	 */
	public static Pool<Coin> pool=new Pool<Coin>(){
		@Override
		protected Coin newObject() {
			loadImages();
			return new Coin();
		}
		
		@Override
		public void clear() {
			super.clear();
			dispose();
		}
	};
	
	private TextureAtlas.AtlasRegion curTex;
	private Tween gotoTween;
	private Tween scaleTween;
	private float rotation;
	private float rotationVelocity=0f;
	private Vector2 scale=new Vector2(1.0f,1.0f);
	
	private Coin(){
		assignImage(false);
		reset();
	}
	
	private static void loadImages(){
		if (coinRegions==null){
			coinRegions=new TextureAtlas.AtlasRegion[2];
			// Density 1.5 or more selects the wider 10w and 30w regions; lower densities get the
			// 5w and 15w ones.
			if (Gdx.graphics.getDensity()>=1.5f){
				coinRegions[0]=GameResources.getDefaultAtlas().findRegion("coin_small_10w");
				coinRegions[1]=GameResources.getDefaultAtlas().findRegion("coin_big_30w");
			}else{
				coinRegions[0]=GameResources.getDefaultAtlas().findRegion("coin_small_5w");
				coinRegions[1]=GameResources.getDefaultAtlas().findRegion("coin_big_15w");
			}
		}
	}
	
	private static void dispose(){
		coinRegions=null;
	}
	
	/*
	 * @param big
	 * true when you want to assign the big socre coin
	 * if false you'll get the small coin
	 */
	public void assignImage(boolean big){
		if (big){
			curTex=coinRegions[1];
		}else{
			curTex=coinRegions[0];
		}
	}
	
	/*
	 * Moves the coin to the score target determined by Coin.targetBounds
	 * @param world
	 */
	public void goToScore(SquaredWorld world){
		// Picks a random point inside targetBounds and a duration of 0.8–1.2 s. The same duration
		// drives both the move and the 1→0 shrink, so the coin vanishes as it arrives. The shrink
		// runs on the cinematic manager while the move runs on the world's manager.
		float x=targetBounds.x+MathUtils.random(targetBounds.width);
		float y=targetBounds.y+MathUtils.random(targetBounds.height);
		float time=0.8f+MathUtils.random(0.4f);
		goToAndDie(world,x,y,time);
		scale(world.getCinematicTweenManager(),1.0f,0.0f,time,Expo.IN);
	}
	
	public void goToAndDie(SquaredWorld world, float x, float y, float time){
		// A running move is killed first, so its completion callback can't remove the coin early.
		if (gotoTween!=null){
			gotoTween.kill();
		}
		// Subtracting half the size makes the coin's center, not its corner, land on (x,y). When
		// the tween completes, the coin requests removal and forgets its tween.
		gotoTween=Tween.to(pos, Vector2Accesor.POSITION, time).target(x-this.getWidth()/2,y-this.getHeight()/2)
				.ease(Quint.OUT).start(world.getTweenManager())
				.setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						Coin.this.requestRemove();
						gotoTween=null;
					}
				});
	}
	
	public void scale(TweenManager tweenManager, float from, float to, float time, TweenEquation ease){
		if (scaleTween!=null){
			scaleTween.kill();
		}
		// The POSITION accessor writes both vector components, so it scales x and y together.
		// Scale is forced to from first, so a restart doesn't continue from a half-finished value.
		scale.set(from,from);
		scaleTween=Tween.to(scale, Vector2Accesor.POSITION,time).target(to,to).ease(ease)
				.start(tweenManager).setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						scaleTween=null;
					}
				});
	}
	
	public void setRotationVelocity(float rotationVelocity){
		this.rotationVelocity=rotationVelocity;
	}

	@Override
	public void update(SquaredWorld world, float delta) {
		rotation+=rotationVelocity*delta;
	}

	@Override
	public void draw(Batch batch, float delta) {
		// getRegionWidth returns an int, so /2 is integer division: a 15-pixel region gets origin
		// 7. The origin lets rotation and scale pivot around the middle.
		float originX=curTex.getRegionWidth()/2;
		float originY=curTex.getRegionHeight()/2;
		float width=curTex.getRegionWidth();
		float height=curTex.getRegionHeight();
		
		batch.draw(curTex.getTexture(), pos.x, pos.y, 
				originX, originY, width, height, this.scale.x, this.scale.y, rotation, 
				curTex.getRegionX(), curTex.getRegionY(),
				curTex.getRegionWidth(), curTex.getRegionHeight(), false, false);
	}
	
	@Override
	public float getWidth(){
		return curTex.getRegionWidth();
	}
	
	@Override
	public float getHeight(){
		return curTex.getRegionHeight();
	}
	
	@Override
	public void reset() {
		super.reset();
		this.rotation=0;
		this.scale.set(1.0f,1.0f);
	}
	
	public void setCenterPosition(float x, float y){
		// Uses the same integer halving as draw, so an odd-sized coin sits half a pixel off
		// center.
		pos.x=x-curTex.getRegionWidth()/2;
		pos.y=y-curTex.getRegionHeight()/2;
	}
	
	@Override
	public void onRemoveFromWorld(SquaredWorld world) {
		// The tweens are killed before pooling, so their callbacks can't later remove or alter a
		// coin that has been reused.
		if (gotoTween!=null){
			gotoTween.kill();
			gotoTween=null;
		}
		if (scaleTween!=null){
			scaleTween.kill();
			scaleTween=null;
		}
		pool.free(this);
	}
}
