/*
 * Holds one static LeaderboardCallback through which game code asks to show a leaderboard, submit
 * a score or look up the player's position. set swaps that callback for the whole program and get
 * hands it back. The built-in callback only logs each request through libGDX and answers position
 * lookups at once with a fixed rank for each span and collection pair. The class itself is never
 * instantiated.
 */
package eu.evteto.services;

import com.badlogic.gdx.Gdx;

public class Leaderboard {
	protected static final String TAG = "Leaderboard";
	
	public enum LeaderboardName {
		Normal, Survival
	}
	
	public enum LeaderboardSpan {
		Daily, Weekly, AllTime
	}
	
	public enum LeaderboardCollection {
		Public, Social
	}
	
	/**
	 * Receives the player's rank and score for the requested leaderboard, span and collection.
	 */
	public interface PlayerPositionCallback {
		public void playerPositionReceived(long rank, String score);
		public void onError(int code);
		public void onScoreNotFound();
	}

	private Leaderboard() {
		// Throwing here means even a reflective call to the private constructor fails.
		throw new RuntimeException("Constructor not instantiable.");
	}

	public interface LeaderboardCallback {
		void requestShowLeaderboard(LeaderboardName leaderboard);
		void onSubmitScore(LeaderboardName leaderboard, int score);
		/**
		 * The result comes back through c rather than a return value, so an implementation may
		 * answer later or report onError or onScoreNotFound instead.
		 */
		void requestPlayerPosition(LeaderboardName leaderboard, LeaderboardSpan span, LeaderboardCollection collection, PlayerPositionCallback c);
	}
	
	/**
	 * This field is filled at class load, so get returns a working callback even if set is never
	 * called.
	 */
	private static LeaderboardCallback callback = new LeaderboardCallback() {
		
		@Override
		public void onSubmitScore(LeaderboardName leaderboard, int score) {
			Gdx.app.log(TAG, "onSubmitScore(" + leaderboard + ", " + score + ")");
		}
		
		@Override
		public void requestShowLeaderboard(LeaderboardName leaderboard) {
			Gdx.app.log(TAG, "requestShowLeaderboard(" + leaderboard + ")");
		}

		@Override
		public void requestPlayerPosition(LeaderboardName leaderboard, LeaderboardSpan span, LeaderboardCollection collection, PlayerPositionCallback c) {
			Gdx.app.log(TAG, "getPlayerPosition(" + leaderboard + ", " + span + ", " + collection +")");
			// The answer is chosen by span and then by collection. For example, Weekly with Public
			// gives rank 8, and every answer carries the same score text. If span is null, no
			// branch matches and c is never called.
			if (span == LeaderboardSpan.Daily) {
				if (collection == LeaderboardCollection.Social) {
					c.playerPositionReceived(1, "Prueba");
				} else {
					c.playerPositionReceived(3, "Prueba");
				}
			} else if (span == LeaderboardSpan.Weekly) {
				if (collection == LeaderboardCollection.Social) {
					c.playerPositionReceived(2, "Prueba");
				} else {
					c.playerPositionReceived(8, "Prueba");
				}
			} else if (span == LeaderboardSpan.AllTime) {
				if (collection == LeaderboardCollection.Social) {
					c.playerPositionReceived(6, "Prueba");
				} else {
					c.playerPositionReceived(28, "Prueba");
				}
			}
		}
	};

	/**
	 * This affects every later caller of get, because the field is static.
	 */
	public static void set(LeaderboardCallback cb) {
		Leaderboard.callback = cb;
	}
	
	public static LeaderboardCallback get() {
		return Leaderboard.callback;
	}

}
