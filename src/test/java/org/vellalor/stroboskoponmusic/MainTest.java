/*
 * Runs the main activity under Robolectric on a simulated device. DeviceCamera logs every flash
 * mode it is given and can refuse to open. DeviceVisualizer reports fixed capture limits and
 * remembers the last instance that was given a listener. An AudioRecord source plays a cosine at
 * the static bin. Flashes are counted as torch entries in the mode log, which the app's own
 * threads fill while the test thread polls with await and short sleeps. device resets all static
 * state before each test, and strobeAndMicrophoneOff switches the strobe off and releases capture
 * afterwards. Tests that loop over rounds call both by hand between rounds.
 */
package org.vellalor.stroboskoponmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.audiofx.Visualizer;
import android.os.PowerManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVisualizer;
import org.vellalor.options.OptionsMain;
import org.vellalor.stroboskob.Stroboskop;

/**
 * The main screen's jobs on a device with camera, flash with torch mode and microphone. The
 * microphone plays a cosine on FFT bin {@link #bin} of the app's 512 points: bin 2 is 172 Hz, bin 6
 * is 516 Hz for the renderers; 0 is silence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MainTest.DeviceCamera.class, MainTest.DeviceVisualizer.class })
public class MainTest {

	/** The device's camera: flash with torch mode; records each flash mode that is set. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * The test thread writes these and other threads may read them, hence volatile. modes is
		 * copy-on-write, so flashes can iterate while a strobe thread appends.
		 */
		static volatile boolean blocked;
		static volatile Camera last;
		static final List<String> modes = new CopyOnWriteArrayList<>();

		@Implementation
		protected static Camera open() {
			// This mirrors Camera.open on a device, which throws a RuntimeException when the
			// camera is held elsewhere.
			if (blocked)
				throw new RuntimeException("camera in use");
			last = ShadowCamera.open();
			// Torch is listed, so the app finds torch mode supported on this camera.
			shadowOf(last.getParameters()).setSupportedFlashModes("auto", "on", "off", "torch");
			return last;
		}

		@Implementation
		protected void setParameters(Camera.Parameters p) {
			// One entry is logged per call, even when the mode repeats, before the parameters are
			// applied.
			modes.add(p.getFlashMode());
			super.setParameters(p);
		}
	}

	/** The device's music visualizer: capture sizes 128 to 1024. */
	@Implements(Visualizer.class)
	public static class DeviceVisualizer extends ShadowVisualizer {
		static volatile DeviceVisualizer last;

		@Implementation
		protected static int[] getCaptureSizeRange() {
			// 1024 is the largest capture size allowed, matching the 1024-byte frames used later.
			return new int[] { 128, 1024 };
		}

		@Implementation
		protected static int getMaxCaptureRate() {
			// This is in millihertz, so 20000 allows at most 20 captures a second.
			return 20000;
		}

		@Override
		@Implementation
		protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate,
				boolean waveform, boolean fft) {
			// Keeps the instance whose listener the app set, so a test can push frames through it.
			last = this;
			return super.setDataCaptureListener(listener, rate, waveform, fft);
		}
	}

	// This is the tone the microphone plays, and 0 gives silence. Tests change it while the reader
	// thread runs, hence volatile.
	static volatile int bin;
	// Every AudioRecord the source provider served, in order. The last entry is taken as the
	// current microphone.
	static final List<AudioRecord> records = new CopyOnWriteArrayList<>();

	private Main main;
	private ActivityController<Main> controller;

	@Before
	public void device() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		DeviceCamera.blocked = false;
		DeviceCamera.modes.clear();
		records.clear();
		bin = 0;
		ShadowAudioRecord.setSourceProvider(rec -> {
			records.add(rec);
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
					int k = bin;
					// Writes 16-bit little-endian samples, low byte first. The check i + 1 < size
					// leaves an odd last byte unwritten.
					for (int i = 0; i + 1 < size; i += 2) {
						// Sample j is 512·cos(2πkj/512), truncated toward zero. With k = 6 that
						// gives six periods per 512 samples, about 85 samples each.
						short s = (short) (k == 0 ? 0 : 512 * Math.cos(2 * Math.PI * k * (i / 2) / 512));
						b[off + i] = (byte) s;
						b[off + i + 1] = (byte) (s >> 8);
					}
					try {
						// The pause paces the reader so it does not spin. An interrupt ends the
						// read with 0 bytes.
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return 0;
					}
					return size;
				}
			};
		});
	}

	@After
	public void strobeAndMicrophoneOff() throws InterruptedException {
		// A test that fails before start leaves main null, so there is nothing to release.
		if (main == null)
			return;
		// The toggle is clicked only when it is on, because clicking it while off would start the
		// strobe.
		if (((ToggleButton) view(R.id.tglStroboSwitch)).isChecked())
			click(R.id.tglStroboSwitch);
		// The microphone reads from start on, so it is released even when the strobe never ran.
		main.captureMicro.Release();
	}

	private void start() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	// Each firing sets torch and then off again, so the torch entries count the firings.
	private static int flashes() {
		int n = 0;
		for (String m : DeviceCamera.modes)
			if ("torch".equals(m))
				n++;
		return n;
	}

	// Polls up to 300 times at 10 ms, about three seconds, then checks once more so that a
	// condition met at the very end still counts.
	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		return condition.getAsBoolean();
	}

	/** Starts the strobe with the given mode and tone, and waits for its flashes. */
	private void strobeFlashing(int mode, int toneBin) throws InterruptedException {
		click(mode);
		bin = toneBin;
		click(R.id.tglStroboSwitch);
		// Two flashes, not one, show that the strobe keeps firing rather than firing once.
		assertTrue(await(() -> flashes() >= 2));
	}

	/** True when no flash comes within 300 ms, after the frames already read have passed. */
	private static boolean staysDark() throws InterruptedException {
		// The first 50 ms let frames captured under the old tone finish, so they are not counted
		// against the new state.
		Thread.sleep(50);
		int before = flashes();
		Thread.sleep(300);
		return flashes() == before;
	}

	// The strobe counts as running while any thread has a Stroboskop frame on its stack at the
	// moment of the snapshot.
	private static boolean strobeRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals(Stroboskop.class.getName()))
					return true;
		return false;
	}

	private static AudioRecord microphone() {
		// This throws while records is empty, so callers first check its size or know a microphone
		// was opened.
		return records.get(records.size() - 1);
	}

	/** True when a microphone after the first {@code opened} ones is reading. */
	private static boolean microphoneReading(int opened) throws InterruptedException {
		// opened is the count taken before an action, so a reader opened earlier cannot satisfy
		// the wait.
		return await(() -> records.size() > opened && microphone().getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
	}

	@Test
	public void startOpensCameraAndMicrophoneWithControlsEnabled() throws Exception {
		start();
		assertTrue(view(R.id.tglStroboSwitch).isEnabled());
		assertTrue(view(R.id.rdbStraight).isEnabled());
		assertTrue(view(R.id.skbIntesity).isEnabled());
		assertFalse(shadowOf(DeviceCamera.last).isReleased());
		assertTrue(microphoneReading(0));
	}

	@Test
	public void startWithoutFlashShowsItsDialogAndDisablesControls() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.NoCameraFlashTitle), shadowOf(dialog).getTitle().toString());
		for (int id : new int[] { R.id.tglStroboSwitch, R.id.tglRecordeSwitch, R.id.tglLightSwitch,
				R.id.skbIntesity, R.id.rdbLow, R.id.rdbHigh, R.id.rdbLowHigh, R.id.rdbStraight })
			assertFalse(view(id).isEnabled());
		// No AudioRecord was created, so a failed check also keeps the microphone closed.
		assertTrue(records.isEmpty());
	}

	/** Taken by another app while the screen was left, then at start: the strobe can't be switched on. */
	@Test
	public void blockedCameraShowsItsDialogAndDisablesControls() throws Exception {
		// In the false round the camera is blocked only when the screen returns, and in the true
		// round it is blocked from the first start.
		for (boolean atStart : new boolean[] { false, true }) {
			DeviceCamera.blocked = atStart;
			start();
			if (!atStart) {
				// Stopping releases the camera, so the restart must open it again and hits the
				// block.
				controller.pause().stop();
				DeviceCamera.blocked = true;
				controller.restart().resume();
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.CameraBlocked), shadowOf(dialog).getMessage().toString());
			assertFalse(view(R.id.tglStroboSwitch).isEnabled());
			// Called by hand because @After runs only once, after both rounds.
			strobeAndMicrophoneOff();
		}
	}

	@Test
	public void unreadableSettingsShowTheirDialogAndTheAppGoesOn() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("StroboSettings", Context.MODE_PRIVATE).edit()
				.putString("Duration", "long").commit();
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.NoSettingsTitle), shadowOf(dialog).getTitle().toString());
		assertTrue(view(R.id.tglStroboSwitch).isEnabled());
		assertTrue(microphoneReading(0));
	}

	@Test
	public void strobeFlashesOnSoundAndStopsWithTheLightOff() throws Exception {
		start();
		// Bin 6 is 516 Hz, a tone that Straight fires on.
		strobeFlashing(R.id.rdbStraight, 6);
		// Each firing switches the light on, then off again.
		List<String> modes = List.copyOf(DeviceCamera.modes);
		// The slice from the first torch onward must hold an off, so the light went out again
		// after firing.
		assertTrue(modes.subList(modes.indexOf("torch"), modes.size()).contains("off"));

		// Each flash now stays on for 500 ms; strobe off waits for the strobe thread to end.
		Options.duration = 2;
		click(R.id.tglStroboSwitch);
		// Because switching off waits for the thread, this check needs no await.
		assertFalse(strobeRunning());
		assertEquals("off", DeviceCamera.last.getParameters().getFlashMode());
		assertFalse(shadowOf(DeviceCamera.last).isPreviewing());
	}

	@Test
	public void musicSourceReleasesMicrophoneAndDrivesTheMode() throws Exception {
		start();
		strobeFlashing(R.id.rdbHigh, 6);
		click(R.id.tglRecordeSwitch);
		assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone().getState());
		// The microphone is released and no visualizer frame has come yet, so nothing can fire
		// even though bin is still 6.
		assertTrue(staysDark());

		// 1024 bytes at 44100 Hz: bytes 24 and 25 are bin 12, the 516 Hz peak that HighPass fires on.
		DeviceVisualizer.last.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getSamplingRate() {
				// Visualizer rates are in millihertz, so this is 44100 Hz.
				return 44100000;
			}

			@Override
			public int getFft(byte[] fft) {
				// Only byte 24 is written, so each capture carries 40 there.
				fft[24] = 40;
				return Visualizer.SUCCESS;
			}
		});
		int before = flashes();
		// Captures are pushed one at a time, up to 20 of them 20 ms apart, and the loop stops at
		// the first new flash, because a flash may land after triggerDataCapture returns.
		for (int i = 0; i < 20 && flashes() == before; i++) {
			DeviceVisualizer.last.triggerDataCapture();
			Thread.sleep(20);
		}
		assertTrue(flashes() > before);

		int microphones = records.size();
		// Switching back must create a new AudioRecord, counted past the ones already made.
		click(R.id.tglRecordeSwitch);
		assertTrue(microphoneReading(microphones));
	}

	@Test
	public void eachModeFiresOnlyOnItsOwnTone() throws Exception {
		start();
		strobeFlashing(R.id.rdbHigh, 6);
		// Bin 2 is 172 Hz, outside HighPass's range, so the running strobe stays dark.
		bin = 2;
		assertTrue(staysDark());

		// The radio button's listener switches the running strobe to LowPass.
		click(R.id.rdbLow);
		// After the switch, the same 172 Hz tone fires LowPass, and the 516 Hz tone below then
		// does not.
		assertFalse(staysDark());
		bin = 6;
		assertTrue(staysDark());
	}

	@Test
	public void intensityDelaysEachFlashByTwiceTheProgress() throws Exception {
		start();
		((SeekBar) view(R.id.skbIntesity)).setProgress(100);
		bin = 6;
		click(R.id.rdbStraight);
		long t0 = System.nanoTime();
		click(R.id.tglStroboSwitch);
		assertTrue(await(() -> flashes() >= 1));
		assertTrue((System.nanoTime() - t0) / 1000000 >= 200);
	}

	@Test
	public void torchStopsTheStrobeAndSwitchesTheLight() throws Exception {
		start();
		strobeFlashing(R.id.rdbStraight, 6);
		// Turning the light on stops the strobe. It also leaves the camera previewing with torch
		// set, and turning it off ends both.
		click(R.id.tglLightSwitch);
		assertFalse(((ToggleButton) view(R.id.tglStroboSwitch)).isChecked());
		assertEquals("torch", DeviceCamera.last.getParameters().getFlashMode());
		assertTrue(shadowOf(DeviceCamera.last).isPreviewing());
		assertFalse(strobeRunning());

		click(R.id.tglLightSwitch);
		assertEquals("off", DeviceCamera.last.getParameters().getFlashMode());
		assertFalse(shadowOf(DeviceCamera.last).isPreviewing());
	}

	@Test
	public void menuOpensSettings() {
		start();
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
		assertEquals(OptionsMain.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wallpaperSettingSetsTheBackgroundOnResume() {
		RuntimeEnvironment.getApplication().getSharedPreferences("StroboSettings", Context.MODE_PRIVATE).edit()
				.putInt("Wallpaper", 1).commit();
		start();
		View layout = view(R.id.layout);
		assertEquals(R.drawable.hintergrund, shadowOf(layout.getBackground()).getCreatedFromResId());
		Options.wallpaper = 2;
		// Pausing and resuming is enough for a new value, because the background is set again on
		// every resume.
		controller.pause().resume();
		assertEquals(R.drawable.planed, shadowOf(layout.getBackground()).getCreatedFromResId());
		Options.wallpaper = 0;
		controller.pause().resume();
		assertEquals(0xff000000, ((ColorDrawable) layout.getBackground()).getColor());
	}

	@Test
	public void leavingReleasesEverythingAndComingBackReopens() throws Exception {
		start();
		strobeFlashing(R.id.rdbStraight, 6);
		Camera first = DeviceCamera.last;
		// Without any keep condition, leaving releases the camera and the microphone and unchecks
		// the toggle. The strobe thread may end a little later, hence the await.
		controller.pause().stop();
		assertTrue(shadowOf(first).isReleased());
		assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone().getState());
		assertFalse(((ToggleButton) view(R.id.tglStroboSwitch)).isChecked());
		assertTrue(await(() -> !strobeRunning()));

		int microphones = records.size();
		// Coming back must open a new camera rather than reuse the released one.
		controller.restart().resume();
		assertNotSame(first, DeviceCamera.last);
		assertFalse(shadowOf(DeviceCamera.last).isReleased());
		assertTrue(microphoneReading(microphones));
	}

	/** Background setting, screen off, an ad shown: each keeps the strobe when the screen is left. */
	@Test
	public void leavingKeepsTheStrobeInBackgroundModeScreenOffOrForAnAd() throws Exception {
		// Round 0 sets Background, round 1 has the screen off, and round 2 receives an ad. In each
		// round the other two conditions stay off.
		for (int c = 0; c < 3; c++) {
			// Called by hand because @Before runs only once for all three rounds.
			device();
			RuntimeEnvironment.getApplication().getSharedPreferences("StroboSettings", Context.MODE_PRIVATE).edit()
					.putBoolean("Background", c == 0).commit();
			PowerManager pm = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
			shadowOf(pm).setIsScreenOn(c != 1);
			start();
			strobeFlashing(R.id.rdbStraight, 6);
			if (c == 2)
				main.onReceiveAd(null);
			controller.pause().stop();
			assertFalse(shadowOf(DeviceCamera.last).isReleased());
			int before = flashes();
			// New flashes after stop show the strobe still running with the camera kept open.
			assertTrue(await(() -> flashes() > before));
			strobeAndMicrophoneOff();
		}
	}
}
