/*
 * Boots the game: registers tween accessors, builds both screens once, shows the splash first, and
 * later swaps to the same game screen instance.
 */
package eu.evteto.graze;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

import eu.evteto.tween.GameTween;

public class GrazeGame extends Game {

    private GameScreen gameScreen;
    private Screen splashScreen;

    public void create() {
        GameTween.registerAccesors();
        splashScreen = new SplashScreen(this);
        gameScreen = new GameScreen(this);


        setScreen(splashScreen);
    }

    public void transitionToGameScreen() {
        setScreen(gameScreen);
    }

}
