package org.andengine.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's entity, the base of all that is on screen. It draws nothing: it keeps
 * what the game sets in plain fields. e(float) is the engine's update step for one frame.
 */
public class a {
	public float x, y, scale = 1, alpha = 1;
	public org.andengine.g.a.c.a_2 color;
	public final List<a> children = new ArrayList<>();
	public final List<org.andengine.b.b.b.b> timers = new ArrayList<>();

	public a(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * This neither checks nor sets a parent, while the engine's entity throws when the child is
	 * already attached elsewhere.
	 */
	public void c(a child) {
		children.add(child);
	}

	public void a(org.andengine.b.b.b.b timer) {
		timers.add(timer);
	}

	public void Q() {
		timers.clear();
	}

	public void b(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void g(float scale) {
		this.scale = scale;
	}

	public void h(float alpha) {
		this.alpha = alpha;
	}

	public void a(org.andengine.g.a.c.a_2 color) {
		this.color = color;
	}

	/** Advances its own timers, then its children's. A timer dropped by Q() in a callback does not fire. */
	public void e(float seconds) {
		for (org.andengine.b.b.b.b timer : new ArrayList<>(timers)) {
			if (timers.contains(timer) && timer.e(seconds)) {
				timers.remove(timer);
			}
		}
		for (a child : new ArrayList<>(children)) {
			child.e(seconds);
		}
	}
}
