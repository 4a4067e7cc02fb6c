package org.andengine.b.b.b;

/** Stand-in for the engine's timer callback. */
public interface a_2 {
	void a(b timer);
}
