/*
 * Recursively transforms the even-indexed and odd-indexed halves down to length one, then joins
 * them in butterflies: with t = e^(−2πik/n)·o[k], y[k] is e[k]+t and y[k+n/2] is e[k]−t.
 */
package org.vellalor.fftforrecording;

/**
 * Radix 2 Cooley-Tukey transform.
 */
public class FFT {

	/**
	 * Returns the discrete Fourier transform of x, whose length must be a power of two.
	 */
	public static Complex[] fft(Complex[] x) {
		int n = x.length;
		if (n == 1)
			return new Complex[] { x[0] };

		Complex[] even = new Complex[n / 2];
		Complex[] odd = new Complex[n / 2];
		for (int k = 0; k < n / 2; k++) {
			even[k] = x[2 * k];
			odd[k] = x[2 * k + 1];
		}
		Complex[] e = fft(even);
		Complex[] o = fft(odd);

		Complex[] y = new Complex[n];
		for (int k = 0; k < n / 2; k++) {
			// For n = 4 and k = 1 the angle is −π/2, so the factor is −i.
			double angle = -2 * Math.PI * k / n;
			Complex t = new Complex(Math.cos(angle), Math.sin(angle)).times(o[k]);
			y[k] = e[k].plus(t);
			y[k + n / 2] = e[k].minus(t);
		}
		return y;
	}
}
