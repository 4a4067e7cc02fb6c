/*
 * Holds a rectangle's size and position; the engine's rectangle builds a vertex buffer from the
 * manager, but this stub ignores it.
 */
package org.andengine.c.b;

/** Stand-in for the engine's rectangle. */
public class b extends org.andengine.c.a implements org.andengine.c.c.d {
	public final float width, height;

	public b(float x, float y, float width, float height, org.andengine.opengl.d.e vertexBufferManager) {
		super(x, y);
		this.width = width;
		this.height = height;
	}

	public float B() {
		return width;
	}

	public float D() {
		return height;
	}
}
