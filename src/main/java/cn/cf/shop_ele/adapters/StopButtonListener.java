/*
 * Handles a click on a row's stop button by flipping a task between paused and running, then
 * updating that same row's icon and title to match.
 */
package cn.cf.shop_ele.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cf.shop_ele.image.model.DownloadTask;
import cn.cf.shop_ele.utils.ApplicationUtils;

class StopButtonListener implements View.OnClickListener{

	private final DownloadTask download;
	private final ImageView button;
	private final TextView title;
	final DownloadsAdapter adapter;
	
	StopButtonListener(DownloadsAdapter adapter, DownloadTask download, ImageView button, TextView title){
		this.adapter = adapter;
		this.download = download;
		this.button = button;
		this.title = title;
	}
	/**
	 * 响应暂停按钮的操作
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// In both branches the icon changes before the task call: a paused task gets the start
		// icon and is resumed, while a running one gets the pause icon and is paused.
		if (download.isPaused()) {
			button
					.setImageResource(ApplicationUtils
							.getResId("drawable","browser_download_start",
									adapter.activity.getPackageName()));
			download.resume();
			// The title uses the resume format string with the file name until the row is next
			// bound, when getView shows the bare name for a running task.
			title
					.setText(String
							.format(
									adapter.activity
											.getResources()
											.getString(
													ApplicationUtils
															.getResId(
																	"string",
																	"browser_DownloadListActivity_resume",
																	adapter.activity.getPackageName())),
									download.getFileName()));
		} else {
			button
					.setImageResource(ApplicationUtils
							.getResId("drawable","browser_download_pause",
									adapter.activity.getPackageName()));
			download.pause();
			title
					.setText(String
							.format(
									adapter.activity
											.getResources()
											.getString(
													ApplicationUtils
															.getResId(
																	"string",
																	"browser_DownloadListActivity_pause",
																	adapter.activity.getPackageName())),
									download.getFileName()));
		}
	}
}
