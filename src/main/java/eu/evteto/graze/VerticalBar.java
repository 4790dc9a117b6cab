/*
 * Draws a vertical strip by stacking copies of one atlas region downward from (x, y) until the set
 * height is covered.
 */
package eu.evteto.graze;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class VerticalBar {

    private TextureAtlas.AtlasRegion region = GameResources.getDefaultAtlas().findRegion("vertical_16w");
    private int height = 140;

    public void setHeight(int height){
        this.height = height;
    }

    public void draw(SpriteBatch batch, float x, float y) {
        // Copies go downward from y. E.g. with height 140 and a 16-pixel region, copies go at
        // offsets 0 to 128, nine copies covering 144 pixels.
        for (int curHeight = 0; curHeight < height; curHeight += region.getRegionHeight()) {
            batch.draw(region, x, y - curHeight);
        }
    }

    public int getRegionWidth() {
        return region.getRegionWidth();
    }

    public int getRegionHeight() {
        return region.getRegionHeight();
    }
}
