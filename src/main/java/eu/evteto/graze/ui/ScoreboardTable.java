/*
 * Builds a three-column scoreboard for the day, week and all-time spans, where each column is a
 * small table holding a header, a friends icon and a world icon, with two rank slots below them.
 * updateIcon picks the column by leaderboard span and the slot by collection. It then replaces the
 * slot's actor with a number label, a medal, a crown, a cross, a blank image or a spinning refresh
 * image, according to the rank value. The slot positions come from the order in which the
 * constructor adds cells, so FRIEND_INDEX and WORLD_INDEX only stay right while that order is
 * kept.
 */
package eu.evteto.graze.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import eu.evteto.graze.GameResources;
import eu.evteto.services.Leaderboard;
import eu.evteto.utils.RefreshSprite;

/**
 * Scoreboard table shows three columns for Daily, Weekly and All-Time leaderboards.
 * Each column has a header row, a row of Friends and World icons
 * and a row with the rank widget for Friends and World.
 * A rank widget shows the placement, an error cross, nothing or a refreshing icon.
 */
public class ScoreboardTable extends Table {
    /**
     * These are cell indices within one column table, whose cells are added as header (0), friends
     * icon (1), world icon (2), friends rank (3) and world rank (4).
     */
    private static final int FRIEND_INDEX = 3;
    private static final int WORLD_INDEX = 4;

    /**
     * These are marker values passed to updateIcon in place of a real placement; real placements
     * start at 1, so 0 and negative values never clash with one.
     */
    public static final int NONE_ICON = 0;
    public static final int LOADING_ICON = -2;
    public static final int ERROR_ICON = -1;

    private Table leftColumn = new Table(GameResources.getSkin());
    private Table centerColumn = new Table(GameResources.getSkin());
    private Table rightColumn = new Table(GameResources.getSkin());

    public ScoreboardTable() {
        // Set icons
        String density;
        // Denser screens get the larger icon set, so a density of 2.0 looks up regions such as
        // "world_30d" and a density of 1.0 looks up "world_15d".
        if(Gdx.graphics.getDensity() >= 1.5f) {
            density = "30";
        } else {
            density = "15";
        }

        TextureAtlas.AtlasRegion world_region = GameResources.getDefaultAtlas().findRegion("world_" + density + "d");
        TextureAtlas.AtlasRegion friends_region = GameResources.getDefaultAtlas().findRegion("friends_" + density + "d");

        // Daily
        leftColumn.defaults().space(12);
        // colspan(2) lets the header stretch across both the friends and world columns below it.
        leftColumn.add("Day", "scoreboard").colspan(2).row();
        // uniformX gives the friends icon cell and the friends rank cell beneath it one shared
        // width.
        leftColumn.add(new Image(new TextureRegionDrawable(friends_region), Scaling.none)).uniformX();
        leftColumn.add(new Image(new TextureRegionDrawable(world_region), Scaling.none)).row();
        // Empty images hold rank cells 3 and 4 until updateIcon swaps in a real actor, and expandY
        // gives this row the leftover height.
        leftColumn.add(new Image()).uniformX().expandY();
        leftColumn.add(new Image());

        // Weekly
        centerColumn.defaults().space(12);
        centerColumn.add("Week", "scoreboard").colspan(2).row();
        centerColumn.add(new Image(new TextureRegionDrawable(friends_region), Scaling.none)).uniformX();
        centerColumn.add(new Image(new TextureRegionDrawable(world_region), Scaling.none)).row();
        centerColumn.add(new Image()).uniformX().expandY();
        centerColumn.add(new Image());

        // All-Time
        rightColumn.defaults().space(12);
        rightColumn.add("All", "scoreboard").colspan(2).row();
        rightColumn.add(new Image(new TextureRegionDrawable(friends_region), Scaling.none)).uniformX();
        rightColumn.add(new Image(new TextureRegionDrawable(world_region), Scaling.none)).row();
        rightColumn.add(new Image()).uniformX().expandY();
        rightColumn.add(new Image());

        // uniform().fill() makes the three columns equal in size and stretches each column table
        // to fill its cell.
        add(leftColumn).space(20).uniform().fill();
        add(centerColumn).space(20).uniform().fill();
        add(rightColumn).space(20).uniform().fill();
        pack();

        // Tables pass touches only to their children by default, and enabling touch lets listeners
        // attached to the table itself receive them.
        this.setTouchable(Touchable.enabled);
    }

    public void updateIcon(Leaderboard.LeaderboardSpan span, Leaderboard.LeaderboardCollection collection, int rank) {
        Table container;
        Widget widget;

        // Any span other than Daily or Weekly, including an unknown one, selects the all-time
        // column.
        if(span == Leaderboard.LeaderboardSpan.Daily) {
            container = leftColumn;
        } else if(span == Leaderboard.LeaderboardSpan.Weekly) {
            container = centerColumn;
        } else {
            container = rightColumn;
        }

        // Ranks are mapped as follows: above 99 gives a smaller label style so long numbers fit
        // (150 uses scoreboard-rank-small, 42 uses scoreboard-rank); 1 to 3 give medals or crowns;
        // 0 clears the slot; -1 shows the cross; and any other value, LOADING_ICON or anything
        // below -1, shows the refresh sprite.
        if(rank > 3) {
            if(rank > 99) {
                widget = new Label("" + rank, GameResources.getSkin(), "scoreboard-rank-small");
            } else {
                widget = new Label("" + rank, GameResources.getSkin(), "scoreboard-rank");
            }
        } else if(rank == 1) {
            // Gold
            if(collection == Leaderboard.LeaderboardCollection.Social) {
                // The Social collection shows medals for the top three, and every other collection
                // shows crowns.
                widget = new Image(new TextureRegionDrawable(GameResources.findRegion("medal_1")), Scaling.none);
            } else {
                widget = new Image(new TextureRegionDrawable(GameResources.findRegion("crown_1")), Scaling.none);
            }
        } else if(rank == 2) {
            // Silver
            if(collection == Leaderboard.LeaderboardCollection.Social) {
                widget = new Image(new TextureRegionDrawable(GameResources.findRegion("medal_2")), Scaling.none);
            } else {
                widget = new Image(new TextureRegionDrawable(GameResources.findRegion("crown_2")), Scaling.none);
            }
        } else if(rank == 3) {
            // Bronze
            if(collection == Leaderboard.LeaderboardCollection.Social) {
                widget = new Image(new TextureRegionDrawable(GameResources.findRegion("medal_3")), Scaling.none);
            } else {
                widget = new Image(new TextureRegionDrawable(GameResources.findRegion("crown_3")), Scaling.none);
            }
        } else if(rank == ScoreboardTable.NONE_ICON) {
            // Clear
            widget = new Image();
        } else if(rank == ScoreboardTable.ERROR_ICON) {
            // Error
            widget = new Image(new TextureRegionDrawable(GameResources.findRegion("cross")), Scaling.none);
        } else {
            // Loading
            widget = new Image(new SpriteDrawable(new RefreshSprite()));
        }

        // Social writes the friends slot (cell 3) and every other collection writes the world slot
        // (cell 4); setActor replaces the old rank widget in the same cell.
        if(collection == Leaderboard.LeaderboardCollection.Social) {
            container.getCells().get(FRIEND_INDEX).setActor(widget);
        } else {
            container.getCells().get(WORLD_INDEX).setActor(widget);
        }
        // The table is repacked because the new widget can differ in size from the one it
        // replaced.
        pack();
    }
}
