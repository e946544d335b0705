/*
 * Stand-in for the GDT SDK's DownloadService (the SDK is not served by any registry); only its
 * presence is checked.
 */
package com.qq.e.comm;

public class DownloadService {
}
