package org.andengine.c.e;

/** Stand-in for the engine's tiled sprite; aM is the tile shown. */
public class f extends org.andengine.c.a implements org.andengine.c.c.d {
	public final android.graphics.Bitmap texture;
	public int aM;

	public f(float x, float y, android.graphics.Bitmap texture, org.andengine.opengl.d.e vertexBufferManager) {
		super(x, y);
		this.texture = texture;
	}
}
