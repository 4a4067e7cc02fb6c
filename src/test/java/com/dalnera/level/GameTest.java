/*
 * Drives the level-end scenes and the consent dialog through a real GameActivity under
 * Robolectric. It then reads the results from SharedPreferences, from the scores and steps the
 * Play Games client recorded, and from the scene's children by index. Each test begins with
 * start(), which resets the shared flags and builds the activity, so onCreate has filled
 * GameManager and the client is connected. tick() replaces the engine loop by calling the level
 * scene's e() once per 1/60 s, so anything a scene schedules on timers happens only while a test
 * ticks.
 */
package com.dalnera.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dalnera.GameActivity;
import com.dalnera.manager.GameManager;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the jobs through the launcher activity, as the program joins the scenes. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * This is a static singleton, so values set in one test survive into the next unless start()
	 * resets them.
	 */
	private final GameManager gameManager = GameManager.getInstance();
	private GameActivity activity;

	@Before
	public void start() {
		// Both flags decide whether the rate prompt opens and are changed by tests below, so each
		// test starts with them false. setup() then runs onCreate through onResume, which fills
		// GameManager, connects the client and shows the consent dialog.
		gameManager.adsDisabled = false;
		gameManager.rateDismissed = false;
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Ends a level through LevelCompleteScene with blocks destroyed fixed at 2, so
	 * blocksDestroyedGP grows by 2 per call.
	 */
	private LevelCompleteScene complete(int level, int score, int maxScore, int coins, int enemies, int hidden) {
		LevelCompleteScene scene = new LevelCompleteScene(gameManager.vertexBufferManager);
		scene.showLevelComplete(activity.levelScene, activity.camera, level, score, maxScore, coins, enemies, 2,
				hidden);
		return scene;
	}

	/** Ticks the level's scene frame by frame, as the engine does. */
	private void tick(float seconds) {
		// Each second of game time is 60 frames, and the < test rounds up: tick(0.06f) runs 4
		// frames because 0.06 × 60 is 3.6.
		for (int frame = 0; frame < seconds * 60; frame++) {
			activity.levelScene.e(1 / 60f);
		}
	}

	/**
	 * Children are looked up by index, so the tests depend on the order in which the scene
	 * attaches them; a child that is not a text entity fails the cast.
	 */
	private static String text(org.andengine.c.a scene, int child) {
		return ((org.andengine.c.f.b_2) scene.children.get(child)).text.toString();
	}

	/** Taps a dialog's button; the dialog hands the tap on through the main looper. */
	private static void click(AlertDialog dialog, int button) {
		// performClick only queues the button's handler; idling the main looper runs it before the
		// assertions that follow.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many of LevelCompleteScene's three stars show the lit tile. */
	private static int litStars(LevelCompleteScene scene) {
		int lit = 0;
		// Children 1 to 3 are the stars; tile 0 counts as lit and any other tile as unlit.
		for (int child = 1; child <= 3; child++) {
			lit += ((org.andengine.c.e.f) scene.children.get(child)).aM == 0 ? 1 : 0;
		}
		return lit;
	}

	@Test
	public void firstStartShowsConsentUntilClosed() {
		// The consent opened during setup() in start(), so it is the latest dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Cookies", shadowOf(dialog).getTitle());
		Spanned message = (Spanned) shadowOf(dialog).getMessage();
		// The policy text carries a link span, and LinkMovementMethod is what makes that link
		// clickable in the message view.
		assertTrue(message.toString().endsWith("use them: Google's privacy policy"));
		assertEquals("http://www.google.com/intl/pl/policies/privacy/partners/",
				message.getSpans(0, message.length(), URLSpan.class)[0].getURL());
		assertTrue(((TextView) dialog.findViewById(android.R.id.message))
				.getMovementMethod() instanceof LinkMovementMethod);
		// The dialog can't be dismissed with Back, and isFirstRun stays true until Close is
		// tapped.
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(prefs("cookie_google_play_policy").getBoolean("isFirstRun", true));

		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(prefs("cookie_google_play_policy").getBoolean("isFirstRun", true));

		// A second launch, with isFirstRun now false, opens no dialog, so the latest dialog is
		// still the first one.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void levelCompleteStoresReportsAndCountsUp() {
		// A HUD and a chase target are set first so that the test can see showLevelComplete clear
		// both.
		activity.camera.a(new org.andengine.b.a.a.a_2());
		activity.camera.p = activity.levelScene;
		LevelCompleteScene scene = complete(1, 900, 1000, 5, 3, 0);

		// Each level gets one score,stars entry: 900 of 1000 was stored with three stars.
		assertEquals("900,3;", prefs("levels").getString("points0", ""));
		SharedPreferences gp = prefs("play_games");
		// The totals after one level are score 900, 5 coins, 3 enemies, 2 blocks from complete(),
		// 0 hidden blocks and 1 finished level.
		assertEquals(Arrays.asList(900, 5, 3, 2, 0, 1),
				Arrays.asList(gp.getInt("totalScoreGP", -1), gp.getInt("coinsCollectedGP", -1),
						gp.getInt("enemiesKilledGP", -1), gp.getInt("blocksDestroyedGP", -1),
						gp.getInt("hiddenBlocksGP", -1), gp.getInt("levelsFinishedGP", -1)));
		GoogleApiClient client = gameManager.googleApiClient;
		assertEquals(Long.valueOf(900), client.scores.get("leaderboard_total_score"));
		assertEquals(Long.valueOf(1), client.scores.get("leaderboard_finished_levels"));
		// The client keeps the last score per leaderboard and the summed steps per achievement, so
		// six leaderboards and seven achievements were reported.
		assertEquals(6, client.scores.size());
		assertEquals(Integer.valueOf(5), client.steps.get("achievement_10000_coins_collected"));
		assertEquals(Integer.valueOf(3), client.steps.get("achievement_5000_enemies_killed"));
		assertEquals(7, client.steps.size());

		// The scene is attached to the level scene rather than shown through the HUD, and the
		// level scene receives its six touch areas.
		assertNull(activity.camera.hud);
		assertNull(activity.camera.p);
		assertTrue(activity.levelScene.children.contains(scene));
		assertEquals(6, activity.levelScene.touchAreas.size());
		// The scene's x is the camera centre, 0 + 800 / 2, and child 10 sits 60 to the left of it.
		assertEquals(400, scene.x, 0);
		assertEquals(320, scene.y, 0);
		assertEquals("Level complete", text(scene, 4));
		assertEquals(400 - 60, scene.children.get(10).x, 0);

		// At 60 frames per second: after 1 s one star is lit and nothing is finished. By 2.2 s the
		// score has counted up to 900, all three stars are lit and the record is announced. By 3 s
		// the sound has played once, the scene is finished and one interstitial was shown.
		tick(1);
		assertEquals(1, litStars(scene));
		assertFalse(scene.finished);
		assertEquals(0, activity.interstitialAd.shown);
		tick(1.2f);
		assertEquals("Score\t\t\t\n900", text(scene, 5));
		assertEquals(3, litStars(scene));
		assertEquals("New high score!", text(scene, 6));
		assertEquals(0, gameManager.soundEffect.plays);
		tick(0.8f);
		assertEquals(1, gameManager.soundEffect.plays);
		assertTrue(scene.finished);
		assertEquals(1, activity.interstitialAd.shown);
		assertEquals("Score\t\t\t\n900", text(scene, 5));
	}

	@Test
	public void nothingIsSentWhileDisconnected() {
		// Disconnecting after setup means the scene still writes play_games but sends no scores or
		// steps.
		gameManager.googleApiClient.disconnect();
		complete(1, 500, 1000, 5, 3, 1);
		assertEquals(500, prefs("play_games").getInt("totalScoreGP", 0));
		assertTrue(gameManager.googleApiClient.scores.isEmpty());
		assertTrue(gameManager.googleApiClient.steps.isEmpty());
	}

	@Test
	public void rateOkStoresRatedAndOpensTheStore() {
		complete(1, 500, 1000, 0, 0, 0);
		// With none of gameRated, rateDismissed or adsDisabled set, finishing a level opens the
		// rate prompt. Its positive button saves gameRated and starts a view of the store listing.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you like the game? Please rate it.", shadowOf(prompt).getMessage());
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs("levels").getBoolean("gameRated", false));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.lostvillage.forest.smeurf", store.getData().toString());

		// Once gameRated is saved, the next level opens no new prompt.
		complete(2, 500, 1000, 0, 0, 0);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		// checkActivities(true) makes startActivity throw when nothing handles the intent, as
		// here. The click must still save gameRated, so that failure must not escape the button's
		// handler.
		prefs("levels").edit().putBoolean("gameRated", false).commit();
		shadowOf(activity.getApplication()).checkActivities(true);
		complete(3, 500, 1000, 0, 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs("levels").getBoolean("gameRated", false));
	}

	@Test
	public void rateNeverAndLaterEndThePrompt() {
		complete(1, 500, 1000, 0, 0, 0);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button sets only the in-memory rateDismissed. This blocks further prompts
		// until it is cleared but is not saved to prefs.
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(gameManager.rateDismissed);
		assertFalse(prefs("levels").getBoolean("gameRated", false));
		complete(2, 500, 1000, 0, 0, 0);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		gameManager.rateDismissed = false;
		complete(3, 500, 1000, 0, 0, 0);
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button saves gameRated without starting any activity.
		click(prompt, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(prefs("levels").getBoolean("gameRated", false));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noRatePromptAndNoArrowsWhenAdsAreDisabled() {
		// The consent from setup is the latest dialog; it is still the latest after complete(),
		// which shows that no rate prompt opened.
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		gameManager.adsDisabled = true;
		LevelCompleteScene scene = complete(1, 500, 1000, 0, 0, 0);
		assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
		// With ads disabled, children 10 and 11 are moved off screen to x = -1000.
		assertEquals(-1000, scene.children.get(10).x, 0);
		assertEquals(-1000, scene.children.get(11).x, 0);
	}

	@Test
	public void gameFinishedStoresTheResultAndShowsCloseOnly() {
		// This first game end stores one finished level; the second run below replays level 1 with
		// a score of 760.
		new GameFinishedScene(gameManager.vertexBufferManager).showLevelComplete(activity.levelScene,
				activity.camera, 1, 700, 1000, 5, 3, 2, 1);
		assertEquals(1, prefs("play_games").getInt("levelsFinishedGP", 0));
		GameFinishedScene scene = new GameFinishedScene(gameManager.vertexBufferManager);
		// The list is cleared so that the assertion below sees only the second scene's touch
		// areas, not the first one's.
		activity.levelScene.touchAreas.clear();
		scene.showLevelComplete(activity.levelScene, activity.camera, 1, 760, 1000, 7, 3, 2, 1);

		// Unlike the level-complete scene, it is finished as soon as it is shown, without any
		// ticks.
		assertTrue(scene.finished);
		// The level's entry now holds the 760 run, while the totals add both runs: 700 + 760 =
		// 1460 points and 5 + 7 = 12 coins. Hidden blocks reach 2 steps from two calls of 1 each.
		assertEquals("760,2;", prefs("levels").getString("points0", ""));
		assertEquals(1460, prefs("play_games").getInt("totalScoreGP", 0));
		assertEquals(12, prefs("play_games").getInt("coinsCollectedGP", 0));
		assertEquals(Long.valueOf(1460), gameManager.googleApiClient.scores.get("leaderboard_total_score"));
		assertEquals(Integer.valueOf(2), gameManager.googleApiClient.steps.get("achievement_5_hidden_blocks_found"));

		assertEquals("Congratulations!", text(scene, 1));
		assertEquals("You have finished the game.", text(scene, 2));
		// There are six children: child 0 at y = 240, half of the 480 screen height, then two
		// texts, then three buttons at 3 to 5, the first with the middle-button texture. Those
		// three buttons are exactly the registered touch areas.
		assertEquals(6, scene.children.size());
		assertSame(gameManager.middleButtonTexture, ((org.andengine.c.e.c) scene.children.get(3)).texture);
		assertEquals(240, scene.children.get(0).y, 0);
		assertEquals(scene.children.subList(3, 6), activity.levelScene.touchAreas);
		assertTrue(activity.levelScene.children.contains(scene));
	}

	@Test
	public void starsFollowTheShownScoreAndBeatenRecordsNeedEightyPercent() {
		// Stars shown after the count-up: 799 of 1000 gives 2 and 599 gives 1. Each level gets its
		// own entry, in level order.
		LevelCompleteScene scene = complete(1, 799, 1000, 0, 0, 0);
		tick(3);
		assertEquals(2, litStars(scene));
		scene = complete(2, 599, 1000, 0, 0, 0);
		tick(3);
		assertEquals(1, litStars(scene));
		assertEquals("799,2;599,1;", prefs("levels").getString("points0", ""));

		// 760 beats level 2's stored 599, so that entry becomes 760,2 while level 1's entry stays.
		complete(2, 760, 1000, 0, 0, 0);
		assertEquals("799,2;760,2;", prefs("levels").getString("points0", ""));
	}

	@Test
	public void unbeatenRecordIsKeptAndShown() {
		// A stored 700 beats 650, so the entry is kept, the text shows the stored record and no
		// sound plays.
		prefs("levels").edit().putString("points0", "700,2;").commit();
		LevelCompleteScene scene = complete(1, 650, 1000, 0, 0, 0);
		tick(3);
		assertEquals("700,2;", prefs("levels").getString("points0", ""));
		assertEquals("High score 700", text(scene, 6));
		assertEquals(0, gameManager.soundEffect.plays);
	}

	@Test
	public void coinsAddUpWhileAchievementsGetEachLevelsCoins() {
		// The coin total in prefs and on its leaderboard is the running sum 5 + 7. The 100-coin
		// achievement receives each level's coins as steps, which also add up to 12.
		complete(1, 100, 1000, 5, 0, 0);
		complete(2, 100, 1000, 7, 0, 0);
		assertEquals(12, prefs("play_games").getInt("coinsCollectedGP", 0));
		Map<String, Long> scores = gameManager.googleApiClient.scores;
		assertEquals(Long.valueOf(12), scores.get("leaderboard_collected_coins"));
		assertEquals(Long.valueOf(2), scores.get("leaderboard_finished_levels"));
		assertEquals(Integer.valueOf(12), gameManager.googleApiClient.steps.get("achievement_100_coins_collected"));
	}

	@Test
	public void levelsPastTwentyUseTheNextGroup() {
		// Level 25 goes under the key points1 and is appended as its fifth entry, while points0
		// stays empty; levelsFinishedGP becomes 5, matching the five stored entries.
		prefs("levels").edit().putString("points1", "1,1;2,1;3,1;4,1;").commit();
		complete(25, 500, 1000, 0, 0, 0);
		assertEquals("1,1;2,1;3,1;4,1;500,1;", prefs("levels").getString("points1", ""));
		assertEquals("", prefs("levels").getString("points0", ""));
		assertEquals(5, prefs("play_games").getInt("levelsFinishedGP", 0));
	}

	@Test
	public void scoreOfZeroEndsOnTheFirstTick() {
		// With a score of 0, four frames already show the final texts. A first record of 0 reads
		// "High score 0", not "New high score!", and is still stored with one star.
		LevelCompleteScene scene = complete(1, 0, 1000, 0, 0, 0);
		tick(0.06f);
		assertEquals("Score\t\t\t\n0", text(scene, 5));
		assertEquals("High score 0", text(scene, 6));
		assertEquals("0,1;", prefs("levels").getString("points0", ""));
	}

	@Test
	public void nonNumericStoredScoreThrows() {
		// A stored score that isn't a number makes showLevelComplete throw NumberFormatException.
		prefs("levels").edit().putString("points0", "x,1;").commit();
		assertThrows(NumberFormatException.class, () -> complete(1, 500, 1000, 0, 0, 0));
	}
}
