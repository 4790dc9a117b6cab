/*
 * Drives the square left or right at full speed every frame and flips direction whenever a
 * countdown runs out. With 60% chance the new countdown is short (0.2–0.6 s), otherwise long
 * (0.6–2.8 s).
 */
package eu.evteto.graze.bot;

import com.badlogic.gdx.math.MathUtils;

import eu.evteto.graze.GameScreen;
import eu.evteto.graze.entity.Square;

public class RandomBotControl implements BotControl{
	
	private boolean movingLeft=true;
	private float changeDirectionDelta=0;
	private BotControlDecision lastDecision=BotControlDecision.None;
	
	@Override
	public void update(GameScreen game, float delta) {
		// The countdown is refilled with += rather than reset, so frame overshoot carries over: at
		// -0.05 a 0.3 refill leaves 0.25.
		changeDirectionDelta-=delta;
		if (changeDirectionDelta<=0){
			if (MathUtils.randomBoolean(0.6f)){
				changeDirectionDelta+=0.2f+MathUtils.random(0.4f);
			}else{
				changeDirectionDelta+=0.6f+MathUtils.random(2.2f);
			}
			movingLeft=!movingLeft;
		}
		
		Square square=game.getSquare();
		if (movingLeft){
			square.moveLeft(delta,1.0f);
			lastDecision=BotControlDecision.MoveLeft;
		}else{
			square.moveRight(delta,1.0f);
			lastDecision=BotControlDecision.MoveRight;
		}
	}

	@Override
	public BotControlDecision getLastDecision() {
		return lastDecision;
	}
}
