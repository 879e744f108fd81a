/*
 * Writes one visit, with its title and URL, to the history through BookmarksProviderWrapper. run
 * does the write on the calling thread, so it belongs on a worker thread.
 */
package cn.cf.shop_ele.ui.runnables;

import android.content.Context;

import cn.cf.shop_ele.providers.BookmarksProviderWrapper;

/**
 * Records a visited page in the history, off the main thread.
 */
public class HistoryUpdater implements Runnable {

	private final Context context;
	private final String url;
	private final String title;

	public HistoryUpdater(Context context, String url, String title, String favicon) {
		this.context = context;
		this.url = url;
		this.title = title;
	}

	public void run() {
		BookmarksProviderWrapper.updateHistory(context, title, url);
	}
}
