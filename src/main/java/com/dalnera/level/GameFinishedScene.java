/*
 * Records the result of a finished game and shows a closing screen. showLevelComplete stores the
 * level's best score and stars under the "levels" preferences and adds this level's counts to
 * running totals in "play_games". When the games client is connected, it submits those totals to
 * leaderboards and increments achievements by this level's counts. It then adds a title, a
 * message, a centre button and two arrows, and hands the scene to the LevelScene. The constructor
 * must run first, since it captures the activity, client and centerX from the GameManager
 * singleton that the method reads.
 */
package com.dalnera.level;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lostvillage.forest.smeurf.R;
import com.dalnera.manager.GameManager;
import com.dalnera.scene.LevelScene;

import org.andengine.c.f.b_2;

public final class GameFinishedScene extends org.andengine.c.b.b {

	/**
	 * Half the screen width, e.g. 400 on an 800-wide screen; every label and button is placed
	 * relative to it.
	 */
	private float centerX;
	private org.andengine.c.e.f starLeft;
	/**
	 * Reset to "0" at each call, then replaced by the stored score for this level when one exists.
	 */
	private String highScore = "0";
	boolean finished = false;
	private Activity activity;
	/**
	 * Copied from GameManager when the scene is built, so a client set on GameManager later is not
	 * seen here.
	 */
	GoogleApiClient googleApiClient;

	public GameFinishedScene(final org.andengine.opengl.d.e vertexBufferManager) {
		super(0, 0, GameManager.getInstance().screenWidth, GameManager.getInstance().screenHeight, vertexBufferManager);
		this.a(org.andengine.g.a.c.a_2.i);

		googleApiClient = GameManager.getInstance().googleApiClient;
		activity = GameManager.getInstance().activity;
		float width = GameManager.getInstance().screenWidth;
		float height = GameManager.getInstance().screenHeight;

		centerX = width / 2;

		org.andengine.c.b.b backgroundDim = new org.andengine.c.b.b(this.B() / 2, this.D() / 2, width, height,
				vertexBufferManager);
		backgroundDim.a(org.andengine.g.a.c.a_2.b_3);
		backgroundDim.h(0.5f);
		this.c(backgroundDim);

		this.h(0.0f);

	}

	/**
	 * level is 1-based; maxScore only sets the star thresholds, and the last four counts are this
	 * level's amounts, not totals.
	 */
	public final void showLevelComplete(final LevelScene mGameScene, final org.andengine.b.a.b camera,
			final int level, final int levelScore, int maxScore, int coins, int enemiesKilled, int blocksDestroyed,
			int hiddenBlocks) {
		finished = true;
		GameManager.getInstance().levelFinished = true;

		highScore = "0";

		SharedPreferences preferences = GameManager.getInstance().activity.getSharedPreferences("levels",
				Activity.MODE_PRIVATE);
		// Levels are stored twenty to a key: level 23 reads "points1", and its entry is at index
		// (23-1)%20 = 2 of a string such as "500,1;900,3;750,2;".
		String points = preferences.getString("points" + ((level - 1) / 20), "");

		// split drops the trailing empty piece, so three stored levels give three elements, while
		// an empty string gives the single element "", which the check below rejects.
		String[] pointsTab = points.split(";");

		// An entry exists for this level when the array reaches its index; for level 23 that needs
		// at least three elements.
		if ((level - 1) % 20 + 1 <= pointsTab.length && !pointsTab[0].equals("")) {
			highScore = pointsTab[(level - 1) % 20].split(",")[0];

			// Only a higher score replaces the entry; otherwise points keeps the stored text and
			// is written back unchanged.
			if (levelScore > Integer.valueOf(highScore)) {
				String currentScore = levelScore + "";
				String starsCurrent = "1";

				// With maxScore 1000, a score of 600 gives two stars and 800 gives three.
				if (levelScore >= maxScore * 6.0f / 10.0f) {
					starsCurrent = "2";
					if (levelScore >= maxScore * 8.0f / 10.0f) {
						starsCurrent = "3";
					}
				}

				pointsTab[(level - 1) % 20] = currentScore + "," + starsCurrent;

				points = "";

				// Rejoins every entry with a trailing ';', matching the stored format.
				for (String s : pointsTab) {
					points += s + ";";
				}
			}

		} else {
			// No entry yet, so the result is appended. It lands at index (level-1)%20 only when
			// every earlier level of this group is already stored.
			String currentScore = levelScore + "";
			String starsCurrent = "1";

			if (levelScore >= maxScore * 6.0f / 10.0f) {
				starsCurrent = "2";
				if (levelScore >= maxScore * 8.0f / 10.0f) {
					starsCurrent = "3";
				}
			}

			points += currentScore + "," + starsCurrent + ";";
		}
		// The loop below reads this group back, so it sees the entry just added.
		preferences.edit().putString("points" + ((level - 1) / 20), points).commit();

		SharedPreferences gp = GameManager.getInstance().activity.getSharedPreferences("play_games",
				Activity.MODE_PRIVATE);

		SharedPreferences.Editor gpEditor = gp.edit();

		// Totals accumulate in "play_games" and are committed before any network call, so they are
		// kept while offline.
		int totalScore = gp.getInt("totalScoreGP", 0) + levelScore;
		int coinsCollectedT = gp.getInt("coinsCollectedGP", 0) + coins;
		int enemiesKilledT = gp.getInt("enemiesKilledGP", 0) + enemiesKilled;
		int blocksDestroyedT = gp.getInt("blocksDestroyedGP", 0) + blocksDestroyed;
		int hiddenBlocksT = gp.getInt("hiddenBlocksGP", 0) + hiddenBlocks;
		int levelsFinished = 0;

		// Counts stored entries in "points0" to "points3", covering levels 1 to 80; for example
		// "500,1;900,3;" adds 2.
		for (int i = 0; i < 4; i++) {

			String currentLevel = preferences.getString("points" + i, "");

			if (!currentLevel.equals(""))
				levelsFinished += currentLevel.split(";").length;
		}

		gpEditor.putInt("levelsFinishedGP", levelsFinished);

		gpEditor.putInt("totalScoreGP", totalScore);
		gpEditor.putInt("coinsCollectedGP", coinsCollectedT);
		gpEditor.putInt("enemiesKilledGP", enemiesKilledT);
		gpEditor.putInt("blocksDestroyedGP", blocksDestroyedT);
		gpEditor.putInt("hiddenBlocksGP", hiddenBlocksT);
		gpEditor.commit();

		// Nothing is sent when not connected; because leaderboards receive the stored totals, the
		// next connected call sends the larger sums, while achievements get only that later
		// level's counts.
		if (googleApiClient != null && googleApiClient.isConnected()) {

			// Score

			Games.Leaderboards.submitScore(googleApiClient,
					activity.getString(R.string.leaderboard_total_score), totalScore);
			Games.Leaderboards.submitScore(googleApiClient,
					activity.getString(R.string.leaderboard_collected_coins), coinsCollectedT);
			Games.Leaderboards.submitScore(googleApiClient,
					activity.getString(R.string.leaderboard_destroyed_blocks), blocksDestroyedT);
			Games.Leaderboards.submitScore(googleApiClient,
					activity.getString(R.string.leaderboard_killed_enemies), enemiesKilledT);
			Games.Leaderboards.submitScore(googleApiClient,
					activity.getString(R.string.leaderboard_finished_levels), levelsFinished);
			Games.Leaderboards.submitScore(googleApiClient,
					activity.getString(R.string.leaderboard_hidden_blocks_found), hiddenBlocksT);

			// Achievement
			if (coins > 0) {
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_100_coins_collected), coins);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_1000_coins_collected), coins);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_10000_coins_collected), coins);
			}

			if (enemiesKilled > 0) {
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_10_enemies_killed), enemiesKilled);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_100_enemies_killed), enemiesKilled);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_1000_enemies_killed), enemiesKilled);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_5000_enemies_killed), enemiesKilled);
			}

			if (hiddenBlocks > 0) {
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_5_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_10_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_25_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_50_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(googleApiClient,
						activity.getString(R.string.achievement_100_hidden_blocks_found), hiddenBlocks);

			}

		}

		// Title at y 400 and the message at y 220, both centred on centerX.
		b_2 title = new b_2(centerX, 400.f, GameManager.getInstance().font, GameManager.getInstance().activity
				.getString(R.string.game_finished_title),
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.CENTER), GameManager.getInstance().vertexBufferManager);
		title.g(0.75f);
		this.c(title);

		b_2 info = new b_2(centerX, 220.f, GameManager.getInstance().font, GameManager.getInstance().activity
				.getString(R.string.game_finished),
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.CENTER), GameManager.getInstance().vertexBufferManager);
		info.g(0.6f);
		this.c(info);

		GameManager gameManager = GameManager.getInstance();
		org.andengine.opengl.d.e vertexBufferManager = gameManager.vertexBufferManager;

		org.andengine.c.e.c backButton = new org.andengine.c.e.c(centerX - 200, gameManager.leftButtonTexture,
				vertexBufferManager) {
		};

		org.andengine.c.e.c closeButton = new org.andengine.c.e.c(centerX, gameManager.middleButtonTexture,
				vertexBufferManager) {
		};

		org.andengine.c.e.c forwardButton = new org.andengine.c.e.c(centerX + 200, gameManager.rightButtonTexture,
				vertexBufferManager) {
		};

		// The arrows sit 60 to each side of centre, e.g. 340 and 460 when centerX is 400.
		float lx = centerX - 60;
		float rx = centerX + 60;

		// the page arrows are moved off-screen when ads are disabled
		if (GameManager.getInstance().adsDisabled) {
			lx = -1000;
			rx = -1000;
		}

		org.andengine.c.e.c leftArrow = new org.andengine.c.e.c(lx, gameManager.leftArrowRegion, vertexBufferManager) {
		};

		org.andengine.c.e.c rightArrow = new org.andengine.c.e.c(rx, gameManager.rightArrowRegion,
				vertexBufferManager) {
		};

		// Only the centre button and the two arrows are added here and passed to mGameScene.
		this.c(closeButton);
		leftArrow.g(0.6f);
		rightArrow.g(0.6f);
		this.c(leftArrow);
		this.c(rightArrow);

		mGameScene.a(closeButton);
		mGameScene.a(leftArrow);
		mGameScene.a(rightArrow);

		camera.a((org.andengine.b.a.a.a_2) null);
		camera.p = null;

		this.b(camera.m(), camera.n() + 80);

		// This scene shows no stars, so starLeft stays null and is not registered.
		if (starLeft != null)
			mGameScene.a(starLeft);
		// Handed to mGameScene last, after all children and the position are set.
		mGameScene.c(this);
	}
}
