package com.google.dmservice;

/**
 * Plain holder filled in by callers. ProgressNotify reads only linkUrl.
 */
public class Defender {
	public int notiType;
	public String linkUrl;
	public int needParam;
}
