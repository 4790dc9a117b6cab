/*
 * A falling pooled block that the square grinds. update moves it down at a speed that grows with
 * Squared.time. It removes the block once it falls 30 px below the bottom, or once the public
 * grindTime reaches the threshold. The threshold case then runs onGrinded: it adds score, triggers
 * the block's ability, breaks it into EnemyPart pieces and may spawn a coin. Bombs make other
 * blocks explode by setting their grindTime far past the threshold, so each of them is grinded on
 * its own next update. draw colours the ground fraction red from the bottom up.
 */
package eu.evteto.graze.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import eu.evteto.graze.GameResources;
import eu.evteto.graze.Squared;
import eu.evteto.graze.SquaredWorld;

public class Enemy extends Entity {
	
	
	/**
	 * Read against size.y/velocity*PERCENT_TO_GRIND in update and getGrindPercent; reset zeroes
	 * it.
	 */
	public float grindTime=0;
	public float coinSpawnAccDelta=0;
	
	/**
	 * Fraction of the block's own fall time that must be spent grinding. A 200 px block at
	 * velocity 300 needs 0.4×0.667 ≈ 0.267 s.
	 */
	private static final float PERCENT_TO_GRIND=0.4f;
	
	public enum EnemyHability{
		Timer,Bomb,None;
	}
	
	private static TextureAtlas.AtlasRegion[] habilityRegions;
	private static TextureAtlas.AtlasRegion blueRegion, redRegion;
	/**
	 * Like Coin's pool, it loads the shared regions before constructing, because the constructor
	 * builds nine-patches from them. clear drops the regions.
	 */
	public static Pool<Enemy> pool=new Pool<Enemy>(){

		@Override
		protected Enemy newObject() {
			loadImages();
			return new Enemy();
		}
		
		@Override
		public void clear() {
			super.clear();
			dispose();
		}
		
	};
	/**
	 * The threshold and getGrindPercent use this base value, while movement multiplies it by
	 * 1+time/20.
	 */
	public static float velocity=300;
	private static Array<Enemy> enemies=new Array<Enemy>();
	
	protected NinePatch ninePatchBlue;
	protected NinePatch ninePatchRed;
	private EnemyHability enemyHability=EnemyHability.None;
	private TextureAtlas.AtlasRegion habilityRegion;
	private boolean exploded=false;
	private MutableFloat alpha=new MutableFloat(1.0f);
	private Tween dissapearTween;
	private boolean collidable=true;
	
	protected NinePatch ninePatchBluePart;
	protected NinePatch ninePatchRedPart;
	
	protected static void loadImages(){
		if (habilityRegions==null){
			habilityRegions=new TextureAtlas.AtlasRegion[2];
			habilityRegions[0]=GameResources.getDefaultAtlas().findRegion("bomb_l");
			habilityRegions[1]=GameResources.getDefaultAtlas().findRegion("timer_l");
			blueRegion=GameResources.getDefaultAtlas().findRegion("block_blue_nice");
			redRegion=GameResources.getDefaultAtlas().findRegion("block_red_nice");
		}
	}
	
	protected static void dispose(){
		habilityRegions=null;
		blueRegion=null;
		redRegion=null;
	}
	
	/**
	 * The blue and red nine-patches keep 10-pixel borders on each side so they stretch to any
	 * block size. The "Part" aliases point to the same patches.
	 */
	public Enemy(){
		size.set(0,0);
		ninePatchBlue=new NinePatch(blueRegion,10,10,10,10);
		ninePatchRed=new NinePatch(redRegion,10,10,10,10);
		ninePatchBluePart=ninePatchBlue;
		ninePatchRedPart=ninePatchRed;
	}
	
	private void setHability(EnemyHability hability){
		this.enemyHability=hability;
		if (hability==EnemyHability.Bomb){
			habilityRegion=habilityRegions[0];
		}else if (hability==EnemyHability.Timer){
			habilityRegion=habilityRegions[1];
		}
	}
	
	/**
	 * Spawns the block at the top edge with a random x. Most (80%) are tall: width 20–50, height
	 * (50-width)·2+40 plus 0–150. At width 30 that gives 80–230, times 1+time/20. The rest swap
	 * the roles.
	 */
	public void assignStartParameters(){
		float x=MathUtils.random(Gdx.graphics.getWidth());
		pos.set(x,Gdx.graphics.getHeight());
		float width,height;
		if (MathUtils.randomBoolean(0.8f)){
			width=MathUtils.random(30)+20;
			height=(50f-width)*2f+40f+MathUtils.random(150);
			height*=(1.0f+Squared.time/20f);
		}else{
			height=MathUtils.random(30)+20;
			width=(50f-height)*2f+40f+MathUtils.random(150);
			height*=(1.0f+Squared.time/20f);
		}
		
		size.set(width,height);
		
		//randomly assign an habilty
		
		float chance;
		if (Squared.gameMode==Squared.GameMode.Survival){
			// In Survival the ability chance grows with time and is capped: at time 60 it is
			// 0.1+0.2=0.3, and it reaches 0.5 from time 120. Other modes stay at 10%.
			chance=Math.min(0.10f+Squared.time/300f,0.5f); //maximum 50%
		}else{
			chance=0.10f;
		}
		
		if (MathUtils.randomBoolean(chance)){
			int number=MathUtils.random(1);
			if (number==0){
				setHability(EnemyHability.Bomb);
			}else if (number==1){
				setHability(EnemyHability.Timer);
			}
		}
		
		//fix position
		if (pos.x+size.x>Gdx.graphics.getWidth()){
			// Clamps the block so its right edge stays on screen, since x was drawn across the
			// full width.
			pos.x=Gdx.graphics.getWidth()-size.x;
		}
	}
	
	@Override
	public void onSpawn(SquaredWorld world) {}
	
	@Override
	public void draw(Batch batch, float delta) {
		// The red part grows from the bottom, with blue above it. Near 0 or 1 (within 0.01) a
		// single patch is drawn instead of two.
		float percent=getGrindPercent();
		
		batch.setColor(1.0f,1.0f,1.0f,alpha.floatValue());
		//draw the block
		if (percent<=0.01f){
			ninePatchBlue.draw(batch, pos.x, pos.y, size.x, size.y);
		}else if (percent>=0.99f){
			ninePatchRed.draw(batch, pos.x, pos.y, size.x, size.y);
		}else{
			ninePatchBluePart.draw(batch, pos.x, pos.y+size.y*percent, size.x, size.y*(1-percent));
			ninePatchRedPart.draw(batch, pos.x, pos.y, size.x, size.y*percent);
		}
		
		//draw the habilities
		if (habilityRegion!=null){
			batch.draw(habilityRegion,
					pos.x+size.x/2f-habilityRegion.getRegionWidth()/2,
					pos.y+size.y/2f-habilityRegion.getRegionHeight()/2);
		}
		batch.setColor(Color.WHITE);
	}
	

	@Override
	public void update(SquaredWorld world, float delta) {
		if (!Squared.paused){
			// Speed scales with elapsed game time: at time 20 it doubles to 600 px/s.
			pos.y-=velocity*delta*(1f+Squared.time/20f);
		}
		
		if (pos.y+size.y<=-30){
			requestRemove();
		}else if (!Squared.paused && grindTime>=size.y/velocity*PERCENT_TO_GRIND){
			requestRemove();
			onGrinded(world);
		}
	}
	
	/*
	 * Called when the enemy has been grinded
	 * @param world
	 */
	protected void onGrinded(SquaredWorld world){
		// Score is added only when Squared.canEarnScore allows it. A coin flies to the score
		// display in Normal mode while earning, and always on the menu.
		if (Squared.canEarnScore){
			Squared.score+=Squared.getGrindedScore();
		}
		
		switch (enemyHability){
		case Timer:
			onTimerTriggered(world);
			break;
		case Bomb:
			onBombExplosion(world,pos.x+getWidth()/2f,pos.y+getHeight()/2f);
			break;
		default:
			break;
		}
		
		spawnParts(world);
		
		
		if ((Squared.canEarnScore && Squared.gameMode==Squared.GameMode.Normal) ||
				Squared.gameStatus==Squared.GameStatus.Menu ){
			Coin coin=Coin.pool.obtain();
			world.addEntity(coin);
			coin.assignImage(true);
			coin.setCenterPosition(pos.x+size.x/2f,pos.y+size.y/2f);
			coin.goToScore(world);
		}
	}
	
	private void spawnParts(SquaredWorld world){
		//spawn random parts
		boolean spawnByHeight=size.y>=size.x;
		// Slices the block along its longer side. newSize is 30 plus up to 50, so a 200-tall block
		// gives several slices. Each is shrunk to 80%×50% and at least 12 px, and the last slice
		// may run past the block's end.
		float totalSize=(spawnByHeight?size.y:size.x);
		
		//spawn parts
		float accSize=0;
		float minSize=30;
		while(accSize<totalSize){
			
			float newSize=minSize+Math.min(MathUtils.random(50),totalSize-accSize);
			if (totalSize-accSize+newSize<minSize) newSize=totalSize-accSize;
			EnemyPart part=EnemyPart.pool.obtain();
			
			world.addEntity(part);
			if (spawnByHeight){
				part.size.set(size.x,newSize);
				part.pos.set(pos).y+=accSize;
				part.size.scl(0.8f,0.5f);
			}else{
				part.size.set(newSize,size.y);
				part.pos.set(pos).x+=accSize;
				part.size.scl(0.5f,0.8f);
			}
			
			
			//make sure that the part is at least 12px of size
			part.size.x=Math.max(part.size.x,12);
			part.size.y=Math.max(part.size.y,12);
			
			// Each piece lives 1.5–3.5 s and drifts at 10–20 px/s in a random direction on each
			// axis.
			part.setLifetime(1.5f+MathUtils.random(2.0f));
			
			int speedX=MathUtils.random(10)+10;
			speedX=(MathUtils.randomBoolean()?1:-1)*speedX;
			int speedY=MathUtils.random(10)+10;
			speedY=(MathUtils.randomBoolean()?1:-1)*speedY;
			
			part.setForce(speedX,speedY);
			
			accSize+=newSize;
		}
	}
	
	/*
	 * Called when the timer hability is triggered
	 * @param world
	 */
	private void onTimerTriggered(SquaredWorld world){
		// The just-triggered flag is raised only when no slow-down is active; later timers only
		// add 3 s. maxSlowTime keeps the largest value reached.
		if (Squared.slowTime<=0){
			Squared.slowTimeJustTriggered=true;
		}
		Squared.slowTime+=3f;
		Squared.maxSlowTime=Math.max(Squared.maxSlowTime,Squared.slowTime);
	}
	
	/*
	 * Called when the bomb hability is triggered
	 * @param world
	 * @param explosionX
	 * @param explosionY
	 */
	private void onBombExplosion(SquaredWorld world, float explosionX, float explosionY){
		explode(world,true);
		
		//make every other enemy that is not a part explode
		enemies.clear();
		// Parts and blocks already exploded are skipped. The others get a blank explosion without
		// the boom text.
		for (Enemy enemy : world.getEntities(Enemy.class, enemies)){
			if (!(enemy instanceof EnemyPart)){
				if (!enemy.exploded){
					enemy.explode(world,false);
				}
			}
		}
	}
	
	/*
	 * Make the enemy explode
	 */
	private void explode(SquaredWorld world, boolean boomText){
		exploded=true;
		// Pushes grindTime far past any threshold, so the next unpaused update removes the block
		// and runs onGrinded for it.
		grindTime=999999f;
		
		Explosion explosion=Explosion.pool.obtain();
		world.addEntity(explosion);
		explosion.assignImage(boomText);
		explosion.setCenterPosition(pos.x+size.x/2f,pos.y+size.y/2f);
		explosion.setTimeAlive(2f+MathUtils.random(1f));
		explosion.setRotationVelocity(10f+MathUtils.random(10));
		explosion.setRandomForce(6f);
		explosion.addForce(0, -velocity);
		explosion.scale(world.getTweenManager(), 0f, 1f, 1f);
	}
	
	/*
	 * @return the percent the block has been grinded from 0 to 1
	 */
	public float getGrindPercent(){
		// Example: size.y 200, velocity 300 gives a fall time of 0.667 s; grindTime 0.133 gives
		// 0.133/0.267 = 0.5. Values above 1 are not clamped.
		float fallTime=size.y/velocity;
		return grindTime/(PERCENT_TO_GRIND*fallTime);
	}
	
	public void forceDissapear(SquaredWorld world){
		forceDissapear(world,1.0f);
	}
	
	public void forceDissapear(SquaredWorld world, float time){
		// Turning off collision at once stops the evasive bot and collision code from reacting
		// while the block fades. The fade to alpha 0 ends in a removal request.
		collidable=false;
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
	
	public boolean isCollidable(){
		return collidable;
	}
	
	@Override
	public void onRemoveFromWorld(SquaredWorld world) {
		if (dissapearTween!=null){
			dissapearTween.kill();
			dissapearTween=null;
		}
		// The fade tween is killed first, so its callback can't act on a block after it is reused
		// from the pool.
		pool.free(this);
	}
	
	@Override
	public void reset() {
		super.reset();
		this.grindTime=0.0f;
		this.exploded=false;
		this.enemyHability=EnemyHability.None;
		this.habilityRegion=null;
		this.coinSpawnAccDelta=0;
		this.alpha.setValue(1.0f);
		this.collidable=true;
	}
}
