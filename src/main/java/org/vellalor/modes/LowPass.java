/*
 * Tracks loud peaks below 215. A peak above the tracked frequency raises it by 43 without firing,
 * and any other such peak fires the flash and lowers it by 43.
 */
package org.vellalor.modes;

import org.vellalor.data.Renderer;
import org.vellalor.stroboskob.Flash;
import org.vellalor.stroboskoponmusic.Options;

public class LowPass extends Renderer {

	private final Flash fl;
	private Integer actFreq = 0;

	public LowPass(Flash stro) {
		this.fl = stro;
	}

	public void onRender(int freq, int dB, int rate) {
		if (this.actFreq < freq && freq < 215) {
			if (dB > Options.getdB(21)) {
				this.actFreq += 43;
			}
		} else {
			if (this.fl != null && dB > Options.getdB(21) && freq < 215) {
				fl.Fire();
				this.actFreq -= 43;
			}
		}
	}

}
