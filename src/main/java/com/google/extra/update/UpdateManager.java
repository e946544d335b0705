package com.google.extra.update;

import android.app.Activity;

import com.google.extra.SysManager;

public class UpdateManager {

	/**
	 * 在主线程提示更新
	 */
	public static void update(final Activity activity, final UpdateInfo updateInfo) {
		// Sets the install context now, so a later installApp has one.
		SysManager.init(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The handler is created on the UI thread, so it binds to the main looper.
				new UpdateHandler(activity).obtainMessage(1, updateInfo).sendToTarget();
			}
		});
	}
}
