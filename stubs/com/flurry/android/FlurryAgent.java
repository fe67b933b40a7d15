/* Stand-in for Flurry analytics: the served Flurry packages lack these calls. No session is sent. */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	/**
	 * The API key is ignored here, unlike Flurry, which uses it to identify the app.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
