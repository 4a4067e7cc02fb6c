/*
 * Shows the end-of-level screen: saves the level's best score and stars, updates running totals
 * and online leaderboards and achievements, then animates the score and stars and may ask for a
 * rating. The constructor captures GameManager state and adds three star sprites.
 * showLevelComplete does the storage and network work at once, then starts two timers: one that
 * after 2.5 s may show an ad and sets finished, and one that counts the displayed score up and
 * changes star fields as thresholds are crossed. Stored and shown stars both use 60% and 80% of
 * maxScore.
 */
package com.dalnera.level;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lostvillage.forest.smeurf.R;
import com.dalnera.manager.GameManager;
import com.dalnera.scene.LevelScene;

import org.andengine.c.f.b_2;

public final class LevelCompleteScene extends org.andengine.c.b.b {

	/**
	 * Half the screen width; labels and buttons are placed relative to it, while the stars use
	 * fixed x 350, 450 and 550.
	 */
	private float centerX;
	/**
	 * Created once in the constructor and reused; each call resets their aM values before the
	 * count-up changes them.
	 */
	private org.andengine.c.e.f starLeft, starMiddle, starRight;
	/**
	 * The best score read from storage before this level's result is saved; the count-up timer
	 * compares against it.
	 */
	private String highScore = "0";
	/**
	 * False from the start of showLevelComplete until the 2.5 s timer has run.
	 */
	boolean finished = false;
	private Activity activity;
	GoogleApiClient googleApiClient;

	public LevelCompleteScene(final org.andengine.opengl.d.e vertexBufferManager) {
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

		// Stars sit 100 apart at y 250, all with the shared starTexture.
		starLeft = new org.andengine.c.e.f(350, 250, GameManager.getInstance().starTexture, vertexBufferManager);
		starMiddle = new org.andengine.c.e.f(450, 250, GameManager.getInstance().starTexture, vertexBufferManager);
		starRight = new org.andengine.c.e.f(550, 250, GameManager.getInstance().starTexture, vertexBufferManager);

		this.c(starLeft);
		this.c(starMiddle);
		this.c(starRight);
	}

	/**
	 * level is 1-based; the four trailing counts are this level's amounts and are added to stored
	 * totals.
	 */
	public final void showLevelComplete(final LevelScene mGameScene, final org.andengine.b.a.b camera,
			final int level, final int levelScore, final int maxScore, int coins, int enemiesKilled,
			int blocksDestroyed, int hiddenBlocks) {
		finished = false;

		org.andengine.b.b.b.b adsHandler = new org.andengine.b.b.b.b(2.5f, new org.andengine.b.b.b.a_2() {

			@Override
			public void a(final org.andengine.b.b.b.b pTimerHandler) {

				// The ad is requested only when the string resource
				// show_ad_in_level_complete_scene reads exactly "true"; finished is set either
				// way.
				if (GameManager.getInstance().activity
						.getString(R.string.show_ad_in_level_complete_scene).equals("true"))
					GameManager.getInstance().activity.showAd();
				finished = true;
			}

		});
		a(adsHandler);
		GameManager.getInstance().levelFinished = true;

		highScore = "0";

		final SharedPreferences preferences = GameManager.getInstance().activity.getSharedPreferences("levels",
				Activity.MODE_PRIVATE);
		// Twenty levels share a key: level 45 reads "points2" and uses index (45-1)%20 = 4.
		String points = preferences.getString("points" + ((level - 1) / 20), "");

		String[] pointsTab = points.split(";");

		// Accepts an existing entry only when the array reaches this level's index; an empty key
		// splits to [""] and is caught by the second test.
		if ((level - 1) % 20 + 1 <= pointsTab.length && !pointsTab[0].equals("")) {
			highScore = pointsTab[(level - 1) % 20].split(",")[0];

			// A lower or equal score leaves points as read, so the same text is committed again
			// below.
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

				// Rebuilds the string with a trailing ';' after every entry, the same format the
				// else branch appends.
				for (String s : pointsTab) {
					points += s + ";";
				}
			}

		} else {
			// First result for this level. Appending places it at index (level-1)%20 only when all
			// earlier levels of the group are stored.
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
		preferences.edit().putString("points" + ((level - 1) / 20), points).commit();

		SharedPreferences gp = GameManager.getInstance().activity.getSharedPreferences("play_games",
				Activity.MODE_PRIVATE);

		SharedPreferences.Editor gpEditor = gp.edit();

		// Totals are committed before any network call, so they survive offline play.
		int totalScore = gp.getInt("totalScoreGP", 0) + levelScore;
		int coinsCollectedT = gp.getInt("coinsCollectedGP", 0) + coins;
		int enemiesKilledT = gp.getInt("enemiesKilledGP", 0) + enemiesKilled;
		int blocksDestroyedT = gp.getInt("blocksDestroyedGP", 0) + blocksDestroyed;
		int hiddenBlocksT = gp.getInt("hiddenBlocksGP", 0) + hiddenBlocks;
		int levelsFinished = 0;

		// Counts entries in "points0" to "points3", so levels beyond 80 never add to
		// levelsFinished; "500,1;900,3;" contributes 2.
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

		// Leaderboards receive the committed totals, so a later connected run catches up on them;
		// achievement increments below use this level's counts only and are not replayed later.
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
				// Each coin achievement gets the full per-level count; zero counts skip the calls.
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

		// starLeft is set to 0 at once, while the middle and right stars start at 1 and are set to
		// 0 by the count-up as thresholds pass.
		starLeft.aM = 0;
		starMiddle.aM = 1;
		starRight.aM = 1;

		b_2 title = new b_2(centerX, 400.f, GameManager.getInstance().font, GameManager.getInstance().activity
				.getString(R.string.levelcomplete),
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.CENTER), GameManager.getInstance().vertexBufferManager);
		title.g(0.85f);
		this.c(title);

		// Placed 150 left of centre with left alignment; its text is replaced by "0" right after
		// creation.
		final b_2 score = new b_2(centerX - 150, 260.f, GameManager.getInstance().font,
				"00000000000000000000", new org.andengine.c.f.c(org.andengine.g.a.a.a_2.LEFT),
				GameManager.getInstance().vertexBufferManager);
		score.g(0.85f);
		score.a("0");
		this.c(score);

		final b_2 highScoreInfo = new b_2(centerX, 130.f, GameManager.getInstance().font, "00000000000000000000",
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.LEFT), GameManager.getInstance().vertexBufferManager);
		highScoreInfo.g(0.7f);
		highScoreInfo.a("");
		this.c(highScoreInfo);

		// counts the shown score up to the reached one and lights the stars on the way
		score.a(new org.andengine.b.b.b.b(0.05f, true, new org.andengine.b.b.b.a_2() {

			// Steps of levelScore/40 every 0.05 s take about 40 ticks, roughly 2 s. For example, 1000
			// counts by 25. The floor of 1 keeps small scores moving, and a score of 0 ends on the
			// first tick.
			int increment = Math.max(1, levelScore / 40);
			int actualScore = 0;

			@Override
			public void a(final org.andengine.b.b.b.b pTimerHandler) {
				actualScore += increment;

				// Overshoot is clamped to levelScore. highScore still holds the best read before this
				// level was stored, so the comparison is with the old record.
				if (actualScore > levelScore) {
					actualScore = levelScore;
					// A new record schedules soundEffect 0.5 s later, skipped if it is null, and
					// shows the newhigh text; otherwise the old record is shown after the
					// highscore label.
					if (levelScore > Integer.parseInt(highScore)) {
						LevelCompleteScene.this.a(new org.andengine.b.b.b.b(0.5f, new org.andengine.b.b.b.a_2() {

							@Override
							public void a(final org.andengine.b.b.b.b pTimerHandler) {

								if (GameManager.getInstance().soundEffect != null) {
									GameManager.getInstance().soundEffect.e();
								}

							}
						}));

						highScoreInfo.a(GameManager.getInstance().activity.getString(R.string.newhigh));
					} else {
						highScoreInfo
								.a(GameManager.getInstance().activity.getString(R.string.highscore) + " "
										+ Integer.parseInt(highScore));
					}

					score.Q();
				}

				// Uses the same thresholds as the stored stars; with maxScore 1000 and a score of
				// 850, the middle star changes at 600 and the right one at 800, while a score of
				// 500 changes neither.
				if (actualScore >= maxScore * 6.0f / 10.0f) {
					starMiddle.aM = 0;
					if (actualScore >= maxScore * 8.0f / 10.0f) {
						starRight.aM = 0;
					}
				}

				// The label is redrawn on every tick, including the final clamped one, so it ends
				// on exactly levelScore.
				score.a(GameManager.getInstance().activity.getString(R.string.score) + "\t\t\t\n"
						+ String.valueOf(actualScore));
			}
		}));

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

		// Arrows sit 60 either side of centre; the back and forward buttons are 200 either side.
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

		// All five controls are added to this scene and then passed to mGameScene.
		this.c(backButton);
		this.c(closeButton);
		this.c(forwardButton);
		leftArrow.g(0.6f);
		rightArrow.g(0.6f);
		this.c(leftArrow);
		this.c(rightArrow);

		mGameScene.a(backButton);
		mGameScene.a(closeButton);
		mGameScene.a(forwardButton);
		mGameScene.a(leftArrow);
		mGameScene.a(rightArrow);

		camera.a((org.andengine.b.a.a.a_2) null);
		camera.p = null;

		this.b(camera.m(), camera.n() + 80);

		// Only starLeft is passed to mGameScene; the scene itself is handed over last.
		mGameScene.a(starLeft);
		mGameScene.c(this);

		// Asks for a rating unless gameRated is stored in the "levels" preferences, ads are
		// disabled, or rateDismissed is set; Later sets only the in-memory rateDismissed, while OK
		// and Never commit gameRated.
		if (!preferences.getBoolean("gameRated", false) && !GameManager.getInstance().adsDisabled
				&& !GameManager.getInstance().rateDismissed) {
			// Dialog work is posted to the UI thread; preferences is captured as final for the
			// button listeners.
			GameManager.getInstance().activity.runOnUiThread(new Runnable() {

				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(GameManager.getInstance().activity.getString(R.string.rate));

					builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							GameManager.getInstance().rateDismissed = true;
						}
					});

					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// gameRated is committed before the store is opened, so the prompt
							// stops even when no store app handles the intent.
							preferences.edit().putBoolean("gameRated", true).commit();
							// The market: URI needs a store app. Without one, nothing opens.
							try {
								GameManager
										.getInstance()
										.activity
										.startActivity(
												new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("market://details?id="
																+ GameManager.getInstance().activity.getPackageName())));
							} catch (ActivityNotFoundException e) {
							}
						}
					});

					builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							preferences.edit().putBoolean("gameRated", true).commit();
						}
					});

					builder.show();
				}
			});
		}

	}
}
