/*
 * Settings screen that loads the current values from Options into two check boxes and two
 * spinners. On each change it writes the new value into the StroboSettings shared preferences and
 * back into Options. Every listener commits at once, so changes persist even if the screen is left
 * without pressing OK. Share passes this context to a Share helper, Rate opens the store page, and
 * OK finishes the activity.
 */
package org.vellalor.options;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import org.vellalor.stroboskoponmusic.Options;
import org.vellalor.stroboskoponmusic.R;

public class OptionsMain extends Activity {

	private SharedPreferences settings;
	public static final String PREFS_NAME = "StroboSettings";
	private SharedPreferences.Editor editor;

	private Share share;
	private Context context;

	private Button btnOk;
	private Button btnShare;
	private Button btnRate;

	private CheckBox chkVoice;
	private CheckBox chkBackground;

	private Spinner spinDuration;
	private Spinner spinWallpaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_options);
		this.setTitle(getString(R.string.TitleSettings));

		this.context = this;
		this.share = new Share();
		this.settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		this.btnShare = (Button) findViewById(R.id.btnShare);
		this.btnRate = (Button) findViewById(R.id.btnRate);
		this.btnOk = (Button) findViewById(R.id.btnOk);
		this.btnRate.setText(R.string.Rate);

		this.chkVoice = (CheckBox) findViewById(R.id.chkVoiceFilter);
		this.chkBackground = (CheckBox) findViewById(R.id.chkBackground);

		this.spinDuration = (Spinner) findViewById(R.id.spiDuration);
		this.spinWallpaper = (Spinner) findViewById(R.id.spiWallpaper);

		// The boxes are set before their listeners are attached, so these initial values are not
		// written back.
		this.chkVoice.setChecked(Options.voice);
		this.chkBackground.setChecked(Options.background);
		// Stored Duration and Wallpaper ints are used directly as spinner positions, so they must
		// lie within each spinner's item range.
		this.spinDuration.setSelection(Options.duration);
		this.spinWallpaper.setSelection(Options.wallpaper);

		chkVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each callback takes a fresh editor and commits it synchronously before updating
				// Options. The editor field is reused by all four listeners.
				editor = settings.edit();
				editor.putBoolean("Voice", isChecked);
				editor.commit();
				Options.voice = isChecked;
			}
		});
		chkBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				editor = settings.edit();
				editor.putBoolean("Background", isChecked);
				editor.commit();
				Options.background = isChecked;
			}
		});
		spinDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				editor = settings.edit();
				// The item id is stored and later fed back to setSelection as a position, so the
				// two must match for the spinner's adapter.
				editor.putInt("Duration", (int) id);
				editor.commit();
				Options.duration = (int) id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinWallpaper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				editor = settings.edit();
				editor.putInt("Wallpaper", (int) id);
				editor.commit();
				Options.wallpaper = (int) id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share.start(context);
			}
		});

		btnRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The store app scheme is tried first. If no activity handles it, the same intent
				// is retried with the web address, and a toast appears only when both fail.
				intent.setData(Uri.parse("market://details?id=org.vellalor.stroboskoponmusic"));
				if (!marketActivity(intent)) {
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.vellalor.stroboskoponmusic"));
					if (!marketActivity(intent)) {
						Toast.makeText(context,"Could not open Android market, please install the market app.",Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns false only when no activity can handle the intent; any other exception from
	 * startActivity propagates.
	 */
	private boolean marketActivity(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
