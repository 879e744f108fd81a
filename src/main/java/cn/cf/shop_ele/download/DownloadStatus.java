/*
 * Public mutable fields, one per extra of the status_change broadcast: percent, status and file
 * size.
 */
package cn.cf.shop_ele.download;

/**
 * The latest state of one download as the status broadcast tells it.
 */
public class DownloadStatus {

	public int progress;
	public int status;
	public long fileSize;
}
