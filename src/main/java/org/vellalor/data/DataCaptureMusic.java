package org.vellalor.data;

import android.media.audiofx.Visualizer;

public class DataCaptureMusic {

	/**
	 * Der Visualizer, welcher die Daten des Visualizer verarbeitet.
	 */
	private Visualizer visualizer;
	/**
	 * Das Interface zum Rendern, welches von mehreren implementierungen
	 * implementiert werden kann.
	 */
	private volatile Renderer mRenderer;

	/**
	 * Verlinkt das Musikerkennungsobjekt mit dem Listener
	 */
	public void MusicLink() {

		// Session 0 attaches the visualizer to the global output mix, so it sees whatever music is
		// playing.
		visualizer = new Visualizer(0);
		// The capture size can only be changed while the visualizer is disabled, so it is enabled
		// again only at the end.
		visualizer.setEnabled(false);
		// Index 1 of the range is the largest supported capture size.
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

		Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {

			@Override
			public void onWaveFormDataCapture(Visualizer visualizer,
					byte[] bytes, int samplingRate) {
				// Muss hier nicht behandelt werden
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
					int samplingRate) {
				if (bytes == null) {
					return;
				} else {
					FFTData fft = new FFTData(bytes);
					// Hier wird der Renderer aktiv
					if (mRenderer != null) {
						// Visualizer reports its rate in milliHertz, which matches the division by
						// 1000 in Renderer.
						mRenderer.render(fft, samplingRate);
					}
				}
			}
		};

		// Only FFT data is requested (waveform false, fft true), at the highest capture rate.
		visualizer.setDataCaptureListener(captureListener,
				Visualizer.getMaxCaptureRate(), false, true);
		visualizer.setEnabled(true);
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
	 * Released den Visualizer
	 */
	public void Release() {
		if (visualizer != null) {
			visualizer.release();
		}
	}
}
