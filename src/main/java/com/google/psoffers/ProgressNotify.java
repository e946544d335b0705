package com.google.psoffers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.dmservice.Defender;
import com.google.extra.SysManager;
import com.google.extra.update.UpdateThread;

import java.io.File;

/**
 * 下载 linkUrl 并在通知栏显示进度, 完成后安装
 */
public class ProgressNotify {

	private final Context context;
	private DownloadListener downloadListener;

	public ProgressNotify(Context context) {
		this.context = context;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.downloadListener = listener;
	}

	@SuppressWarnings("deprecation")
	public void Notify(Defender defender) {
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The URL's hash is the id, so the same URL reuses one notification. Different URLs can
		// share a hash.
		final int id = defender.linkUrl.hashCode();
		final Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(Uri.parse(defender.linkUrl).getLastPathSegment())
				.setContentText("正在下载")
				.setProgress(0, 0, true)
				.setOngoing(true);
		// Channels are required from Android O on. Creating an existing channel again does no
		// harm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId("download");
		}
		manager.notify(id, builder.build());
		// A listener must be set before Notify, or this call throws.
		downloadListener.onStart();
		// The handler is bound to the main looper, so notification updates and listener calls run
		// on the main thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			int size;
			// Starts at -1 so the first progress message always updates the notification.
			long percent = -1;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 161:
					// The size comes from the content length. A value of -1 or 0 makes every 162
					// message be ignored, so the bar stays indeterminate.
					size = msg.arg1;
					break;
				case 162:
					// 进度每变 1% 更新一次通知
					if (size > 0 && (Integer) msg.obj * 100L / size != percent) {
						// For example, 2,500 of 10,000 bytes gives 25. The long multiply keeps
						// done × 100 from overflowing an int once done passes about 21 MB.
						percent = (Integer) msg.obj * 100L / size;
						manager.notify(id, builder.setProgress(100, (int) percent, false).build());
					}
					break;
				case 163:
					File file = (File) msg.obj;
					manager.notify(id, builder.setProgress(0, 0, false).setOngoing(false)
							.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("下载完成").build());
					// Returns null when the file is not a readable package, and the listener then
					// receives null.
					PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
					downloadListener.onFinish(info == null ? null : info.packageName);
					SysManager.installApp(file);
					break;
				case 164:
					manager.notify(id, builder.setProgress(0, 0, false).setOngoing(false).setContentText("下载失败").build());
					downloadListener.onFailed((String) msg.obj);
					break;
				}
			}
		};
		new Thread(new UpdateThread(defender.linkUrl, handler, false)).start();
	}
}
