/*
 * Readies what every scene shares before any of them runs: onCreate fills the GameManager
 * singleton with this activity, the screen size, engine objects, the default typeface, six bitmaps
 * from the assets and a Play Games client, then builds the camera and the level scene and creates
 * CookieConsent. The client is connected in onStart and disconnected in onStop, which relies on
 * onCreate having stored it first. showAd can be called from any thread because it posts the
 * interstitial to the UI thread.
 */
package com.dalnera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;

import com.dalnera.cookie.CookieConsent;
import com.dalnera.manager.GameManager;
import com.dalnera.scene.LevelScene;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.IOException;

/**
 * The launcher. It fills GameManager, creates the camera and the scene the level plays in, and asks
 * for cookie consent.
 */
public class GameActivity extends Activity {
	/**
	 * These serve as both the camera's bounds and GameManager's screen size, so the two always
	 * agree; the camera's centre is then (400, 240).
	 */
	public static final int CAMERA_WIDTH = 800, CAMERA_HEIGHT = 480;

	public org.andengine.b.a.b camera;
	public LevelScene levelScene;
	public final InterstitialAd interstitialAd = new InterstitialAd();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameManager gameManager = GameManager.getInstance();
		gameManager.activity = this;
		gameManager.screenWidth = CAMERA_WIDTH;
		gameManager.screenHeight = CAMERA_HEIGHT;
		gameManager.vertexBufferManager = new org.andengine.opengl.d.e();
		gameManager.font = Typeface.DEFAULT;
		// A missing asset makes loadTexture throw, so onCreate stops before the camera, the scene
		// and the consent are created.
		gameManager.starTexture = loadTexture("star");
		gameManager.leftButtonTexture = loadTexture("left_button");
		gameManager.middleButtonTexture = loadTexture("middle_button");
		gameManager.rightButtonTexture = loadTexture("right_button");
		gameManager.leftArrowRegion = loadTexture("left_arrow");
		gameManager.rightArrowRegion = loadTexture("right_arrow");
		gameManager.soundEffect = new org.andengine.a.b.a();
		gameManager.googleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();

		camera = new org.andengine.b.a.b(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		levelScene = new LevelScene();

		new CookieConsent(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameManager.getInstance().googleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameManager.getInstance().googleApiClient.disconnect();
	}

	public void showAd() {
		runOnUiThread(new Runnable() {

			public void run() {
				interstitialAd.show();
			}
		});
	}

	private Bitmap loadTexture(String name) {
		try {
			// For "star" this opens gfx/star.png from the app's assets.
			return BitmapFactory.decodeStream(getAssets().open("gfx/" + name + ".png"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
