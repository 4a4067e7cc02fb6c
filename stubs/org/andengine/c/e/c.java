package org.andengine.c.e;

/** Stand-in for the engine's button sprite. */
public class c extends f {
	public c(float x, android.graphics.Bitmap texture, org.andengine.opengl.d.e vertexBufferManager) {
		super(x, 0, texture, vertexBufferManager);
	}
}
