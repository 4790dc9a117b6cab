package eu.evteto.utils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

/**
 * Spatial index over Bounds objects. Each node keeps the objects that do not fit wholly inside one
 * child quadrant. The four children are either all null or all set, so checking nodes[0] is
 * enough.
 */
@SuppressWarnings("unchecked")
public class Quadtree<T extends Bounds> {
	/**
	 * Read only by insert3. insert splits as soon as an object fits a quadrant, whatever the
	 * count.
	 */
	private int MAX_OBJECTS = 10;
	private int MAX_LEVELS = 4;

	private int level;
	private Array<T> objects;
	private Array.ArrayIterable<T> iterable;

	/**
	 * Child layout: 0 is (x+w/2, y), 1 is (x, y), 2 is (x, y+h/2), 3 is (x+w/2, y+h/2), each half
	 * size.
	 */
	private Quadtree<T>[] nodes;

	private float x;
	private float y;
	private float width;
	private float widthHalf;
	private float height;
	private float heightHalf;

	public static interface CullCallback<T> {
		public void nodeFound(T node);
		public void setCameraFrustrum(Rectangle rect);
	}

	public Quadtree(int pLevel, float pX, float pY, float pWidth, float pHeight) {
		level = pLevel;
		objects = new Array<T>();
		iterable = new Array.ArrayIterable<T>(objects);
		nodes = new Quadtree[4];
		setBounds(pX, pY, pWidth, pHeight);
	}
	
	private void setBounds(float pX, float pY, float pWidth, float pHeight) {
		x = pX;
		y = pY;
		width = pWidth;
		height = pHeight;
		widthHalf = pWidth / 2.0f;
		heightHalf = pHeight / 2.0f;
	}

	/*
	 * Clears the quadtree
	 */
	public void clear() {
		// Children are cleared and then dropped, so the next insert splits again from scratch.
		objects.clear();

		if (nodes[0] != null) {
			nodes[0].clear();
			nodes[1].clear();
			nodes[2].clear();
			nodes[3].clear();
			nodes[0] = null;
			nodes[1] = null;
			nodes[2] = null;
			nodes[3] = null;
		}
	}

	private void split() {
		int subLevel = level + 1;

		nodes[0] = new Quadtree<T>(subLevel, x + widthHalf, y, widthHalf,
				heightHalf);
		nodes[1] = new Quadtree<T>(subLevel, x, y, widthHalf, heightHalf);
		nodes[2] = new Quadtree<T>(subLevel, x, y + heightHalf, widthHalf,
				heightHalf);
		nodes[3] = new Quadtree<T>(subLevel, x + widthHalf, y + heightHalf,
				widthHalf, heightHalf);
	}

	/**
	 * Count-based insert. The object stays here until this node holds more than MAX_OBJECTS below
	 * MAX_LEVELS; then the node splits and pushes down every object that fits a child.
	 */
	public void insert3(T object) {
		if (nodes[0] != null) {
			int index = getIndex(object);

			if (index >= 0) {
				nodes[index].insert3(object);
				return;
			}
		}

		objects.add(object);
		if (objects.size > MAX_OBJECTS && level < MAX_LEVELS) {
			if (nodes[0] == null) {
				split();
			}

			int i = 0;
			// i only advances when an object stays, because removeIndex shifts the next object
			// into slot i.
			while (i < objects.size) {
				int index = getIndex(objects.get(i));
				if (index >= 0) {
					nodes[index].insert3(objects.removeIndex(i));
				} else {
					i++;
				}
			}
		}
	}

	/*
	 * Insert the object into the quadtree. If it fits completely in a child
	 * node it goes down there, splitting this node when it has no children yet
	 * and the maximum level is not reached; otherwise it stays in this node.
	 */
	public void insert(T object) {
		// reviso si está en algún cuadrante
		int index = getIndex(object);

		if (index >= 0) { // esta en algun cuadrante
			if (nodes[0] != null) {
				nodes[index].insert(object);
			} else if (level < MAX_LEVELS) { // si el level esta por debajo del
												// máximo
				split();
				nodes[index].insert(object);
			} else {
				objects.add(object);
			}
		} else {
			objects.add(object);
		}
	}

	/*
	 * Determine which node the object belongs to. -1 means the object can not
	 * completely fit within a child node and is part of the parent node
	 */
	private int getIndex(Bounds object) {
		return getIndex(object.getBoundsX(), object.getBoundsY(), object.getBoundsWidth(), object.getBoundsHeight());
	}
	
	/*
	 * Determine which node the object belongs to. -1 means the object can not
	 * completely fit within a child node and is part of the parent node
	 */
	private int getIndex(float pX, float pY, float pWidth, float pHeight) {
		// Comparisons are strict. An object touching a midpoint stays in the parent. With x=0,
		// y=0, w=100, h=100, the box (10,10,20,20) gives 1, while (30,10,20,20) gives -1 because
		// 30+20 is not below 50.
		int index = -1;
		float verticalMidpoint = x + widthHalf;
		float horizontalMidpoint = y + heightHalf;

		// Object can completely fit within the top quadrants
		boolean topQuadrant = pY < horizontalMidpoint && pY + pHeight < horizontalMidpoint;
		// Object can completely fit within the bottom quadrants
		boolean bottomQuadrant = pY > horizontalMidpoint;

		// Object can completely fit within the left quadrants
		if (pX < verticalMidpoint && pX + pWidth < verticalMidpoint) {
			if (topQuadrant) {
				index = 1;
			} else if (bottomQuadrant) {
				index = 2;
			}
		}
		// Object can completely fit within the right quadrants
		else if (pX > verticalMidpoint) {
			if (topQuadrant) {
				index = 0;
			} else if (bottomQuadrant) {
				index = 3;
			}
		}
		return index;
	}

	private boolean isInQuadrant(int quadrant, Rectangle rect) {
		// Rectangle.tmp is a shared static instance. It is overwritten here, so its contents are
		// only valid until the next use.
		Rectangle temp = Rectangle.tmp;
		float verticalMidpoint = x + widthHalf;
		float horizontalMidpoint = y + heightHalf;

		// This numbering differs from the child layout. 0 is (mid, mid), 1 is (x, mid), 2 is (x,
		// y), 3 is (mid, y).
		switch (quadrant) {
		case 0:
			temp.set(verticalMidpoint, horizontalMidpoint, widthHalf, heightHalf);
			if (rect.overlaps(temp)) return true; 
			break;
		case 1:
			temp.set(x, horizontalMidpoint, widthHalf, heightHalf);
			if (rect.overlaps(temp)) return true; 
			break;
		case 2:
			temp.set(x, y, widthHalf, heightHalf);
			if (rect.overlaps(temp)) return true; 
			break;
		case 3:
			temp.set(verticalMidpoint, y, widthHalf, heightHalf);
			if (rect.overlaps(temp)) return true; 
			break;
		}
		
		return false;
	}

	/**
	 * Reports every object in nodes crossed by rect, plus each visited node's own objects, without
	 * checking that each object overlaps rect.
	 */
	public void cull(CullCallback<T> callback, Rectangle rect) {
		int index = getIndex(rect.x, rect.y, rect.width, rect.height);

		if (index == -1) {
			// look in all subquadrants
			if (nodes[0] != null) {
				// Quadrant 3 covers the same area as nodes[0], 2 as nodes[1], 1 as nodes[2], 0 as
				// nodes[3].
				if (isInQuadrant(3, rect)) {
					nodes[0].cull(callback, rect);
				}
				
				if (isInQuadrant(2, rect)) {
					nodes[1].cull(callback, rect);
				}

				if (isInQuadrant(1, rect)) {
					nodes[2].cull(callback, rect);
				}

				if (isInQuadrant(0, rect)) {
					nodes[3].cull(callback, rect);
				}
			}

			for (T obj : objects) {
				callback.nodeFound(obj);
			}

		} else {
			if (nodes[0] != null) {
				// rect fits wholly in one child, so that whole subtree is reported without further
				// tests.
				nodes[index].callAll(callback);
			}
			for (T obj : objects) {
				callback.nodeFound(obj);
			}
		}
	}

	private void callAll(CullCallback<T> callback) {
		for (T obj : objects) {
			callback.nodeFound(obj);
		}

		if (nodes[0] != null) {
			nodes[0].callAll(callback);
			nodes[1].callAll(callback);
			nodes[2].callAll(callback);
			nodes[3].callAll(callback);
		}
	}

	/*
	 * Adds all objects of this node and its children to the given array
	 */
	private void insertAll(Array<T> empty) {
		empty.addAll(objects);

		if (nodes[0] != null) {
			nodes[0].insertAll(empty);
			nodes[1].insertAll(empty);
			nodes[2].insertAll(empty);
			nodes[3].insertAll(empty);
		}
	}

	/**
	 * Appends to the given array without clearing it. It descends only into the single child that
	 * fully contains rect. If rect spans quadrants, objects stored in children are not collected.
	 */
	public Array<T> getItems(Array<T> empty, Rectangle rect) {
		if (nodes[0] != null) {
			int index = getIndex(rect.x, rect.y, rect.width, rect.height);

			if (index >= 0) {
				nodes[index].getItems(empty, rect);
			}
		}

		empty.addAll(objects);

		return empty;
	}

	public Array<T> getItems2(Array<T> empty, Rectangle rect) {
		if (nodes[0] != null) {
			int index = getIndex(rect.x, rect.y, rect.width, rect.height);

			if (index >= 0) {
				nodes[index].getItems2(empty, rect);
			}
		}

		empty.addAll(objects);

		return empty;
	}

	public String toString() {
		String ret = ""; 
		ret += "Level " + this.level + ": " + this.objects.size;

		if (this.nodes[0] != null) {
			ret += "\n";
			for (int i = 0; i < 4; i++) {
				Quadtree<T> child = this.nodes[i];
				// Indents by one space per level of this node.
				for (int j = 0; j < this.level; j++) {
					ret += " ";
				}
				ret += "i" + i + ": " + child.toString() + "\n";
			}
		}
		
		return ret;
	}
}
