/*
 * Checks all 512 bins for a cosine at bin 3 plus a sine at bin 10. The cosine gives real 256 at
 * bins 3 and 509, the sine gives imaginary −256 at bin 10 and +256 at bin 502, and every other bin
 * is 0.
 */
package org.vellalor.fftforrecording;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FFTTest {

	@Test
	public void toneLandsInItsBinWithHalfTheLengthAsAmplitude() {
		int n = 512;
		Complex[] x = new Complex[n];
		for (int i = 0; i < n; i++)
			x[i] = new Complex(Math.cos(2 * Math.PI * 3 * i / n) + Math.sin(2 * Math.PI * 10 * i / n), 0);

		Complex[] y = FFT.fft(x);

		for (int k = 0; k < n; k++) {
			double re = k == 3 || k == n - 3 ? n / 2 : 0;
			double im = k == 10 ? -n / 2 : k == n - 10 ? n / 2 : 0;
			assertEquals("re " + k, re, y[k].Re(), 1e-9);
			assertEquals("im " + k, im, y[k].Im(), 1e-9);
		}
	}
}
