package eu.evteto.graze.bot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import eu.evteto.graze.GameScreen;
import eu.evteto.graze.entity.Enemy;
import eu.evteto.graze.entity.Square;

public class EvasiveRandomBotControl implements BotControl{
	
	private boolean movingLeft=true;
	private float changeDirectionDelta=0;
	private BotControlDecision lastDecision=BotControlDecision.None;
	private Array<Enemy> enemies=new Array<Enemy>();
	
	@Override
	public void update(GameScreen game, float delta) {
		Square square=game.getSquare();
		// Steering runs only while the square isn't grinding or is grinding badly; otherwise the
		// square is left alone, lastDecision keeps its old value and the flip timer waits.
		if (!square.isGrindingEnemies() || square.isBadGrinding()){
			changeDirectionDelta-=delta;
			if (changeDirectionDelta<=0){
				// Adding instead of assigning keeps the overshoot, so the next random flip comes
				// 0.4 to 2.0 seconds later.
				changeDirectionDelta+=0.4f+MathUtils.random(1.6f);
				movingLeft=!movingLeft;
			}
			
			//Check the enemies. If there is an enemy close to the player, change the direction
			//and go in the part of the screen where there isn't an enemy
			enemies.clear();
			for (Enemy enemy : game.getWorld().getEntities(Enemy.class, enemies)){
				if(!enemy.isCollidable()) continue;
				
				// Gap from the square's top edge to the enemy's bottom edge; only enemies 0 to 60
				// px above the square count.
				float diff=enemy.pos.y-(square.pos.y+square.size.y);
				if (diff<60 && diff>0){
					boolean theyTouchVertically=!(enemy.pos.x+enemy.size.x<square.pos.x ||
							enemy.pos.x>square.pos.x+square.size.x);
					
					if (theyTouchVertically){
						// Head away from the enemy's centre; the first overlapping enemy found
						// decides.
						if (square.pos.x+square.size.x/2f>enemy.pos.x+enemy.size.x/2f){
							movingLeft=false;
						}else{
							movingLeft=true;
						}
						break;
					}
				}
			}
			
			//don't let the player get outside the screen
			if (square.pos.x<=0){
				movingLeft=false;
			}else if (square.pos.x+square.size.x>=Gdx.graphics.getWidth()){
				movingLeft=true;
			}
			
			if (movingLeft){
				square.moveLeft(delta,1.0f);
				lastDecision=BotControlDecision.MoveLeft;
			}else{
				square.moveRight(delta,1.0f);
				lastDecision=BotControlDecision.MoveRight;
			}
		}
	}

	@Override
	public BotControlDecision getLastDecision() {
		return lastDecision;
	}
}
