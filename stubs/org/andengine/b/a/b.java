package org.andengine.b.a;

/** Stand-in for the engine's camera: its bounds, its HUD and the entity it chases (p). */
public class b {
	public final float x, y, width, height;
	public org.andengine.b.a.a.a_2 hud;
	public org.andengine.c.a p;

	public b(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void a(org.andengine.b.a.a.a_2 hud) {
		this.hud = hud;
	}

	public float m() {
		return x + width / 2;
	}

	public float n() {
		return y + height / 2;
	}
}
