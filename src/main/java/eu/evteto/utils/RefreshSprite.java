/*
 * Draws a sprite that spins as time passes. Every instance shares one atlas region and one
 * accumulated time, so all of them show the same angle. init must run before the first
 * construction, and update must be fed frame deltas for the spin to advance.
 */
package eu.evteto.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import eu.evteto.graze.GameResources;

public class RefreshSprite extends Sprite {
	private static TextureAtlas.AtlasRegion region;
	private static float accDelta = 0;
	
	public static void init() {
		region = GameResources.findRegion("refresh", 0);
	}
	
	public static void update(float delta) {
		accDelta += delta;
	}
	
	public RefreshSprite() {
		// If region is still null because init has not run, this sprite has no texture.
		super(region);
	}
	
	@Override
	public void draw(Batch batch) {
        // The angle is -300 degrees per accumulated second; after 1.5 s it is -450. The value is
        // recomputed on every draw, so the spin never depends on earlier rotation.
        setRotation(-accDelta * 300f);
		super.draw(batch);
	};
	
	@Override
	public void draw(Batch batch, float alphaModulation) {
        setRotation(-accDelta * 300f);
		super.draw(batch, alphaModulation);
	};
}
