package com.google.android.gms.ads;

/** Stand-in for the ad service's full-screen ad: it shows nothing and counts how often it was shown. */
public class InterstitialAd {
	public int shown;

	/**
	 * This only counts calls; the library's show() displays an ad that must have been loaded
	 * first.
	 */
	public void show() {
		shown++;
	}
}
