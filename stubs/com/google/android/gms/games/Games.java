package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Play Games: it keeps in the client the last score per leaderboard and the steps added per achievement. */
public final class Games {
	public static final Object API = new Object();

	public static final class Leaderboards {
		/**
		 * This records even while the client is disconnected; the library throws
		 * IllegalStateException for a client that isn't connected.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.scores.put(leaderboardId, score);
		}
	}

	public static final class Achievements {
		public static void increment(GoogleApiClient client, String achievementId, int steps) {
			client.steps.merge(achievementId, steps, Integer::sum);
		}
	}
}
