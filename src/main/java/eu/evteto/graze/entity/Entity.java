package eu.evteto.graze.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import eu.evteto.graze.SquaredWorld;

/**
 * Pooled entities are reused, so subclasses that override reset() must call super.reset();
 * otherwise a reused entity still reports the removal request from its previous life.
 */
public class Entity implements Pool.Poolable {
	/**
	 * Gdx.graphics is read at construction, so no Entity can be created before the graphics
	 * backend is up.
	 */
	public Vector2 pos = new Vector2(Gdx.graphics.getWidth() / 2, 100);
	public Vector2 size = new Vector2(50, 50);

	/**
	 * Scratch rectangles owned by this instance, reused by overlaps() so collision checks allocate
	 * nothing per frame.
	 */
	private Rectangle rect1 = new Rectangle();
	private Rectangle rect2 = new Rectangle();

	private boolean _requestedToRemove = false;

	private DrawOrder _drawOrder = DrawOrder.DrawFirst;

	public enum DrawOrder {
		DrawFirst,
		DrawLast,
		None,
		Sort
	}

	/**
	 * This get called each frame.
	 * 
	 * @param world
	 *            The {@link SquaredWorld} this {@link Entity} is in
	 * @param delta
	 *            The time in seconds since the last game update.
	 */
	public void update(SquaredWorld world, float delta) {
	}

	/**
	 * Draws the entity.
	 * 
	 * @param batch
	 *            {@link Batch} The Batch to use to draw the entity.
	 * @param delta
	 *            The time in seconds since the last game update.
	 */
	public void draw(Batch batch, float delta) {

	}

	/**
	 * Draws the shadow of the entity.
	 * 
	 * @param batch
	 *            {@link Batch} The Batch to use to draw the shadow.
	 * @param delta
	 *            The time in seconds since the last game update.
	 * @param world
	 *            The {@link SquaredWorld} this {@link Entity} is in
	 */
	public void drawShadow(Batch batch, float delta, SquaredWorld world) {

	}

	/**
	 * @param x
	 *            The x position of the point you want to verify
	 * @param y
	 *            The y position of the point you want to verify
	 * @return True if the passed x and y fall inside in the Entity, false otherwise
	 */
	public boolean isInside(float x, float y) {
		// All four edges are inclusive. With pos (0,0) and size (50,50), the point (50,50) counts
		// as inside.
		return pos.x <= x && pos.x + size.x >= x && pos.y <= y && pos.y + size.y >= y;
	}

	/**
	 * @param entity
	 * @return True if this Entity overlaps the passed one
	 */
	public boolean overlaps(Entity entity) {
		return overlaps(entity.pos.x, entity.pos.y, entity.size.x, entity.size.y);
	}

	/**
	 * @return True if this Entity overlaps the passed rectangle
	 */
	public boolean overlaps(float x, float y, float w, float h) {
		rect1.set(pos.x, pos.y, size.x, size.y);
		rect2.set(x, y, w, h);

		// Rectangle overlap is strict, so rectangles that only share an edge do not overlap. This
		// differs from isInside.
		return Intersector.overlaps(rect1, rect2);
	}

	/**
	 * @return Whether culling should be done using the Entity bounds.
	 */
	public boolean isCullingEnabled() {
		return true;
	}

	/**
	 * @return Whether entity should be rendered
	 */
	public boolean isVisible() {
		return true;
	}

	public float getWidth() {
		return size.x;
	};

	public float getHeight() {
		return size.y;
	}

	/**
	 * Request entity to be removed at the end of this update cycle.
	 */
	public void requestRemove() {
		// This only sets a flag. The entity stays in the world until the flag is acted on, and
		// reset() clears it.
		_requestedToRemove = true;
	}

	public boolean isRequestedToRemoval() {
		return _requestedToRemove;
	}

	/**
	 * A new Entity is assigned to the world.
	 * Override this method to do something when the Entity is spawned
	 */
	public void onSpawn(SquaredWorld world) {
	}

	/**
	 * Override this method to do something when the Entity is removed from a
	 * world (i.e. free it from a pool)
	 * 
	 * @param world
	 *            The {@link SquaredWorld} this {@link Entity} is being removed
	 *            from
	 */
	public void onRemoveFromWorld(SquaredWorld world) {
	}

	/**
	 * Override this method to do something when the Entity is returned back
	 * into a pool.
	 */
	public void reset() {
		_requestedToRemove = false;
	}

	/**
	 * @return The draw order of this entity
	 */
	public DrawOrder getDrawOrder() {
		return _drawOrder;
	}

	/**
	 * @return Whether the {@link Entity} was touched by the user
	 */
	public boolean isTouched(float drawX, float drawY) {
		// The touch point is compared directly against pos, so it must be in the same coordinate
		// space as the entity.
		return isInside(drawX, drawY);
	}

	public String getName() {
		return "name";
	}
}
