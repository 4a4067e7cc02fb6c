package org.andengine.g.a.c;

/** Stand-in for the engine's colour, as ARGB. */
public class a_2 {
	public static final a_2 i = new a_2(0xFFFFFFFF);
	public static final a_2 b_3 = new a_2(0xFF000000);

	public final int argb;

	public a_2(int argb) {
		this.argb = argb;
	}
}
