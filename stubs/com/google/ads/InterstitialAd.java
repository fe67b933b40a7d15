/* Stand-in for the old AdMob SDK, which no registry serves: no ad server, nothing is shown.
 * loadAd answers its listener with onReceiveAd at once; the ad is ready from then on. */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		ready = true;
		if (listener != null)
			listener.onReceiveAd(this);
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Empty here, while the SDK's show displays the full-screen ad.
	 */
	public void show() {
	}
}
