/*
 * Handles a long press on a download row by asking, through the adapter's confirmation dialog,
 * whether to delete the task at its captured position.
 */
package cn.cf.shop_ele.adapters;

import android.view.View;

import cn.cf.shop_ele.image.model.DownloadTask;

class LongClickListener implements View.OnLongClickListener{

	private final DownloadTask download;
	private final int position;
	final DownloadsAdapter adapter;
	
	LongClickListener(DownloadsAdapter adapter, int position, DownloadTask download){
		this.adapter = adapter;
		this.position = position;
		this.download = download;
	}
	/**
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		//  删除对应的下载任务，确定好位置以及下载内容
		adapter.confirmDelete(
				position, download);
		// Returning false reports the long press as not handled.
		return false;
	}
}
