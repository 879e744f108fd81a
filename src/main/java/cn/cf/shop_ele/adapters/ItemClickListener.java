/*
 * Handles a click on a download row by opening the finished file in another app through an
 * ACTION_VIEW intent, or by showing an error dialog when no app can handle it.
 */
package cn.cf.shop_ele.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import cn.cf.shop_ele.image.model.DownloadTask;
import cn.cf.shop_ele.utils.ApplicationUtils;

import java.io.File;

class ItemClickListener implements View.OnClickListener{

	private final DownloadTask download;
	final DownloadsAdapter adapter;
	
	ItemClickListener(DownloadsAdapter adapter, DownloadTask download){
		this.adapter = adapter;
		this.download = download;
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only a finished task with no error message reacts; clicks on running, paused or failed
		// tasks do nothing.
		if (download != null && download.isFinished()
				&& download.getErrorMessage() == null) {
			//  通过下载任务从本地获取到内容
			File file = new File(download.getFilePath());
			// A missing file is ignored silently.
			if (!file.exists()) {
				return;
			}

			// This takes the text after the last dot, so "Photo.JPG" gives "JPG"; with no dot,
			// lastIndexOf returns -1, so the whole name is used.
			String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
			// The extension is lowercased before lookup, and an unknown extension gives a null
			// type.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), mimeType);
			try {
				adapter.activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// The message is the format string filled with the file path, and the OK button
				// does nothing beyond closing the dialog.
				new AlertDialog.Builder(adapter.activity)
						.setTitle(ApplicationUtils
								.getResId("string",
										"browser_Main_VndErrorTitle",
										adapter.activity.getPackageName()))
						.setMessage(String.format(adapter.activity
								.getString(ApplicationUtils
										.getResId(
												"string",
												"browser_Main_VndErrorMessage",
												adapter.activity.getPackageName())), download
								.getFilePath())).setPositiveButton(
										android.R.string.ok, new NoOpDialogListener(this))
						.setCancelable(true).create().show();
			}
		}
		
	}
}
