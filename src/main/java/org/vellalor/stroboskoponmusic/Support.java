/*
 * Every method ends in Show, which builds an alert from a title resource id and a message resource
 * id. The alert has a single OK button. Check tests camera, then flash, then microphone, and
 * returns false at the first that fails, so a device lacking several features sees only one
 * dialog.
 */
package org.vellalor.stroboskoponmusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tests the device for what the strobe needs and shows the dialogs that tell the user what is
 * missing or failed.
 */
public class Support {

	/**
	 * True when camera, camera flash and microphone are all there. Otherwise the dialog of the
	 * first missing one is shown.
	 */
	public static boolean Check(PackageManager pm, Context context) {
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Show(context, R.string.NoCameraTitle, R.string.NoCamera);
			return false;
		}
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			Show(context, R.string.NoCameraFlashTitle, R.string.NoCameraFlash);
			return false;
		}
		if (!pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
			Show(context, R.string.NoMicrophoneTitle, R.string.NoMicrophone);
			return false;
		}
		return true;
	}

	public static void ApplicationBlocked(Activity activity) {
		Show(activity, R.string.CameraBlockedTitle, R.string.CameraBlocked);
	}

	public static void CameraPreviewFailed(Context context) {
		Show(context, R.string.NoCameraPreviewTitle, R.string.NoCameraPreview);
	}

	public static void NoOptionsLoad(Activity activity) {
		Show(activity, R.string.NoSettingsTitle, R.string.NoSettings);
	}

	/**
	 * The null listener means OK only closes the dialog. show returns at once, so callers go on,
	 * and Check returns false, while the dialog is still up.
	 */
	private static void Show(Context context, int title, int message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
