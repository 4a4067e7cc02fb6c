package org.andengine.c.c;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine's scene: an entity that keeps its registered touch areas. */
public class e extends org.andengine.c.a {
	public final List<d> touchAreas = new ArrayList<>();

	public e() {
		super(0, 0);
	}

	public void a(d touchArea) {
		touchAreas.add(touchArea);
	}
}
