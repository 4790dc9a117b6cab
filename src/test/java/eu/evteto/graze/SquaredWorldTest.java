/*
 * Robolectric test of SquaredWorld lookups. It places a named entity and a hidden one at the
 * origin and a plain entity at (200, 200). It then checks lookup by name, by point, and by point
 * and exact class, with and without hidden entities. It also checks that clear removes entities
 * only on the next update, calling onRemoveFromWorld once each.
 */
package eu.evteto.graze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.Array;

import eu.evteto.graze.entity.Entity;

@RunWith(RobolectricTestRunner.class)
public class SquaredWorldTest {

	/**
	 * Entity named Block that counts onRemoveFromWorld calls, so the test can see a clear
	 * complete.
	 */
	static class Named extends Entity {
		int removed;

		@Override
		public String getName() {
			return "Block";
		}

		@Override
		public void onRemoveFromWorld(SquaredWorld world) {
			removed++;
		}
	}

	/**
	 * Entity that reports itself invisible; point lookups skip it unless asked to include hidden
	 * ones.
	 */
	static class Hidden extends Entity {
		@Override
		public boolean isVisible() {
			return false;
		}
	}

	@Test
	public void entitiesAreFoundByPointClassAndName() {
		Host host = Host.started();
		SquaredWorld world = new SquaredWorld(host.game().getCamera(), host.game().getCamera());
		Named named = new Named();
		named.pos.set(0, 0);
		Hidden hidden = new Hidden();
		hidden.pos.set(0, 0);
		Entity plain = new Entity();
		plain.pos.set(200, 200);
		world.addEntity(named);
		world.addEntity(hidden);
		world.addEntity(plain);
		// By name, case aside, even before the entity has spawned.
		assertSame(named, world.getEntityByName("block"));
		// Adding only queues the entities; this update spawns them, and the point lookups below
		// depend on it.
		world.update(0);

		// (210, 210) falls within the plain entity and (100, 100) within none, so each entity
		// covers more than the 10 units past its position but less than 100.
		assertSame(plain, world.getEntityAt(210, 210));
		assertNull(world.getEntityAt(100, 100));
		assertSame(named, world.getEntityAt(Named.class, 10, 10));
		// Class matching is exact: Entity.class misses the Named at (10, 10), and Hidden.class
		// finds nothing because hidden entities are skipped.
		assertNull(world.getEntityAt(Entity.class, 10, 10));
		assertNull(world.getEntityAt(Hidden.class, 10, 10));
		assertNotNull(world.getEntityAt(10, 10, true));
		assertEquals(2, world.getEntitiesAt(10, 10, true, false, new Array<Entity>()).size);
		assertEquals(1, world.getEntitiesAt(10, 10, false, false, new Array<Entity>()).size);
		assertEquals(1, world.getEntities(Entity.class, new Array<Entity>()).size);

		// clear only queues the removal, so the plain entity is still found until the next update
		// runs.
		world.clear();
		assertSame(plain, world.getEntityAt(210, 210));
		world.update(0);
		assertNull(world.getEntityAt(210, 210));
		assertEquals(1, named.removed);
	}
}
