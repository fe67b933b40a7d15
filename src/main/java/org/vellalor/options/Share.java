/*
 * Builds a plain-text send intent that carries a subject, and the share text and address joined by
 * one space. It then starts that intent inside a chooser, so the user picks the app that sends it.
 */
package org.vellalor.options;

import android.content.Context;
import android.content.Intent;

import org.vellalor.stroboskoponmusic.R;

/**
 * Lets the user send the app's address to others.
 */
public class Share {

	public void start(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shareSubject));
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.shareText) + " "
				+ context.getString(R.string.shareUrl));
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.ShareWith)));
	}
}
