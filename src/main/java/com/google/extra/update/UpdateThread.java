package com.google.extra.update;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到下载目录: 161 大小, 162 进度, 163 文件, 164 失败原因; 静默下载不发 161/162, arg1 为 0
 */
public class UpdateThread implements Runnable {

	private final String url;
	private final Handler handler;
	private final boolean silent;

	public UpdateThread(String url, Handler handler, boolean silent) {
		this.url = url;
		this.handler = handler;
		this.silent = silent;
	}

	@Override
	public void run() {
		// arg1 of 163 and 164 tells the receiver whether the download was shown: 1 normally, 0
		// when silent.
		int shown = silent ? 0 : 1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 becomes an IOException and is reported as 164.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
			}
			if (!silent) {
				// getContentLength returns -1 when the server gives no length, so receivers must
				// allow that.
				handler.obtainMessage(161, conn.getContentLength(), 0).sendToTarget();
			}
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			// Named after the URL's last segment, so .../app.apk becomes Downloads/app.apk. An
			// existing file of that name is overwritten.
			File file = new File(dir, Uri.parse(url).getLastPathSegment());
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				// Counted in an int, so totals stay correct only below 2 GiB.
				int done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (!silent) {
						// Sends one message per read, with the running byte total boxed as an
						// Integer.
						handler.obtainMessage(162, done).sendToTarget();
					}
				}
			}
			// Sent after the try block, so both streams are closed before the file is handed on.
			handler.obtainMessage(163, shown, 0, file).sendToTarget();
		} catch (IOException e) {
			handler.obtainMessage(164, shown, 0, e.toString()).sendToTarget();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
