/*
 * Fires the flash for a loud frame whose peak lies below 215 and under a tracked frequency, or
 * above 215 and over it, moving the tracker 43 toward the peak. Other loud frames lower it by 21.
 */
package org.vellalor.modes;

import org.vellalor.data.Renderer;
import org.vellalor.stroboskob.Flash;
import org.vellalor.stroboskoponmusic.Options;

//Intelligent
public class Automatic extends Renderer {

	private final Flash fl;
	private Integer actFreq = 0;

	public Automatic(Flash stro) {
		this.fl = stro;
	}

	public void onRender(int freq, int dB, int rate) {
		if (this.actFreq > freq && this.fl != null && dB > Options.getdB(20)
				&& freq < 215) {
			fl.Fire();
			this.actFreq -= 43;
		} else if (this.actFreq < freq && this.fl != null
				&& dB > Options.getdB(20) && freq > 215) {
			fl.Fire();
			this.actFreq += 43;
		} else if (dB > Options.getdB(20)) {
			this.actFreq -= 21;
		}
	}

}
