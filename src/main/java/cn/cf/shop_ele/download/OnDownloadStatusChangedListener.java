/*
 * Callback contract for being told that the status of the download with a given id changed, or
 * that an error code arose.
 */
package cn.cf.shop_ele.download;

public interface OnDownloadStatusChangedListener {

	public void onDownloadStatusChanged(int id);
	
	
	public void onErrorHappened(int error);
	
}
