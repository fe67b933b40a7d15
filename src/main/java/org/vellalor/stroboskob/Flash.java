/*
 * Wakes the strobe that waits on the given Runnable's monitor, with one notify per Fire.
 */
package org.vellalor.stroboskob;

public class Flash {

	private Runnable strobo;

	public Flash(Runnable strobo) {
		this.strobo = strobo;
	}

	public void Fire() {
		synchronized (strobo) {
			strobo.notify();
		}
	}
}
