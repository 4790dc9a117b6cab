/*
 * Keeps the sign-in state in static flags and passes sign-in and sign-out presses on to a
 * replaceable PlayGamesCallback. Platform code reports outcomes through onSignInSucceeded and
 * onSignInFailed, and game code reads the state through the is* getters.
 */
package eu.evteto.services;

import com.badlogic.gdx.Gdx;

public class PlayGames {
	protected static final String TAG = "PlayGames";
	private static final boolean SHOW_DEBUG = true;
	
	private static boolean signInSucceded = false;
	private static boolean signInFailedBecauseError = false;
	
	public static boolean isSignInSucceded() {
		return signInSucceded;
	}
	
	public static boolean isSignInFailed() {
		// This is just the negation of the success flag, so it is already true before any sign-in
		// attempt.
		return !signInSucceded;
	}
	
	public static boolean isSignInFailedBecauseError() {
		return signInFailedBecauseError;
	}
	
    public static void onSignInSucceeded()
    {
            if(SHOW_DEBUG) Gdx.app.log(TAG, "Sign In Succeeded");
            // Success leaves signInFailedBecauseError untouched, so it keeps the value from an
            // earlier failure until sign-out or the next failure.
            signInSucceded = true;
    }
    
    public static void onSignInFailed(boolean becauseError)
    {
            if(SHOW_DEBUG) Gdx.app.log(TAG, "Sign In Failed. Error? " + becauseError);
            signInSucceded = false;
            signInFailedBecauseError = becauseError;
    }

    public static void onSignInPressed() {
    	// Only forwards the press; the flags change later, when the platform calls one of the
    	// onSignIn* methods.
    	callback.onSignInPressed();
    }
    
    public static void onSignOutPressed() {
    	callback.onSignOutPressed();
    	// Both flags are cleared after the callback returns, whatever the callback did.
    	signInSucceded = false;
    	signInFailedBecauseError = false;
    }

	public interface PlayGamesCallback {
		public void onSignInPressed();
		public void onSignOutPressed();
	}

	private static PlayGamesCallback callback = new PlayGamesCallback() {
		@Override
		public void onSignInPressed() {
			Gdx.app.log(TAG, "Pressed 'Sign in'.");
		}
		
		@Override
		public void onSignOutPressed() {
			Gdx.app.log(TAG, "Pressed 'Sign out'.");
		}
		
	};

	public static void set(PlayGamesCallback cb) {
		PlayGames.callback = cb;
	}
}
