/*
 * One eagerly created instance, returned by getInstance, holds what the scenes share.
 * GameActivity.onCreate fills every field except the three flags, which start false. The fields
 * are unguarded, so anything read before onCreate runs is still null or zero, and the instance
 * keeps its values from one activity to the next.
 */
package com.dalnera.manager;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.dalnera.GameActivity;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * What the scenes share, filled by GameActivity at the start.
 */
public final class GameManager {
	private static final GameManager INSTANCE = new GameManager();

	public GameActivity activity;
	public float screenWidth, screenHeight;
	public org.andengine.opengl.d.e vertexBufferManager;
	public Typeface font;
	public Bitmap starTexture, leftButtonTexture, middleButtonTexture, rightButtonTexture, leftArrowRegion,
			rightArrowRegion;
	public org.andengine.a.b.a soundEffect;
	public GoogleApiClient googleApiClient;
	public boolean levelFinished, adsDisabled, rateDismissed;

	public static GameManager getInstance() {
		return INSTANCE;
	}
}
