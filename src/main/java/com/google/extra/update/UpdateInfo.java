package com.google.extra.update;

/**
 * 更新信息: type 1 强制更新, 2 可选更新
 */
public class UpdateInfo {
	/**
	 * Kept as a string, for example "1" or "2".
	 */
	public String type;
	public String url;
	public String message;
}
