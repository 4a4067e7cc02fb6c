package org.andengine.c.c;

/** Stand-in for the engine's touch area, which shapes and sprites are. */
public interface d {
}
