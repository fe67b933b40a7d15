/*
 * Binds one radio button to a FilterMode plus the Flash and capture objects given at construction.
 * When the button becomes checked it calls Filter.setRenderer with them; unchecking is ignored, so
 * switching buttons applies only the newly chosen mode.
 */
package org.vellalor.stroboskoponmusic;

import android.widget.CompoundButton;

import org.vellalor.data.DataCaptureMicro;
import org.vellalor.data.DataCaptureMusic;
import org.vellalor.modes.Filter;
import org.vellalor.modes.FilterMode;
import org.vellalor.stroboskob.Flash;

public class ModeCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private FilterMode value;
	private Flash fl;
	private DataCaptureMusic captureMusic;
	private DataCaptureMicro captureMicro;

	public ModeCheckChangeListener(FilterMode value, Flash fl,
			DataCaptureMusic captureMusic, DataCaptureMicro captureMicro) {
		this.value = value;
		this.fl = fl;
		this.captureMusic = captureMusic;
		this.captureMicro = captureMicro;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			Filter.setRenderer(value, captureMicro, captureMusic, fl);
	}

}
