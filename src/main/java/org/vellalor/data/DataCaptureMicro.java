/*
 * Starts a microphone capture listener and wraps each non-null FFT block in FFTData for the
 * current renderer. isLink stops MicroLink from starting a second listener until Release clears
 * it.
 */
package org.vellalor.data;

import org.vellalor.fftforrecording.OnRecordeCaputreListener;
import org.vellalor.fftforrecording.RecordingHandler;

public class DataCaptureMicro {

	private volatile Renderer mRenderer;
	private OnRecordeCaputreListener recorder;
	private boolean isLink = false;

	public void MicroLink() {
		if (isLink == false) {
			isLink = true;
			recorder = new OnRecordeCaputreListener(new RecordingHandler() {
	
				@Override
				public void onFftDataCapture(byte[] data, int samplingRate) {
					if (data == null) {
						return;
					} else {
						// falls eine Aufnahme gefunden wuirde
						FFTData fft = new FFTData(data);
	
						if (mRenderer != null) {
							// Render divides the rate by 1000 before using it, so the listener's
							// Hz value is scaled up first: 44100 arrives as 44,100,000.
							mRenderer.render(fft,samplingRate*1000);
							}
						}
					}
				});
			recorder.start();
		}
	}

	/**
	 * Setzt den Renderer auf den angegebenen
	 */
	public void SetRenderer(Renderer renderer) {
		if (renderer != null) {
			this.mRenderer = renderer;

		}
	}

	/**
	 * Released den Recorder
	 */
	public void Release() {
		if (recorder != null) {
			recorder.StopRecording();
			isLink = false;
		}
	}
}
