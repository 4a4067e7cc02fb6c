package com.dalnera.scene;

/**
 * The scene a level is played in.
 */
public class LevelScene extends org.andengine.c.c.e {
}
