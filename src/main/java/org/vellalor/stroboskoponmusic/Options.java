/*
 * Keeps app settings in static volatile fields that setOptions reads from the private
 * StroboSettings preferences; until it runs they hold false and 0, and a failed load is reported
 * through Support.NoOptionsLoad. getdB passes its value through only when voice is on, otherwise
 * returns 10. getDuration maps duration 1 to 100, 2 to 500 and anything else to 0.
 */
package org.vellalor.stroboskoponmusic;

import android.app.Activity;
import android.content.SharedPreferences;

public class Options {
	public static volatile boolean voice;
	public static volatile boolean background;
	public static volatile int duration;
	public static volatile int wallpaper;

	private SharedPreferences settings;

	public void setOptions(Activity context) {
		// Get the SharedPreferences object for this app's settings
		try {
			settings = context.getSharedPreferences("StroboSettings", Activity.MODE_PRIVATE);

			// Set boolean and int
			voice = settings.getBoolean("Voice", false);
			background = settings.getBoolean("Background", false);
			duration = settings.getInt("Duration", 0);
			wallpaper = settings.getInt("Wallpaper", 0);
		} catch (Exception e) {
			Support.NoOptionsLoad(context);
		}

	}

	public static int getdB(int dbValue) {
		if (!voice)
			return 10;

		return dbValue;
	}

	public static int getDuration() {
		int d = 0;

		if (duration == 1)
			d = 100;
		else if (duration == 2)
			d = 500;

		return d;
	}
}
