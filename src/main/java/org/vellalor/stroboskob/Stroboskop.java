/*
 * Runs the flash loop on its own thread: run alternates turnOn and turnOff until Stop is called,
 * then turns the flash off and stops the preview. Each turnOn pauses for the seek bar time, waits
 * on its own monitor until Flash.Fire or a stopping caller notifies it, then applies torch or on
 * mode and holds it for the option duration. A RuntimeException from the camera ends run without a
 * message.
 */
package org.vellalor.stroboskob;

import android.hardware.Camera;

import java.util.List;

import org.vellalor.setting.SeekBarValues;
import org.vellalor.stroboskoponmusic.Options;

public class Stroboskop implements Runnable {

	private final Camera camera;
	private List<String> modes;

	private final SeekBarValues barValues;

	private boolean on = false;
	private volatile boolean shouldStop = false;
	private volatile boolean isWait = false;
	private volatile boolean skip = false;

	private volatile Integer sleepValue;
	private Camera.Parameters p;

	public Stroboskop(Camera camera, Camera.Parameters p, SeekBarValues barValues) {
		this.p = p;
		this.camera = camera;
		this.barValues = barValues;
	}

	public void Stop() {
		this.shouldStop = true;
	}

	public void Skip() {
		this.skip = true;
	}

	public boolean isWait() {
		return this.isWait;
	}

	@Override
	public void run() {
		try {
			this.modes = this.p.getSupportedFlashModes();

			while (!shouldStop)
				toogleFlashLight();

			turnOff();
			camera.stopPreview();
		} catch (RuntimeException e) {
		}
	}

	public void toogleFlashLight() {
		if (on)
			turnOff();
		else
			turnOn();
	}

	public void turnOn() {
		try {

			// A pending skip is consumed here and on stays false, so the next toggle calls turnOn
			// again.
			if (skip)
				skip = false;
			else {
				if (this.camera != null) {
					this.p = this.camera.getParameters();

					if (this.modes.contains("torch"))
						this.p.setFlashMode("torch");
					else
						this.p.setFlashMode("on");

					if (this.barValues != null && !this.shouldStop) {
						sleepValue = this.barValues.GetTime();

						// sleepValue is twice the bar progress, so progress 50 pauses 100 ms
						// before the wait.
						Thread.sleep(sleepValue);
					}

					if(!this.shouldStop)
					{
						// Wait until a Flash fires this strobe
						synchronized (this) {
							isWait = true;
							// Blocks until Flash.Fire or a stop notify. A stop that came after the
							// check above may have found isWait false and sent no notify.
							if (!this.shouldStop)
								this.wait();
						}
					}

					isWait = false;

					this.camera.setParameters(this.p);
					// Holds the flash for getDuration milliseconds, which is 0, 100 or 500.
					Thread.sleep(Options.getDuration());

					on = true;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void turnOff() {
		if (this.camera != null) {
			this.p = this.camera.getParameters();
			// Only torch mode is switched off here; any other mode is left as set.
			if (this.p.getFlashMode().equals("torch")) {
				this.p.setFlashMode("off");
				this.camera.setParameters(this.p);
			}

		}
		on = false;
	}


}
