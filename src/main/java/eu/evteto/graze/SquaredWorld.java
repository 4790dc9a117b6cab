/*
 * Holds the game's entities and runs their frame lifecycle. update advances the two tween
 * managers, moves entities queued by addEntity into the live list and calls onSpawn, updates each
 * live entity, then detaches those flagged for removal from every list and calls
 * onRemoveFromWorld. draw culls against the world camera's visible rectangle and renders three
 * draw-order groups (first, sorted, last) twice, shadows then bodies, with registered camera
 * offsets applied only while drawing. Lookups by position, name and class scan the live list, and
 * pooled Vector2 and GridPoint2 temporaries go back through free.
 */
package eu.evteto.graze;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;
import com.badlogic.gdx.utils.TimeUtils;

import eu.evteto.graze.entity.Entity;
import eu.evteto.utils.TimeLog;

/**
 * The main world
 */
public class SquaredWorld {

    /**
     * When true, update and draw record section timings in the two TimeLogs, and update also fills
     * updateTime.
     */
    private static final boolean DEBUG_TIMES = true;
    /**
     * If false, isCulled always returns false and every visible entity is drawn.
     */
    private static final boolean ENABLE_DRAW_CULLING = true;

    private static final String TAG = SquaredWorld.class.getSimpleName();

    private Pool<Vector2> _temporalVector2Pool = new ReflectionPool<Vector2>(Vector2.class);
    private Pool<GridPoint2> _temporalGridPoint2Pool = new ReflectionPool<GridPoint2>(GridPoint2.class);
    /**
     * Live entities, unordered, so removeValue may move the last element into the freed slot and
     * iteration order is not insertion order.
     */
    private Array<Entity> _entities = new Array<Entity>(false, 16);
    private Array.ArrayIterable<Entity> _entitiesIterable = new Array.ArrayIterable<Entity>(_entities);
    /**
     * Entities added since the last update; they become live at the start of the next update,
     * though addEntity already puts them in a draw group.
     */
    private Array<Entity> _pendingEntities = new Array<Entity>(false, 16);
    /**
     * Filled during the update loop and processed after it, so _entities is not modified while
     * being iterated.
     */
    private Array<Entity> _killedEntities = new Array<Entity>(false, 16);
    /**
     * Re-sorted by the entities' natural ordering on every draw.
     */
    private Array<Entity> _sortedEntities = new Array<Entity>();
    private Array<Entity> _unsortedFirstEntities = new Array<Entity>(false, 16);
    private Array<Entity> _unsortedLastEntities = new Array<Entity>(false, 16);
    /**
     * While true, cinematicTweenManager is not advanced but tweenManager still is.
     */
    private boolean waitingForUserInput = false;
    /**
     * Matched by identity; each offset is added to the camera position for one draw and subtracted
     * again afterwards.
     */
    private Array<Vector2> _cameraOffsets = new Array<Vector2>();

    /**
     * RGB components in 0..1, e.g. 6 / 255 is about 0.024.
     */
    private Vector3 clearColor = new Vector3(6 / 255f, 15 / 255f, 22 / 255f);
    /**
     * World-space visible area, recomputed at each draw and read by isCulled.
     */
    private Rectangle rectWindow = new Rectangle();


    /**
     * Milliseconds spent in the last entity-update loop, filled only when DEBUG_TIMES is set.
     */
    public long updateTime = 0;
    private TimeLog updateTimeLog = new TimeLog();
    private TimeLog drawTimeLog = new TimeLog();

    // Attributes
    private final OrthographicCamera _worldCamera;
    private final OrthographicCamera _uiCamera;

    public TweenManager tweenManager;
    public TweenManager cinematicTweenManager;


    public SquaredWorld(OrthographicCamera worldCamera, OrthographicCamera uiCamera) {
        _worldCamera = worldCamera;
        _uiCamera = uiCamera;
        tweenManager = new TweenManager();
        cinematicTweenManager = new TweenManager();
    }

    /**
     * The draw group is chosen from getDrawOrder now, and removal reads it again, so the draw
     * order must not change while the entity is in the world or removeValue will search the wrong
     * list.
     */
    public void addEntity(Entity e) {
        _pendingEntities.add(e);
        switch (e.getDrawOrder()) {
            case DrawFirst:
                _unsortedFirstEntities.add(e);
                break;
            case DrawLast:
                _unsortedLastEntities.add(e);
                break;
            case Sort:
                _sortedEntities.add(e);
                break;
        }
    }

    public TimeLog getUpdateTimeLog() {
        return updateTimeLog;
    }

    public TimeLog getDrawTimeLog() {
        return drawTimeLog;
    }


    /**
     * Order matters: tweens, then spawning pending entities, then updating, then removing flagged
     * ones, so a newly spawned entity is updated in the same frame.
     */
    public void update(float delta) {
        if (DEBUG_TIMES) {
            updateTimeLog.tick(delta);
            updateTimeLog.start("tweening");
        }

        tweenManager.update(delta);
        if (!waitingForUserInput) {
            cinematicTweenManager.update(delta);
        }

        if (DEBUG_TIMES) {
            updateTimeLog.stopAndStart("tweening", "onSpawn");
        }

        // initialize newly added
        for (Entity entity : _pendingEntities) {
            _entities.add(entity);
            entity.onSpawn(this);
        }
        _pendingEntities.clear();

        // Update the entities
        if (DEBUG_TIMES) {
            updateTimeLog.stopAndStart("onSpawn", "update");
            updateTime = 0;
        }

        // Baseline for updateTime.
        long initialUpdateTime = TimeUtils.millis();

        for (Entity entity : _entitiesIterable) {
            // This check prevents it from updating entities that have been requested to be removed
            if (entity.isRequestedToRemoval()) {
                _killedEntities.add(entity);
            } else {
                entity.update(this, delta);
            }
            if (DEBUG_TIMES) {
                // Elapsed time since the loop began, so after the last entity this is the whole
                // loop's duration.
                updateTime = TimeUtils.millis() - initialUpdateTime;
            }
        }

        if (DEBUG_TIMES) {
            updateTimeLog.stopAndStart("update", "removeKilled");
        }
        // Remove killed entities
        for (Entity entity : _killedEntities) {
            _entities.removeValue(entity, true);
            switch (entity.getDrawOrder()) {
                case DrawFirst:
                    _unsortedFirstEntities.removeValue(entity, true);
                    break;
                case DrawLast:
                    _unsortedLastEntities.removeValue(entity, true);
                    break;
                case Sort:
                    _sortedEntities.removeValue(entity, true);
                    break;
            }
            entity.onRemoveFromWorld(this);

        }
        _killedEntities.clear();

        if (DEBUG_TIMES) {
            updateTimeLog.stop("removeKilled");
        }
    }

    /**
     * An entity with no width is treated as a point at pos, otherwise as a rectangle with pos as
     * its lower-left corner. E.g. with rectWindow (0, 0, 800, 480), a zero-width entity at (900,
     * 10) is culled.
     */
    private boolean isCulled(Entity e) {
        boolean culled = false;
        if (ENABLE_DRAW_CULLING) {
            if (e.isCullingEnabled()) {
                if (e.getWidth() <= 0) {
                    if (!rectWindow.contains(e.pos.x, e.pos.y)) {
                        culled = true;
                    }
                } else {
                    Rectangle.tmp.set(e.pos.x, e.pos.y, e.getWidth(), e.getHeight());
                    if (!rectWindow.overlaps(Rectangle.tmp)) {
                        culled = true;
                    }
                }
            }
        }
        return culled;
    }


    public Vector3 getClearColor() {
        return clearColor;
    }

    /**
     * Uses the camera parameters, not the fields. The batch is begun with the UI projection and
     * switched to the world projection once the offsets are applied.
     */
    public void draw(Batch batch, float delta, OrthographicCamera worldCamera, OrthographicCamera uiCamera) {

        // Draw the world
        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();

        // Offsets add up: (3, 0) and (-1, 2) shift the camera by (2, 2) for this draw.
        for (Vector2 cameraOffset : _cameraOffsets) {
            worldCamera.position.x += cameraOffset.x;
            worldCamera.position.y += cameraOffset.y;
        }

        worldCamera.update();
        batch.setProjectionMatrix(worldCamera.combined);

        // E.g. position (400, 240), viewport 800x480, zoom 0.5 gives the rectangle (200, 120, 400,
        // 240).
        rectWindow.set(worldCamera.position.x - worldCamera.viewportWidth * worldCamera.zoom / 2, worldCamera.position.y - worldCamera.viewportHeight * worldCamera.zoom / 2, worldCamera.viewportWidth * worldCamera.zoom, worldCamera.viewportHeight * worldCamera.zoom);


        if (DEBUG_TIMES) {
            drawTimeLog.tick(delta);
            drawTimeLog.start("sort");
        }
        _sortedEntities.sort();
        if (DEBUG_TIMES) {
            drawTimeLog.stopAndStart("sort", "shadows");
        }

        // DRAW SHADOWS
        for (Entity entity : _unsortedFirstEntities) {
            if (entity.isVisible() && !isCulled(entity)) {
                entity.drawShadow(batch, delta, this);
            }
        }

        for (Entity entity : _sortedEntities) {
            if (entity.isVisible() && !isCulled(entity)) {
                entity.drawShadow(batch, delta, this);
            }
        }

        for (Entity entity : _unsortedLastEntities) {
            if (entity.isVisible() && !isCulled(entity)) {
                entity.drawShadow(batch, delta, this);
            }
        }
        if (DEBUG_TIMES) {
            drawTimeLog.stop("shadows");
            drawTimeLog.start("draw");
        }

        // Normal draw
        for (Entity entity : _unsortedFirstEntities) {
            if (entity.isVisible() && !isCulled(entity)) {
                entity.draw(batch, delta);
            }
        }

        for (Entity entity : _sortedEntities) {
            if (entity.isVisible() && !isCulled(entity)) {
                entity.draw(batch, delta);
            }
        }

        for (Entity entity : _unsortedLastEntities) {
            if (entity.isVisible() && !isCulled(entity)) {
                entity.draw(batch, delta);
            }
        }
        if (DEBUG_TIMES) {
            drawTimeLog.stop("draw");
        }

        // Resets the tint so later batch use is not coloured by the last entity drawn.
        batch.setColor(Color.WHITE);

        // Undoes the shift above, leaving the camera position as it was before draw.
        for (Vector2 cameraOffset : _cameraOffsets) {
            worldCamera.position.x -= cameraOffset.x;
            worldCamera.position.y -= cameraOffset.y;
        }

        batch.end();
    }

    /**
     * The caller owns the obtained object and should return it through free.
     */
    public Vector2 temporalVector2() {
        return _temporalVector2Pool.obtain();
    }

    public void free(Vector2 temp) {
        _temporalVector2Pool.free(temp);
    }

    public GridPoint2 temporalGridPoint2() {
        return _temporalGridPoint2Pool.obtain();
    }

    public void free(GridPoint2 temp) {
        _temporalGridPoint2Pool.free(temp);
    }

    public void dispose() {
    }

    /**
     * Returns the first visible touched entity in _entities order, which is not draw or z order.
     * Pending entities are not searched.
     */
    public Entity getEntityAt(float drawX, float drawY) {
        for (Entity e : _entities) {
            if (e.isVisible()) {
                if (e.isTouched(drawX, drawY)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Matches the exact class, so subclasses of cls are skipped.
     */
    public <T extends Entity> T getEntityAt(Class<T> cls, float drawX, float drawY) {
        for (Entity e : _entities) {
            if (e.getClass().equals(cls) && e.isVisible()) {
                if (e.isTouched(drawX, drawY)) {
                    return (T) e;
                }
            }
        }
        return null;
    }

    public Entity getEntityAt(float drawX, float drawY, boolean allowInvisibles) {
        for (Entity e : _entities) {
            if (e.isTouched(drawX, drawY) && (allowInvisibles || e.isVisible())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Appends to the caller's array without clearing it. With orderByZ, the whole array, earlier
     * contents included, is sorted by natural ordering and reversed, putting the highest first.
     */
    public Array<Entity> getEntitiesAt(float drawX, float drawY, boolean allowInvisibles, boolean orderByZ, Array<Entity> array) {
        for (Entity e : _entities) {
            if (e.isTouched(drawX, drawY) && (allowInvisibles || e.isVisible())) {
                array.add(e);
            }
        }
        if (orderByZ) {
            array.sort();
            array.reverse();
        }
        return array;
    }

    /**
     * Case-insensitive, and also searches pending entities; entities whose name is null never
     * match.
     */
    public Entity getEntityByName(String name) {
        for (Entity e : _entities) {
            if (name.equalsIgnoreCase(e.getName())) {
                return e;
            }
        }
        for (Entity e : _pendingEntities) {
            if (name.equalsIgnoreCase(e.getName())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Exact class match only, and the caller's array is appended to, not cleared.
     */
    public <T> Array<T> getEntities(Class<T> cls, Array<T> array) {
        for (Entity e : _entities) {
            if (e.getClass().equals(cls)) {
                array.add((T) e);
            }
        }
        return array;
    }

    public TweenManager getTweenManager() {
        return tweenManager;
    }

    public TweenManager getCinematicTweenManager() {
        return cinematicTweenManager;
    }

    /**
     * The vector is stored by reference, so later changes to it affect the next draw.
     */
    public void addCameraOffset(Vector2 vector) {
        if (!_cameraOffsets.contains(vector, true)) {
            _cameraOffsets.add(vector);
        }
    }

    public void removeCameraOffset(Vector2 vector) {
        _cameraOffsets.removeValue(vector, true);
    }

    /**
     * Threshold is 4 ms; updateTime stays 0 unless DEBUG_TIMES is set.
     */
    public boolean isUpdateTimeVeryLong() {
        return updateTime > 4;
    }

    public OrthographicCamera getWorldCamera() {
        return _worldCamera;
    }

    public OrthographicCamera getUICamera() {
        return _uiCamera;
    }

    public void clear() {
        clearEntities();
    }

    /**
     * Only flags live entities; they are detached on the next update, and pending entities are not
     * flagged.
     */
    public void clearEntities() {

        for (Entity entity : _entities) {
            entity.requestRemove();
        }
    }


}
