/*
 * Tests what falling blocks do once they are ground: a Timer block slowing game time, a Bomb block
 * exploding every block, and the score each ground block adds. Blocks come from Enemy.pool and are
 * placed high on the screen. Each gets its ability through the private setHability, called by
 * reflection, and a large grindTime.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.Array;

import eu.evteto.graze.entity.Enemy;
import eu.evteto.graze.entity.Explosion;

@RunWith(RobolectricTestRunner.class)
public class AbilitiesTest {

	/** A block high on the screen, away from the square, with the given ability. */
	private static Enemy block(SquaredWorld world, float x, Enemy.EnemyHability hability) throws Exception {
		Enemy enemy = Enemy.pool.obtain();
		enemy.size.set(40, 40);
		enemy.pos.set(x, 700);
		// A null ability skips the reflective call and gives a plain block.
		if (hability != null) {
			Method setHability = Enemy.class.getDeclaredMethod("setHability", Enemy.EnemyHability.class);
			setHability.setAccessible(true);
			setHability.invoke(enemy, hability);
		}
		world.addEntity(enemy);
		return enemy;
	}

	@Test
	public void groundTimerBlockSlowsTimeWithItsBarThenEasesBack() throws Exception {
		Host host = Host.started();
		Squared.reset(host.game().getWorld());
		host.clearBlocks();
		block(host.game().getWorld(), 20, Enemy.EnemyHability.Timer).grindTime = 999;
		// The ease down runs on slowed time itself, so it takes a little longer than its second.
		host.run(1.8f);
		// After 1.8 s the multiplier has reached one half, and the remaining slowed time lies
		// between 0.8 and 1.4 s. The drawn label shows that remainder to one decimal, followed by
		// "s.".
		assertEquals(0.5f, Squared.getTimeMultiplier(), 0.01f);
		assertTrue(Squared.slowTime > 0.8f && Squared.slowTime < 1.4f);
		assertTrue(ShadowLabel.drawn.contains(Squared.format(Squared.slowTime, 1) + "s."));

		host.run(3.5f);
		// Another 3.5 s of frames lets the slowed time run out and the multiplier come back to
		// exactly 1.
		assertEquals(0, Squared.slowTime, 0);
		assertEquals(1, Squared.getTimeMultiplier(), 0);
	}

	@Test
	public void groundBombBlockBlowsUpEveryBlock() throws Exception {
		Host host = Host.started();
		host.clearBlocks();
		SquaredWorld world = host.game().getWorld();
		Enemy other = block(world, 100, null);
		Enemy bomb = block(world, 300, Enemy.EnemyHability.Bomb);
		// The frame runs before the baseline count, so the later comparison sees only the
		// explosions that the bomb causes.
		host.frame();
		int explosions = world.getEntities(Explosion.class, new Array<Explosion>()).size;
		bomb.grindTime = 999;
		host.run(0.1f);
		// Two new explosions, one for each block, and neither block is left in the world.
		assertEquals(explosions + 2, world.getEntities(Explosion.class, new Array<Explosion>()).size);
		Array<Enemy> left = world.getEntities(Enemy.class, new Array<Enemy>());
		assertFalse(left.contains(other, true) || left.contains(bomb, true));
	}

	@Test
	public void groundBlockScoresFiftyPlusTheTimeOnlyWhileScoreIsEarned() throws Exception {
		Host host = Host.started();
		// A separate world that is updated by hand, so only the block added here can change the
		// score.
		SquaredWorld world = new SquaredWorld(host.game().getCamera(), host.game().getCamera());
		Squared.time = 12;
		Squared.score = 0;
		block(world, 100, null).grindTime = 999;
		world.update(0);
		// canEarnScore has not been set yet, so grinding adds nothing.
		assertEquals(0, Squared.score, 0);

		Squared.canEarnScore = true;
		block(world, 100, null).grindTime = 999;
		world.update(0);
		// 50 plus Squared.time of 12 gives 62.
		assertEquals(62, Squared.score, 0);
	}
}
