/*
 * Stand-in for Google's BaseGameUtils GameHelper (sign-in to Play Games services), which is not
 * served: the player signs in on this device. A user sign-in always succeeds and is remembered in
 * the app's preferences until sign-out, so the silent sign-in at onStart succeeds only then.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 0x01;

    private static final String TAG = "GameHelper";
    private static final String KEY_SIGNED_IN = "signedIn";

    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
    }

    private final SharedPreferences preferences;
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean debugLog;

    /**
     * clientsToUse is ignored in this stub; the real helper builds its client from these flags.
     */
    public GameHelper(Activity activity, int clientsToUse) {
        preferences = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    /**
     * Must come before onStart and sign-in, which call the listener; without it they throw
     * NullPointerException here, where the real helper throws IllegalStateException.
     */
    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** Connects and tries the silent sign-in. */
    public void onStart(Activity activity) {
        if (preferences.getBoolean(KEY_SIGNED_IN, false)) {
            signIn();
        } else {
            debugLog("silent sign-in failed: not signed in before");
            listener.onSignInFailed();
        }
    }

    public void onStop() {
        debugLog("disconnecting");
        apiClient.disconnect();
    }

    /** Nothing is resolved through other activities here, so results are only logged. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        debugLog("onActivityResult(" + requestCode + ", " + responseCode + ")");
    }

    public void beginUserInitiatedSignIn() {
        preferences.edit().putBoolean(KEY_SIGNED_IN, true).apply();
        signIn();
    }

    public void signOut() {
        preferences.edit().putBoolean(KEY_SIGNED_IN, false).apply();
        apiClient.disconnect();
        debugLog("signed out");
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    /** Sign-in here fails only because the player has not signed in, never with an error. */
    public boolean hasSignInError() {
        return false;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    private void signIn() {
        apiClient.connect();
        debugLog("signed in");
        listener.onSignInSucceeded();
    }

    private void debugLog(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
