package com.galreto.assetdelivery;

import android.app.Activity;
import android.widget.Toast;

public class Utils {

	/**
	 * May be called from any thread; the toast is shown on the UI thread.
	 */
	public static void showToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
