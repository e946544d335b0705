package com.google.psoffers;

/**
 * Callbacks for one download: start, then either finish or failure.
 */
public interface DownloadListener {
	void onStart();

	void onFinish(String pkgName);

	void onFailed(String reason);
}
