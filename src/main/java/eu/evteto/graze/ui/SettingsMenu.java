/*
 * Provides a settings panel with one sign-in or sign-out button and a status label, and subclasses
 * decide what logging in and out do through the two abstract callbacks. A click calls the callback
 * that matches the cached googlePlusLoggedIn flag and blocks further clicks for half a second. Two
 * seconds after the click it calls update, which reads the real sign-in state from PlayGames and
 * sets the flag and label to match.
 */
package eu.evteto.graze.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import eu.evteto.graze.GameResources;
import eu.evteto.graze.Squared;
import eu.evteto.services.PlayGames;
import eu.evteto.services.localization.Localization;

public abstract class SettingsMenu extends Table {
    /**
     * This cached state decides whether a click logs in or out, and only setGooglePlusLogged
     * changes it.
     */
    private boolean googlePlusLoggedIn = false;
    private String signInStr = Localization.string("Sign In");
    private String signOutStr = Localization.string("Sign Out");
    private ImageButton googlePlusButton;
    private Label googlePlusLabel;

    public SettingsMenu() {
        googlePlusButton = new ImageButton(new TextureRegionDrawable(GameResources.findRegion("gplus_icon")),new TextureRegionDrawable(GameResources.findRegion("gplus_icon_pressed")));
        googlePlusLabel = new Label(signInStr, GameResources.getSkin(), "settings-gplus");

        googlePlusButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Squared.vibrateButton();
                // Delegating to the parent keeps ClickListener's press tracking, so clicked still
                // fires when the touch is released over the button.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(googlePlusLoggedIn) {
                    System.out.println("Click logout");
                    onClickLogOutGooglePlus();
                    // This text stays only until the delayed update replaces it with the sign-in
                    // or sign-out label.
                    googlePlusLabel.setText(Localization.string("Disconnected"));
                } else {
                    System.out.println("Click login");
                    onClickLogInGooglePlus();
                }
                // Clicks are ignored for 0.5 s, while the state check runs 2 s after the click,
                // separately from that lockout.
                googlePlusButton.addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.delay(0.5f, Actions.touchable(Touchable.enabled))));
                googlePlusButton.addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                })));
            }
        });

        defaults().space(8f, 8f, 8f, 8f);
        add(googlePlusButton);
        add(googlePlusLabel).row();
        pack();

        // The panel is centred vertically and inside the second screen width to the right; on an
        // 800-pixel-wide screen, for example, x = 800 + 400 - width/2, so it starts off-screen.
        setPosition(Gdx.graphics.getWidth()+Gdx.graphics.getWidth() / 2 - getWidth()/2.0f, Gdx.graphics.getHeight() / 2 - getHeight()/2.0f);
    }

    public void update() {
        System.out.println("Update");
        if(PlayGames.isSignInSucceded()) {
            setGooglePlusLogged(true);
        } else {
            setGooglePlusLogged(false);
        }
    }

    public void setGooglePlusLogged(boolean loggedIn) {
        System.out.println("setLogged: " + loggedIn);
        googlePlusLoggedIn = loggedIn;
        if(loggedIn) {
            googlePlusLabel.setText(signOutStr);
        } else {
            googlePlusLabel.setText(signInStr);
        }
    }

    /**
     * The login callback runs on a click while the cached flag says signed out, and the logout
     * callback runs while it says signed in.
     */
    public abstract void onClickLogInGooglePlus();
    public abstract void onClickLogOutGooglePlus();
}
