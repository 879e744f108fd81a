/*
 * Handles the positive button of the delete confirmation: it removes the row at the captured
 * position from the activity's list, then aborts that download task.
 */
package cn.cf.shop_ele.adapters;

import android.content.DialogInterface;

import cn.cf.shop_ele.image.model.DownloadTask;

class DeleteClickListener implements DialogInterface.OnClickListener {
	
	private final DownloadTask download;
	/**
	 * This is the row index captured when the dialog was built, and it is used as-is for the
	 * removal.
	 */
	private final int position;
	final DownloadsAdapter adapter;
	
	DeleteClickListener(DownloadsAdapter adapter, int position, DownloadTask download) {
		this.adapter = adapter;
		this.position = position;
		this.download = download;
	}

	/**
	 * 响应单击操作
	 * @param dialog 弹出对话框
	 * @param which 单击位置
	 */
	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		//  通过列表项下标从集合中删除内容信息
		adapter.activity.removeDownload(position);
		//  删除对应的下载内容
		download.abort();
	}
}
