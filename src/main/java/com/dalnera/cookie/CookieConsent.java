/*
 * Shows a consent dialog with a linked message, built from string resources, while isFirstRun in
 * the cookie_google_play_policy preferences is unset or true, and stores false once its single
 * button is pressed.
 */
package com.dalnera.cookie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lostvillage.forest.smeurf.R;
import com.dalnera.manager.GameManager;

public final class CookieConsent {
	/**
	 * Set only on first run; the Runnable below reads it later on the UI thread.
	 */
	AlertDialog.Builder dialogBuilder;

	public CookieConsent(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences("cookie_google_play_policy",
				Context.MODE_PRIVATE);
		if (preferences.getBoolean("isFirstRun", true)) {
			Spanned message = Html.fromHtml(GameManager.getInstance().activity.getString(R.string.cookies_message1)
					+ "<a href=\"http://www.google.com/intl/pl/policies/privacy/partners/\"> "
					+ GameManager.getInstance().activity.getString(R.string.cookies_message2) + "</a>");

			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle(GameManager.getInstance().activity.getString(R.string.cookies_title));
			dialogBuilder.setMessage(message);
			// Not cancelable, so the flag is written only by the neutral button, and the dialog
			// returns on every start until it is pressed.
			dialogBuilder.setCancelable(false);

			dialogBuilder.setNeutralButton(GameManager.getInstance().activity.getString(R.string.cookies_close),
					new DialogInterface.OnClickListener() {

						public final void onClick(DialogInterface dialog, int which) {
							preferences.edit().putBoolean("isFirstRun", false).commit();
						}
					});

			activity.runOnUiThread(new Runnable() {

				public final void run() {
					AlertDialog messageDialog = dialogBuilder.create();
					messageDialog.show();
					// The message view is looked up after show(), and LinkMovementMethod lets the
					// anchor in the Spanned text react to taps.
					TextView text = messageDialog.findViewById(android.R.id.message);
					text.setTextColor(activity.getResources().getColor(android.R.color.primary_text_dark_nodisable));
					text.setMovementMethod(LinkMovementMethod.getInstance());
				}
			});

		}
	}
}
