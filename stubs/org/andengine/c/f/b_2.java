package org.andengine.c.f;

/** Stand-in for the engine's text; text is what it shows. */
public class b_2 extends org.andengine.c.a {
	public final android.graphics.Typeface font;
	public final c options;
	public CharSequence text;

	public b_2(float x, float y, android.graphics.Typeface font, CharSequence text, c options,
			org.andengine.opengl.d.e vertexBufferManager) {
		super(x, y);
		this.font = font;
		this.text = text;
		this.options = options;
	}

	/**
	 * This accepts text of any length, while the engine's text rejects text beyond the capacity
	 * set at construction.
	 */
	public void a(CharSequence text) {
		this.text = text;
	}
}
