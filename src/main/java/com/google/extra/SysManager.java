package com.google.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SysManager {

	private static Context context;

	public static void init(Context ctx) {
		// Keeps the application context, so the static field does not pin an activity.
		context = ctx.getApplicationContext();
	}

	/**
	 * 请系统安装应用
	 */
	public static void installApp(File file) {
		// init must run first, or context is null here.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the start comes from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
