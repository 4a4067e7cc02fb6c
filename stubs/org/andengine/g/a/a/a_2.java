package org.andengine.g.a.a;

/** Stand-in for the engine's horizontal alignment. */
public enum a_2 {
	/**
	 * The engine's horizontal alignment also has RIGHT, which is left out here.
	 */
	CENTER, LEFT
}
