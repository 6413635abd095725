/*
 * Builds Android intents for four actions: picking an image, opening a store listing, sharing the
 * app as text, and composing an email. Each static method is independent and keeps no state.
 */
package com.gardeza.positivity.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.gardeza.positivity.R;

public class IntentUtils {
	public static Intent createGalleryPickerIntent() {
		return new Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT);
	}

	public static Intent createGooglePlayIntent() {
		// The new-task flag allows launching from a non-activity context.
		return new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse("market://details?id=com.gardeza.gratitudeJournal"));
	}
	
	public static Intent createAppShare(Context context) {
		Resources resources = context.getResources();
		// The share text is a format string whose two arguments are the app name and link.
		return new Intent().setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_us_text, resources.getString(R.string.app_name), resources.getString(R.string.app_link))).setType("text/plain");
	}
	
	public static Intent createEmailIntent(Context context) {	
		// The email extra must be a String array; the rfc822 type steers the chooser toward mail
		// apps.
		return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.app_email)}).putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name)).setType("message/rfc822");
	}
	
}
