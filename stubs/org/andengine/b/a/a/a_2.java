package org.andengine.b.a.a;

/** Stand-in for the engine's HUD, a scene over the camera. */
public class a_2 extends org.andengine.c.c.e {
}
