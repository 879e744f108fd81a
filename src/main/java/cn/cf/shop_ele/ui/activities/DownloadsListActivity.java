/*
 * Shows GameListManager's shared task list through DownloadsAdapter and, while started, listens
 * for the service's status_change broadcasts to patch visible rows without rebuilding the list.
 * The adapter's maps from task to progress bar, title and stop button let the receiver reach one
 * row's views directly.
 */
package cn.cf.shop_ele.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cf.shop_ele.adapters.DownloadsAdapter;
import cn.cf.shop_ele.download.DownloadService;
import cn.cf.shop_ele.image.model.DownloadTask;
import cn.cf.shop_ele.manager.GameListManager;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;

/**
 * Lists the download tasks that the download service runs.
 */
public class DownloadsListActivity extends BaseActivity {

	private ListView listView;
	private DownloadsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		adapter = new DownloadsAdapter(this, GameListManager.getInstance().getItems());
		listView.setAdapter(adapter);
	}

	/**
	 * Removes the task from the same list the service uses, then redraws the list.
	 */
	public void removeDownload(int position) {
		GameListManager.getInstance().removeItem(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and dropped in onStop, so updates arrive only while the screen is
		// visible.
		registerReceiver(statusReceiver, new IntentFilter("status_change"));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(statusReceiver);
		super.onStop();
	}

	/**
	 * Updates the shown row of the task in place: progress, and the title and stop button of a
	 * paused or finished download.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int trackId = intent.getIntExtra("track_id", -1);
			// Every task with this id is updated, aborted ones included.
			for (Object item : GameListManager.getInstance().getItems()) {
				DownloadTask task = (DownloadTask) item;
				if (task.getId() == trackId) {
					ProgressBar bar = (ProgressBar) adapter.getProgressBars().get(task);
					if (bar != null) {
						// A missing percent shows as 0.
						bar.setProgress(intent.getIntExtra("download_percent", 0));
					}
					TextView title = (TextView) adapter.getTitleViews().get(task);
					// A missing status counts as downloading, which changes neither the title nor
					// the button.
					int status = intent.getIntExtra("download_status", DownloadService.STATUS_DOWNLOADING);
					if (title != null && (status == DownloadService.STATUS_FINISHED
							|| status == DownloadService.STATUS_PAUSED)) {
						title.setText(String.format(getString(ApplicationUtils.getResId("string",
								status == DownloadService.STATUS_FINISHED ? "browser_DownloadListActivity_Finished"
										: "browser_DownloadListActivity_pause", getPackageName())),
								task.getFileName()));
					}
					View stop = (View) adapter.getStopButtons().get(task);
					// Only a finished download disables stop; a paused row keeps it enabled.
					if (stop != null && status == DownloadService.STATUS_FINISHED) {
						stop.setEnabled(false);
					}
				}
			}
		}
	};
}
