package org.andengine.a.b;

/** Stand-in for the engine's sound: it plays nothing and counts its plays. */
public class a {
	public int plays;

	public void e() {
		plays++;
	}
}
