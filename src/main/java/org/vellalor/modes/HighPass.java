/*
 * Fires the flash for loud peaks above 500 that are not below the tracked frequency, then raises
 * the tracker by 43. Such peaks below it lower it by 43 without firing.
 */
package org.vellalor.modes;

import org.vellalor.data.Renderer;
import org.vellalor.stroboskob.Flash;
import org.vellalor.stroboskoponmusic.Options;

public class HighPass extends Renderer {

	private final Flash fl;
	private Integer actFreq = 0;

	public HighPass(Flash stro) {
		this.fl = stro;
	}

	public void onRender(int freq, int dB, int rate) {
		if (this.actFreq > freq) {
			if (dB > Options.getdB(17) && freq > 500) {
				this.actFreq -= 43;
			}
		} else {
			if (this.fl != null && dB > Options.getdB(17) && freq > 500) {
				fl.Fire();
				this.actFreq += 43;
			}
		}
	}
}
