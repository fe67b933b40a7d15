/*
 * Holds one complex value. plus, minus and times each return a new object, and times expands
 * (a+bi)(c+di) to (ac−bd)+(ad+bc)i, so arrays can share elements without one change reaching
 * another.
 */
package org.vellalor.fftforrecording;

/**
 * Immutable complex number for the FFT.
 */
public class Complex {

	private final double re;
	private final double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public double Re() {
		return re;
	}

	public double Im() {
		return im;
	}

	public Complex plus(Complex b) {
		return new Complex(re + b.re, im + b.im);
	}

	public Complex minus(Complex b) {
		return new Complex(re - b.re, im - b.im);
	}

	public Complex times(Complex b) {
		return new Complex(re * b.re - im * b.im, re * b.im + im * b.re);
	}
}
