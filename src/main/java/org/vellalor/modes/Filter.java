/*
 * Maps a FilterMode to a renderer class and installs a separate new instance on both the
 * microphone and the music capture objects, all sharing one Flash. Low selects LowPass, High
 * HighPass, LowAndHigh Automatic, and Straight Straight.
 */
package org.vellalor.modes;

import org.vellalor.data.DataCaptureMicro;
import org.vellalor.data.DataCaptureMusic;
import org.vellalor.stroboskob.Flash;

public class Filter {
	/**
	 *  Prueft den uebergebenen Wert und setzt den Renderer auf diesen
	 */
	public static void setRenderer(FilterMode value, DataCaptureMicro dcmic, DataCaptureMusic dcmus, Flash stro) {
		switch (value) {
		case Low:
			dcmic.SetRenderer(new LowPass(stro));
			dcmus.SetRenderer(new LowPass(stro));
			break;
		case High:
			dcmic.SetRenderer(new HighPass(stro));
			dcmus.SetRenderer(new HighPass(stro));
			break;
		case LowAndHigh:
			dcmic.SetRenderer(new Automatic(stro));
			dcmus.SetRenderer(new Automatic(stro));
			break;
		case Straight:
			dcmic.SetRenderer(new Straight(stro));
			dcmus.SetRenderer(new Straight(stro));
			break;
		}
	}

}
