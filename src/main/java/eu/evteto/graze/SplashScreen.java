/*
 * Draws the splash logo centred on a white screen every frame and advances the game asset load by
 * one step per frame. Once that load reports completion, it switches to the game screen. show()
 * must run before render(), because show() loads the splash atlas, looks up the logo and creates
 * the batch that render() and dispose() use.
 */
package eu.evteto.graze;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Shows the logo while the game assets load, then hands over to the game screen. The splash atlas
 * stays loaded: GameScreen.show() unloads it.
 */
public class SplashScreen implements Screen {

	private GrazeGame game;
	private SpriteBatch batch;
	private TextureAtlas.AtlasRegion logo;

	public SplashScreen(GrazeGame game) {
		this.game = game;
	}

	@Override
	public void show() {
		GameResources.loadSplashAssets(true);
		logo = GameResources.findRegion("splash", "logo");
		batch = new SpriteBatch();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		// The halves are integer divisions. On a 480-pixel-wide screen a 200-pixel-wide logo is
		// drawn at x = 240 - 100 = 140.
		batch.draw(logo, Gdx.graphics.getWidth() / 2 - logo.getRegionWidth() / 2,
				Gdx.graphics.getHeight() / 2 - logo.getRegionHeight() / 2);
		batch.end();

		// One loading step a frame; once everything is loaded the game screen takes over.
		if (GameResources.loadGameAssets(false)) {
			game.transitionToGameScreen();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		batch.dispose();
	}
}
