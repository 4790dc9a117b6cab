/*
 * Plain JUnit tests of Quadtree over a 100 by 100 square. insert pushes an object down into a
 * quadrant that holds it whole, while one crossing the centre stays in the node. getItems and cull
 * collect objects by rectangle. insert3 keeps up to ten objects in a node before splitting.
 */
package eu.evteto.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class QuadtreeTest {

	/**
	 * Minimal Bounds whose x, y, width and height come from a Rectangle.
	 */
	static class Box implements Bounds {
		final Rectangle rect;

		Box(float x, float y, float width, float height) {
			rect = new Rectangle(x, y, width, height);
		}

		public float getBoundsX() { return rect.x; }
		public float getBoundsY() { return rect.y; }
		public float getBoundsWidth() { return rect.width; }
		public float getBoundsHeight() { return rect.height; }
	}

	@Test
	public void insertPushesObjectsDownToTheQuadrantThatHoldsThem() {
		Quadtree<Box> tree = new Quadtree<Box>(0, 0, 0, 100, 100);
		Box inside = new Box(10, 10, 20, 20);
		Box across = new Box(40, 40, 20, 20);
		tree.insert(inside);
		tree.insert(across);
		// toString gives the node's own count, then each child as i<index>: with its count.
		// (10,10,20,20) fits inside quadrant i1, while (40,40,20,20) spans the centre at (50,50)
		// and stays at level 0.
		assertEquals("Level 0: 1\ni0: Level 1: 0\ni1: Level 1: 1\ni2: Level 1: 0\ni3: Level 1: 0\n", tree.toString());

		// A query inside quadrant i1 returns that quadrant's objects first, then the node's own;
		// Array equality also checks this order.
		assertEquals(Array.with(inside, across), tree.getItems(new Array<Box>(), new Rectangle(5, 5, 10, 10)));
		// A rectangle across the quadrants only reaches this node's own objects.
		assertEquals(Array.with(across), tree.getItems(new Array<Box>(), new Rectangle(30, 30, 40, 40)));

		tree.clear();
		// Clearing drops the children too, so toString has no child lines and no trailing newline.
		assertEquals("Level 0: 0", tree.toString());
	}

	@Test
	public void cullReportsTheObjectsOfEveryNodeTheRectangleCrosses() {
		Quadtree<Box> tree = new Quadtree<Box>(0, 0, 0, 100, 100);
		Box low = new Box(10, 10, 5, 5);
		Box high = new Box(80, 80, 5, 5);
		tree.insert(low);
		tree.insert(high);
		final Array<Box> found = new Array<Box>();
		Quadtree.CullCallback<Box> callback = new Quadtree.CullCallback<Box>() {
			public void nodeFound(Box node) { found.add(node); }
			public void setCameraFrustrum(Rectangle rect) { }
		};
		// (0,0,30,30) crosses only the quadrant holding low, so high at (80,80) is not reported.
		tree.cull(callback, new Rectangle(0, 0, 30, 30));
		assertEquals(Array.with(low), found);
		found.clear();
		tree.cull(callback, new Rectangle(0, 0, 100, 100));
		// The full square crosses every node; contains with true compares by identity, not equals.
		assertTrue(found.contains(low, true) && found.contains(high, true));
	}

	@Test
	public void insert3SplitsOnlyPastTenObjects() {
		Quadtree<Box> tree = new Quadtree<Box>(0, 0, 0, 100, 100);
		for (int i = 0; i < 10; i++) {
			// Ten identical boxes, all of which fit inside quadrant i1, stay in the root.
			tree.insert3(new Box(20, 20, 10, 10));
		}
		assertEquals("Level 0: 10", tree.toString());
		// The eleventh insert splits the node and moves all eleven into i1, leaving the root with
		// none.
		tree.insert3(new Box(20, 20, 10, 10));
		assertTrue(tree.toString().startsWith("Level 0: 0\ni0: Level 1: 0\ni1: Level 1: 11\n"));
	}
}
