/*
 * Tests the demo game that runs behind the menu. It covers a bot grinding a block placed against
 * the square, the game over and reset after the square leaves the screen, and RandomBotControl's
 * first decision. Both tests start from the game screen that Host.started reaches.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.Array;

import eu.evteto.graze.bot.BotControl;
import eu.evteto.graze.bot.RandomBotControl;
import eu.evteto.graze.entity.Coin;
import eu.evteto.graze.entity.Enemy;
import eu.evteto.graze.entity.EnemyPart;
import eu.evteto.graze.entity.Square;

@RunWith(RobolectricTestRunner.class)
public class BotDemoTest {

	@Test
	public void botGrindsBlocksBehindTheMenuAndTheWorldResetsAfterItIsPushedOff() {
		Host host = Host.started();
		SquaredWorld world = host.game().getWorld();
		Square square = host.game().getSquare();
		assertTrue(world.getEntities(Enemy.class, new Array<Enemy>()).size > 0);

		// With the other blocks gone, one overlapping the square's right side is ground: score,
		// coins, then debris.
		host.clearBlocks();
		Enemy enemy = Enemy.pool.obtain();
		enemy.size.set(30, 100);
		enemy.pos.set(square.pos.x + 20, square.pos.y - 20);
		world.addEntity(enemy);
		float score = Squared.score;
		// 0.3 s of frames is enough for the grind to finish and for the block to be replaced by
		// coins and debris.
		host.run(0.3f);
		assertTrue(Squared.score > score);
		assertTrue(world.getEntities(Coin.class, new Array<Coin>()).size > 0);
		assertTrue(world.getEntities(EnemyPart.class, new Array<EnemyPart>()).size > 0);
		assertFalse(world.getEntities(Enemy.class, new Array<Enemy>()).contains(enemy, true));
		// Restores the spawning that clearBlocks turned off before the rest of the flow runs.
		Squared.spawnEnemies = true;

		// Moving the square below the screen bottom ends the game on the next frame.
		square.pos.y = -40;
		host.frame();
		assertTrue(host.game().isGameOver());
		// Up to 6 s are allowed for the game over to pass; the world then resets with the score
		// back at 0.
		host.runUntil(6, () -> !host.game().isGameOver());
		assertEquals(0, Squared.score, 0);
		host.run(0.6f);
		// 0.6 s after the reset the square is back above y = 300 and the status is Menu.
		assertTrue(square.pos.y > 300);
		assertEquals(Squared.GameStatus.Menu, Squared.gameStatus);
	}

	@Test
	public void randomBotMovesTheSquareAndReportsItsDecision() {
		Host host = Host.started();
		RandomBotControl bot = new RandomBotControl();
		assertEquals(BotControl.BotControlDecision.None, bot.getLastDecision());
		Square square = host.game().getSquare();
		square.pos.x = 100;
		// One update of about a frame's length both records the decision and moves the square.
		bot.update(host.game(), 0.016f);
		assertEquals(BotControl.BotControlDecision.MoveRight, bot.getLastDecision());
		assertTrue(square.pos.x > 100);
	}
}
