package org.vellalor.fftforrecording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Thread that reads 16-bit mono audio at 44100 Hz and hands each buffer's FFT to the handler as
 * bytes.
 */
public class OnRecordeCaputreListener extends Thread {

	private int bufferSize;
	private byte[] audioBuffer;
	private static final int SAMPLING_RATE = 44100;
	private static final int FFT_POINTS = 512;
	private static final int AMPLITUDE_SCALE = 10;
	private volatile boolean isRecording = true;

	private RecordingHandler handler = null;

	public OnRecordeCaputreListener(RecordingHandler fftDataCaptureHandler) {
		this.handler = fftDataCaptureHandler;
		this.bufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		this.audioBuffer = new byte[this.bufferSize];
	}

	@SuppressWarnings("deprecation")
	public void run() {

		// Audiorecord wird als "Bereit" uebergeben
		AudioRecord audioRecord = new AudioRecord(
		// AudioSource
				MediaRecorder.AudioSource.VOICE_RECOGNITION,
				// samplingRateInHz
				SAMPLING_RATE,
				// channelConfig
				AudioFormat.CHANNEL_IN_MONO,
				// audioFormat
				AudioFormat.ENCODING_PCM_16BIT,
				// bufferSizeInByte
				this.bufferSize);
		audioRecord.startRecording();

		int bufferReadCode = 0;
		while (isRecording) {

			bufferReadCode = audioRecord.read(this.audioBuffer, 0,
					this.bufferSize);
			// On an error or an empty read, the loop keeps polling until StopRecording clears
			// isRecording.
			if (bufferReadCode == AudioRecord.ERROR_BAD_VALUE
					|| bufferReadCode == AudioRecord.ERROR_INVALID_OPERATION
					|| bufferReadCode <= 0) {
				if (isRecording == false)
					break;
			} else {
				this.Calculate();
			}

		}
		// Aufnahme wird geschlossen
		audioRecord.stop();
		audioRecord.release();
	}
	/**
	 * Rechnet ueber die AufnameBytes die FFT Operation
	 */
	private void Calculate() {
		Complex[] complexSignal = new Complex[FFT_POINTS];
		int i = 0;
		for (i = 0; i < FFT_POINTS; i++) {
			try {
				// Byte 1 und Byte 2 werden zusammengerechnet.... 2. Byte << 8
				// |= 1. Byte
				double real = (this.audioBuffer[i * 2] & 0xff | this.audioBuffer[i * 2 + 1] << 8) / 32768.0;
				complexSignal[i] = new Complex(real * AMPLITUDE_SCALE, 0.0);
			} catch (ArrayIndexOutOfBoundsException e) {
				break;
			}
		}
		// Berechnet die FFT
		Complex[] y = FFT.fft(complexSignal);

		byte[] y_byte = new byte[y.length];

		// Slot 0 holds bin 0's real part and slot 1 the real part of bin y.length / 2, the highest
		// frequency. The bins between follow as real/imaginary pairs.
		y_byte[0] = (byte) y[0].Re();
		y_byte[1] = (byte) y[y.length / 2].Re();

		try {

			for (i = 1; i < y.length / 2; i++) {
				// The cast to byte keeps only the low 8 bits of the integer part, so large values
				// wrap.
				y_byte[i * 2] = (byte) y[i].Re();
				y_byte[i * 2 + 1] = (byte) y[i].Im();
			}

		} catch (ArrayIndexOutOfBoundsException e) {

		}

		if (this.handler != null) {
			this.handler.onFftDataCapture(y_byte, SAMPLING_RATE);
		}
	}
	/**
	 * Beendet den Thread und damit das Streaming zum Mikrofon
	 */
	public synchronized void StopRecording() {
		this.isRecording = false;
		try {
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
