package org.andengine.b.b.b;

/** Stand-in for the engine's timer: it calls back once its time has passed, or every period while it repeats. */
public class b {
	private final float seconds;
	private final boolean repeat;
	private final a_2 callback;
	private float elapsed;

	public b(float seconds, a_2 callback) {
		this(seconds, false, callback);
	}

	public b(float seconds, boolean repeat, a_2 callback) {
		this.seconds = seconds;
		this.repeat = repeat;
		this.callback = callback;
	}

	/** Adds one frame's time; true once a timer that does not repeat has fired. */
	public boolean e(float frame) {
		elapsed += frame;
		if (elapsed < seconds) {
			return false;
		}
		// This fires at most once per call, while the engine's repeating timer fires once for
		// every period a long frame covers.
		elapsed -= seconds;
		callback.a(this);
		return !repeat;
	}
}
