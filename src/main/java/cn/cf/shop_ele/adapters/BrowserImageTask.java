package cn.cf.shop_ele.adapters;

import android.content.Context;

import cn.cf.shop_ele.utils.BackgroundImageDownloader;

/**
 * Download task bound to one BrowserListAdapter. It refreshes that adapter when done.
 */
class BrowserImageTask extends BackgroundImageDownloader {
	private final BrowserListAdapter adapter;

	public BrowserImageTask(BrowserListAdapter adapter, Context context) {
		super(context, adapter.pending);
		this.adapter = adapter;
	}

	protected void refreshAdapter(Boolean success) {
		// Only a saved icon rebinds the rows; after a failure the placeholder stays and the
		// rebind does not start the download again.
		if (Boolean.TRUE.equals(success)) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(Boolean obj) {
		refreshAdapter(obj);
	}
}
