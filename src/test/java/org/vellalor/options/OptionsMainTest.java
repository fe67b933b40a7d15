/*
 * Runs the settings screen under Robolectric and checks its four controls and its share, rate and
 * OK buttons. Each control change is written to the StroboSettings preferences. The test reads
 * those values back into the static fields of Options and into a second screen. The rate test
 * makes unresolved intents fail, then registers viewers one at a time to walk the fallback from
 * toast to web to market.
 */
package org.vellalor.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.vellalor.stroboskoponmusic.Options;
import org.vellalor.stroboskoponmusic.R;

@RunWith(RobolectricTestRunner.class)
public class OptionsMainTest {

	/**
	 * This is the store path that both the web address and the market address end in.
	 */
	private static final String APP = "details?id=org.vellalor.stroboskoponmusic";

	/**
	 * setup runs create, start, postCreate, resume and visible, so the returned screen takes
	 * clicks at once.
	 */
	private static OptionsMain open() {
		return Robolectric.buildActivity(OptionsMain.class).setup().get();
	}

	@Test
	public void eachChangeIsSavedAtOnceAndShownAgain() {
		OptionsMain screen = open();
		screen.findViewById(R.id.chkVoiceFilter).performClick();
		screen.findViewById(R.id.chkBackground).performClick();
		((Spinner) screen.findViewById(R.id.spiDuration)).setSelection(2);
		((Spinner) screen.findViewById(R.id.spiWallpaper)).setSelection(1);
		// Idling the main looper runs anything the clicks and selections posted, so their
		// listeners have run before the saved values are read.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences saved = screen.getSharedPreferences("StroboSettings", Activity.MODE_PRIVATE);
		assertTrue(saved.getBoolean("Voice", false) && saved.getBoolean("Background", false));
		assertEquals(2, saved.getInt("Duration", 0));
		assertEquals(1, saved.getInt("Wallpaper", 0));
		// getDuration turns the stored index 2 into 500, so the index is what gets saved, not the
		// duration.
		assertEquals(500, Options.getDuration());

		// The app starting again loads them, and the screen shows them.
		Options.voice = Options.background = false;
		// The statics are cleared first, so the assertions below pass only if setOptions reloads
		// them from the preferences.
		Options.duration = Options.wallpaper = 0;
		new Options().setOptions(screen);
		assertTrue(Options.voice && Options.background);
		assertEquals(1, Options.wallpaper);
		// This screen is built after the save, so its controls must come from what was stored and
		// not from the first screen.
		OptionsMain again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.chkVoiceFilter)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.chkBackground)).isChecked());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spiDuration)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spiWallpaper)).getSelectedItemPosition());
	}

	@Test
	public void shareSendsSubjectTextAndAddressThroughAChooser() {
		OptionsMain screen = open();
		screen.findViewById(R.id.btnShare).performClick();
		// The click starts the chooser, not the send intent, which travels inside the chooser as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(screen.getString(R.string.ShareWith), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(screen.getString(R.string.shareSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// This only checks that both parts are present, so the separator between the text and the
		// address is not pinned down.
		assertTrue(text.contains(screen.getString(R.string.shareText)) && text.contains(screen.getString(R.string.shareUrl)));
	}

	/**
	 * Registers a made-up viewer activity for ACTION_VIEW on this uri, so the package manager
	 * resolves that address from now on.
	 */
	private static void handles(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "Viewer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void rateOpensTheStoreElseTheWebElseTellsSo() {
		// With checkActivities on, starting an intent that no registered activity handles throws,
		// and that is what drives the rate button's fallback.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		OptionsMain screen = open();
		screen.findViewById(R.id.btnRate).performClick();
		// Nothing is registered yet, so every attempt fails and only the toast remains.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not open Android market"));

		handles("https://play.google.com/store/apps/" + APP);
		screen.findViewById(R.id.btnRate).performClick();
		// Only the web address resolves, so the market attempt fails and the browser address
		// opens.
		assertEquals("https", shadowOf(screen).getNextStartedActivity().getData().getScheme());

		handles("market://" + APP);
		screen.findViewById(R.id.btnRate).performClick();
		// The https handler is still registered, so the market winning shows that it is tried
		// first.
		assertEquals(Uri.parse("market://" + APP), shadowOf(screen).getNextStartedActivity().getData());
	}

	@Test
	public void okClosesTheScreen() {
		Activity screen = open();
		screen.findViewById(R.id.btnOk).performClick();
		// isFinishing turns true as soon as finish has been called, before any destroy step runs.
		assertTrue(screen.isFinishing());
	}
}
