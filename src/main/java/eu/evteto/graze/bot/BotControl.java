package eu.evteto.graze.bot;

import eu.evteto.graze.GameScreen;

/*
 * Bot control interface. A BotControl object controls a square.
 */
public interface BotControl {
	/*
	 * Decide what to do now. You should modify the square like this:
	 * game.getSquare().moveRight(delta,1.0f) or game.getSquare().moveLeft(delta, 1.0f)
	 * @param game
	 */
	void update(GameScreen game, float delta);
	
	/**
	 * Returns the move chosen by the most recent update; None until the bot has moved once.
	 */
	BotControlDecision getLastDecision();
	
	enum BotControlDecision{
		MoveLeft,
		MoveRight,
		None;
	}
}
