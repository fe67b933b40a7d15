/*
 * Callback that receives one block of FFT bytes with its sampling rate.
 */
package org.vellalor.fftforrecording;

public interface RecordingHandler {
	public void onFftDataCapture(byte[] data,int samplingRate);
}
