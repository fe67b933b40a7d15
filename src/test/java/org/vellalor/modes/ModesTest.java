/*
 * Drives each mode's render with hand-built FFT frames and counts firings through a Flash whose
 * Fire only increments a counter, so no camera is touched. fires resets that counter and renders
 * one frame ten times, and the tests compare the count with zero, with ten or with above zero.
 * Options.voice is static and shared by all modes, so it is reset before every test because one
 * test switches it on.
 */
package org.vellalor.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.vellalor.data.FFTData;
import org.vellalor.data.Renderer;
import org.vellalor.stroboskob.Flash;
import org.vellalor.stroboskoponmusic.Options;

/**
 * The rules by which each mode fires. A frame of 1024 bytes at 44100 Hz holds real/imaginary pairs;
 * bin k is k * 43 Hz: 4 is 172 Hz, 5 is 215 Hz, 11 is 473 Hz, 12 is 516 Hz. A peak of 40 is
 * 32 dB, 8 is 18 dB, 3 is 9 dB.
 */
public class ModesTest {

	private int fired;
	private final Flash flash = new Flash(null) {
		@Override
		public void Fire() {
			fired++;
		}
	};

	@Before
	public void voiceFilterOff() {
		Options.voice = false;
	}

	/** Renders ten frames with a sine peak in one bin and returns how often the mode fired. */
	private int fires(Renderer mode, int bin, int peak) {
		fired = 0;
		byte[] bytes = new byte[1024];
		// Only the second byte of the bin's pair is set, so bin 4 with peak 40 puts 40 at byte 9
		// and leaves byte 8 zero.
		bytes[2 * bin + 1] = (byte) peak;
		for (int i = 0; i < 10; i++)
			mode.render(new FFTData(bytes), 44100000);
		return fired;
	}

	@Test
	public void lowPassFiresOnlyOnLoudPeaksUnder215Hz() {
		assertTrue(fires(new LowPass(flash), 4, 40) > 0);
		assertEquals(0, fires(new LowPass(flash), 5, 40));
		assertEquals(0, fires(new LowPass(flash), 4, 3));
	}

	@Test
	public void highPassFiresOnlyOnLoudPeaksOver500Hz() {
		assertTrue(fires(new HighPass(flash), 12, 40) > 0);
		assertEquals(0, fires(new HighPass(flash), 11, 40));
		assertEquals(0, fires(new HighPass(flash), 12, 3));
	}

	@Test
	public void automaticFiresOnHighPeaksThenOnLowOnesUnderTheTrackedValue() {
		Automatic automatic = new Automatic(flash);
		// Order matters here: the same Automatic carries its tracked value from one fires call
		// into the next, so bin 4 fires only after bin 12 has.
		assertEquals(0, fires(automatic, 4, 40));
		assertTrue(fires(automatic, 12, 40) > 0);
		assertTrue(fires(automatic, 4, 40) > 0);
		assertEquals(0, fires(automatic, 5, 40));
	}

	@Test
	public void straightFiresOnEveryLoudPeakAboveTheLowestBin() {
		assertEquals(10, fires(new Straight(flash), 4, 40));
		assertEquals(0, fires(new Straight(flash), 0, 40));
		assertEquals(0, fires(new Straight(flash), 4, 3));
	}

	@Test
	public void voiceFilterRaisesTheDbLimitToTheModesOwn() {
		assertEquals(10, fires(new Straight(flash), 4, 8));
		Options.voice = true;
		// With voice on, a peak of 8 (18 dB) no longer fires Straight but still fires HighPass, so
		// each mode keeps its own raised limit.
		assertEquals(0, fires(new Straight(flash), 4, 8));
		assertTrue(fires(new HighPass(flash), 12, 8) > 0);
	}
}
