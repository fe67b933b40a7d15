/*
 * Finds the loudest of the first 150 bins in interleaved real/imaginary FFT bytes, with magnitude
 * sqrt(re²+im²). It passes that bin's frequency and its 20·log10 level to the subclass's onRender.
 */
package org.vellalor.data;

public abstract class Renderer {

	public final void render(FFTData data, int samplingRate) {

		final float[] magnitudes = new float[data.bytes.length / 2];
		int max_magnitude = -2147483647;
		int max_index = -1;
		int dbValue = 0;
		// Nur die ersten 150 Werte werden geprueft
		for (int i = 0; i < 150; i++) {
			magnitudes[i] = (float) Math.sqrt((data.bytes[2 * i]
					* data.bytes[2 * i])
					+ (data.bytes[2 * i + 1] * data.bytes[2 * i + 1]));
			if (magnitudes[i] > max_magnitude) {
				max_magnitude = (int) magnitudes[i];
				max_index = i;
				dbValue = (int) (10 * Math.log10(magnitudes[i]
						* magnitudes[i]));
			}
		}

		// Example: a rate of 44,100,000, bin 10 and 1024 bytes give 44100 * 10 / 1024 = 430.
		int freq = samplingRate / 1000 * max_index / data.bytes.length;

		// Renderer uebergeben.
		onRender(freq, dbValue, samplingRate);

	}

	public abstract void onRender(int freq, int dB, int rate);
}
