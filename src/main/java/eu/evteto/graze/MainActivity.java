/*
 * Hosts the libGDX game on Android and bridges it to Google Play Games through GameHelper.
 * onCreate sets up the helper and its sign-in listener, then installs the sign-in, leaderboard and
 * localization callbacks into static hooks before initialize starts the game. Sign-in results and
 * loaded leaderboard scores are re-posted with Gdx.app.postRunnable, so game-side handlers run on
 * the render thread. The lifecycle methods forward to GameHelper, which uses onStart, onStop and
 * onActivityResult to manage its connection.
 */
package eu.evteto.graze;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.example.games.basegameutils.GameHelper;

import eu.evteto.services.Leaderboard;
import eu.evteto.services.Leaderboard.LeaderboardCallback;
import eu.evteto.services.Leaderboard.LeaderboardCollection;
import eu.evteto.services.Leaderboard.LeaderboardName;
import eu.evteto.services.Leaderboard.LeaderboardSpan;
import eu.evteto.services.Leaderboard.PlayerPositionCallback;
import eu.evteto.services.PlayGames;
import eu.evteto.services.PlayGames.PlayGamesCallback;
import eu.evteto.services.localization.LanguageManager;
import eu.evteto.services.localization.Localization;

public class MainActivity extends AndroidApplication {

    /**
     * Strings come from LanguageManager; getLocale reports the display name of the device
     * configuration's language, not a locale code.
     */
    private Localization.ILocalization localization;
    private GameHelper gameHelper;

    protected final static String TAG = "MainActivity";

    /**
     * Read once in onCreate, so changing it afterwards does not affect an already created helper.
     */
    public static boolean DEBUG_GOOGLE_PLAY_SERVICES = true;

    public MainActivity() {
        localization = new Localization.ILocalization() {

            @Override
            public String string(String key, Object... arguments) {
                return LanguageManager.getInstance().getString(key, arguments);
            }

            @Override
            public String string(String key) {
                return LanguageManager.getInstance().getString(key);
            }
            @Override
            public String getLocale() {
                return getResources().getConfiguration().locale.getDisplayLanguage();
            }

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // CLIENT_GAMES requests a Games API client from GameHelper.
        gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        if (DEBUG_GOOGLE_PLAY_SERVICES) {
            gameHelper.enableDebugLog(true);
        }

        GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {

            @Override
            public void onSignInSucceeded() {
                // Posting defers the PlayGames notification to the libGDX render thread instead of
                // running it on the thread GameHelper called from.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        PlayGames.onSignInSucceeded();
                    }
                });
            }

            @Override
            public void onSignInFailed() {
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // hasSignInError is read when the runnable runs, not at the moment the
                        // failure was reported.
                        PlayGames.onSignInFailed(gameHelper.hasSignInError());
                    }
                });
            }

        };

        // Done in onCreate, which Android runs before onStart, so the helper is set up before
        // gameHelper.onStart(this) connects.
        gameHelper.setup(gameHelperListener);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useImmersiveMode = true;

        // Keeps the screen from dimming or sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Installed before initialize so the hooks are in place before the game starts.
        Leaderboard.set(leaderboardCallback);
        PlayGames.set(playGamesCallback);
        Localization.callback = localization;

        GrazeGame game = new GrazeGame();
        initialize(game, cfg);
    }


    protected GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }


    /**
     * Math.random returns a value in [0, 1), so this always returns true and False always returns
     * false.
     */
    public boolean True() {
        return (Math.random() >= 0);
    }

    public boolean False() {
        return !True();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarding start and stop lets GameHelper connect and disconnect along with the
        // activity.
        gameHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Every activity result goes to GameHelper, including those from the leaderboard screens
        // launched below with request code 1.
        gameHelper.onActivityResult(request, response, data);
    }

    public PlayGamesCallback playGamesCallback = new PlayGamesCallback() {

        @Override
        public void onSignInPressed() {
            // Starts an interactive sign-in; its outcome arrives through gameHelperListener set up
            // in onCreate.
            gameHelper.beginUserInitiatedSignIn();
        }

        @Override
        public void onSignOutPressed() {
            gameHelper.signOut();
        }

    };

    public LeaderboardCallback leaderboardCallback = new LeaderboardCallback() {

        @Override
        public void onSubmitScore(LeaderboardName leaderboard, int score) {
            // When signed out the score is dropped silently, with no retry or queue.
            if (isSignedIn()) {
                String leaderboardId = LeaderboardAndroid.getLeaderboardId(leaderboard, MainActivity.this.getContext());
                Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
            }
        }

        @Override
        public void requestShowLeaderboard(LeaderboardName leaderboard) {

            if (MainActivity.this.isSignedIn()) {
                // A null name opens the list of all leaderboards; when signed out the request does
                // nothing.
                if (leaderboard == null) {
                    // launches leaderboard screen.
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 1);
                }
                else {
                    // launches selected leaderboard screen.
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), LeaderboardAndroid.getLeaderboardId(leaderboard, MainActivity.this.getContext())), 1);
                }
            }

        }

        @Override
        public void requestPlayerPosition(LeaderboardName leaderboard, LeaderboardSpan span, LeaderboardCollection collection, final PlayerPositionCallback callback) {
            // The API throws on a client that is not connected, so a signed-out player gets an error.
            if (!isSignedIn()) {
                callback.onError(CommonStatusCodes.SIGN_IN_REQUIRED);
                return;
            }
            // Uses the private getLeaderboardId; a span or collection without a mapping throws
            // here, before any request is made.
            PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                    getApiClient(), getLeaderboardId(leaderboard),
                    LeaderboardAndroid.getSpanAPIValue(span),
                    LeaderboardAndroid.getCollectionAPIValue(collection));

            ResultCallback<Leaderboards.LoadPlayerScoreResult> resultCallback = new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                @Override
                public void onResult(final LoadPlayerScoreResult result) {
                    // The load completes asynchronously, and the result is handed to the render
                    // thread before any game callback runs.
                    Gdx.app.postRunnable(new Runnable() {

                        @Override
                        public void run() {

                            // A null result calls none of the three callbacks, so the caller gets
                            // no answer.
                            if (result != null) {
                                if (!result.getStatus().isSuccess()) {

                                    callback.onError(result.getStatus().getStatusCode());
                                }
                                else {

                                    LeaderboardScore score = result.getScore();
                                    if (score == null) {
                                        callback.onScoreNotFound();
                                    }
                                    else {
                                        // The rank is numeric, but the score is passed as the
                                        // display string formatted by Play Games rather than the
                                        // raw value.
                                        callback.playerPositionReceived(score.getRank(), score.getDisplayScore());
                                    }
                                }
                            }
                        }
                    });
                }
            };

            // Attaching the callback is what delivers the result; onResult is called when the load
            // completes.
            result.setResultCallback(resultCallback);

        }

    };

    /**
     * Same mapping as LeaderboardAndroid.getLeaderboardId but with the activity's own context; any
     * other value, including null, fails both comparisons and throws RuntimeException.
     */
    private String getLeaderboardId(LeaderboardName leaderboard) {
        String leaderboardId;

        if (leaderboard == LeaderboardName.Normal) {
            leaderboardId = getContext().getString(R.string.leaderboard_normal_mode);
        }
        else if (leaderboard == LeaderboardName.Survival) {
            leaderboardId = getContext().getString(R.string.leaderboard_survival_mode);
        }
        else {
            throw new RuntimeException("No leaderboard associated with id " + leaderboard);
        }

        return leaderboardId;
    }
}
