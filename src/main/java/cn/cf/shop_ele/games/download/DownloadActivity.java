/*
 * Shows a game download screen with two tab buttons over one ListView: the downloaded tab lists
 * finished games from GameDB and the downloading tab lists active ones, with mFlag recording which
 * tab is shown. Each tab button's click listener sets the button backgrounds and mFlag, then
 * builds a fresh adapter from the database, and onResume repeats that rebuild for the current tab.
 * Clicks and long presses on downloading rows send pause, resume or cancel commands to
 * DownloadService. A receiver registered between onStart and onStop applies the service's
 * "status_change" broadcasts to those rows. D-pad keys move focus through mFocusView, and reaching
 * a button clicks it, which switches tabs.
 */
package cn.cf.shop_ele.games.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cf.shop_ele.download.DownloadBaseAdapter;
import cn.cf.shop_ele.download.DownloadService;
import cn.cf.shop_ele.download.DownloadStatus;
import cn.cf.shop_ele.download.GameDB;
import cn.cf.shop_ele.download.GameObject;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.Common;

import java.util.ArrayList;

public class DownloadActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private GameDB mGameDB;
	private String packageName;
	ListView mDownloadListView;
	Button mDownloadedBtn;

	private Button mDownloadingBtn;
	/**
	 * Rows of the downloading tab, reloaded from GameDB by setDownloadingList; row positions index
	 * into it directly, and the receiver and the cancel dialog remove entries as downloads finish
	 * or are cancelled.
	 */
	ArrayList mDownloadingList;

	private ArrayList mDownloadedList;
	/**
	 * 1 means the downloaded tab is shown and 2 the downloading tab; the click handlers, the
	 * receiver and the D-pad code all branch on it, and DOWN uses it as the mFocusView index of
	 * the current tab's button.
	 */
	int mFlag = 1;

	private Context mContext;
	
	private DownloadedListAdapter mDownLoadedAdapter = null;
	DownloadingListAdapter mDownloadingAdapter = null;

	/**
	 * Switches to the downloaded tab: the clicked drawable goes on the downloaded button and the
	 * normal one on the other, then a new DownloadedListAdapter over a fresh GameDB query replaces
	 * the list's adapter. The observer is registered on each new adapter because a registration on
	 * the previous adapter does not carry over.
	 */
	final void downLoadedMethod() {
		mDownloadedBtn.setBackgroundResource(ApplicationUtils.getResId("drawable",
				"browser_downloaded_clicked", packageName));
		mDownloadingBtn.setBackgroundResource(ApplicationUtils.getResId("drawable",
				"browser_downloading_btn", packageName));
		mFlag = 1;
		this.mDownloadedList = this.mGameDB.getAllDownloaded();
		this.mDownLoadedAdapter = new DownloadedListAdapter(this,
				this.mDownloadedList, this.mDownloadedBtn);
		this.mDownloadListView.setAdapter(this.mDownLoadedAdapter);
		this.mDownLoadedAdapter
				.registerDataSetObserver(this.mDownLoadedChangeObserver);
	}

	/**
	 * Switches to the downloading tab the same way, but the new adapter gets no data-set observer.
	 */
	final void downLoadingMethod() {
		this.mDownloadedBtn.setBackgroundResource(ApplicationUtils.getResId("drawable",
				"browser_downloaded_btn", packageName));
		this.mDownloadingBtn.setBackgroundResource(ApplicationUtils.getResId("drawable",
				"browser_downloading_clicked", packageName));
		mFlag = 2;
		setDownloadingList();
	}

	/**
	 * Acts on the status the row object holds: downloading sends the pause command and marks the
	 * object paused, paused sends the resume command and marks it downloading, and cancel only
	 * sends the cancel command; null and other statuses do nothing. Each command carries the
	 * object's id as track_id along with its easyGameId. Because the status is set locally, a
	 * second click sends the opposite command.
	 */
	final void downloadChange(GameObject object) {
		if (object != null) {
			int status = object.getDownloadstatus();
			int id = object.getId();
			LOG.d(true, "DownloadActivity", "now download state is :" + status);
			switch (status) {
			case DownloadService.STATUS_DOWNLOADING:
				Intent intent = new Intent(this, DownloadService.class);
				intent.setAction("download_cmd_pause_download");
				intent.putExtra("track_id", id);
				intent.putExtra("easyGameId", object.getEasyGameId());
				startService(intent);
				object.setDownloadstatus(DownloadService.STATUS_PAUSED);
				break;
			case DownloadService.STATUS_PAUSED:
				intent = new Intent(this, DownloadService.class);
				intent.setAction("download_cmd_pause_resume_download");
				intent.putExtra("track_id", id);
				intent.putExtra("easyGameId", object.getEasyGameId());
				startService(intent);
				object.setDownloadstatus(DownloadService.STATUS_DOWNLOADING);
				break;
			case DownloadService.STATUS_CANCEL:
				intent = new Intent(this, DownloadService.class);
				intent.setAction("download_cmd_cancel_download");
				intent.putExtra("track_id", id);
				intent.putExtra("easyGameId", object.getEasyGameId());
				startService(intent);
			}
		}
	}

	/**
	 * Must run after setContentView, because it looks up the two tab buttons and the list in the
	 * inflated layout. It also fills mFocusView so that index 0 is the list, 1 the downloaded
	 * button and 2 the downloading button, matching the values mFlag takes.
	 */
	private void initialize() {
		mGameDB = new GameDB(this);
		mDownloadedBtn = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_downloaded_btn", mContext.getPackageName()));
		mDownloadedBtn.setOnClickListener(downloadedListener());
		mDownloadingBtn = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_downloading_btn", mContext.getPackageName()));
		mDownloadingBtn.setOnClickListener(downloadingListener());
		mDownloadListView = ((ListView) findViewById(ApplicationUtils.getResId("id",
				"browser_download_listview", mContext.getPackageName())));
		mDownloadListView.setItemsCanFocus(true);
		mDownloadListView.setOnItemLongClickListener(this);
		mDownloadListView.setOnItemClickListener(this);

		mFocusView[0] = mDownloadListView;
		mFocusView[1] = mDownloadedBtn;
		mFocusView[2] = mDownloadingBtn;

	}

	private void setDownloadingList() {
		mDownloadingList = mGameDB.getDownloading();

		mDownloadingAdapter = new DownloadingListAdapter(this, mDownloadingList);
		mDownloadListView.setAdapter(mDownloadingAdapter);

	}

	/**
	 * Moves focus to the view at index; when that view is a tab button its click is performed too,
	 * so focusing a button by key switches to its tab and reloads its list.
	 */
	private void setFocusViewByIndex(int index) {
		mFocusView[index].requestFocus();
		if (mFocusView[index] instanceof Button)
			((Button) mFocusView[index]).performClick();
	}

	private View.OnClickListener downloadedListener() {
		return new View.OnClickListener() {
			public void onClick(View view) {
				mFocusViewIndex = 1;
				// The list is made non-focusable on the downloaded tab and focusable on the
				// downloading tab, which the other listener sets.
				mDownloadListView.setFocusable(false);
				downLoadedMethod();
			}
		};
	}

	private View.OnClickListener downloadingListener() {
		return new View.OnClickListener() {
			public void onClick(View view) {
				mFocusViewIndex = 2;
				mDownloadListView.setFocusable(true);
				downLoadingMethod();
			}
		};
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("title");
		packageName = this.getPackageName();
		setContentView(ApplicationUtils.getResId("layout",
				"browser_download_activity_view", packageName));
		this.mContext = this.getApplicationContext();
		initialize();
		// The starting tab comes from the launching intent: 1 opens the downloaded tab, while 2, a
		// missing extra and any other value open the downloading tab.
		int i = getIntent().getIntExtra(
				"DownloadActivity_DOWNLOADSTATUSKEY",
				2);
		switch (i) {
		default:
			mDownloadingBtn.performClick();
			break;
		case 1:
			mDownloadedBtn.performClick();
			break;
		case 2:
			mDownloadingBtn.performClick();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only downloading rows react; the position indexes mDownloadingList directly, so the list
		// and the adapter's rows must stay in step.
		if (mFlag == 1) {

		} else if (mFlag == 2) {
			if (mDownloadingList == null || mDownloadingList.size() <= 0)
				return;
			GameObject object = (GameObject) mDownloadingList.get(position);
			if (object != null)
				downloadChange(object);
		}
	}

	/**
	 * On the downloading tab a long press asks for confirmation before cancelling that download;
	 * the method returns false in every case.
	 */
	public boolean onItemLongClick(AdapterView<?> parent,
			View view, final int position, long id) {
		if (mFlag != 1) {
			if (mFlag == 2) {
				final GameObject object = (GameObject) mDownloadingList
						.get(position);
				if (object == null) {
					return false;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				TextView messageView = new TextView(this.mContext);
				messageView.setText("\t" + "您确定取消下载" + "“ "
						+ object.getName() + " ”" + "吗" + " ?");
				messageView.setTextSize(16.0F);
				messageView.setTextColor(Color.WHITE);

				builder.setTitle("提示");
				builder.setView(messageView);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Broadcasts may have emptied the list while the dialog was open,
								// so the list is checked again at confirmation time.
								if (mDownloadingList != null
										&& mDownloadingList.size() >= 1) {
									// Status 2 makes downloadChange send the cancel command. The
									// row is then dropped (by its object, since a broadcast may have
									// moved it since the press) from the list, from the id-position map
									// (so the service's cancel broadcast finds no row) and from
									// Common.tabViews.
									object.setDownloadstatus(DownloadService.STATUS_CANCEL);
									downloadChange(object);
									mDownloadingList.remove(object);
									mDownloadingAdapter.itemIdPositionMaps.remove(Integer.valueOf(object.getId()));
									Common.tabViews.remove(
											Integer.valueOf(object.getId()));
									mDownloadingAdapter.notifyDataSetChanged();
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		}
		return false;
	}

	/**
	 * Index into mFocusView of the view that key handling treats as focused; the tab listeners set
	 * it to 1 or 2 and UP sets it to 0.
	 */
	int mFocusViewIndex = 0;
	Handler handler = new Handler();
	/**
	 * Posted by the receiver 3 seconds after the downloading list becomes empty, it switches the
	 * screen to the downloaded tab.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			mDownloadedBtn.performClick();
		}
	};

	private View[] mFocusView = new View[3];
	
	/**
	 * Handles the D-pad by hand over the three mFocusView entries: UP from a button goes to the
	 * list, DOWN from the list goes to the current tab's button, and LEFT or RIGHT step between
	 * the buttons or from the list to the other tab's button. Handled keys return true, and other
	 * keys keep what super.onKeyDown returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:{//19
			if (mFocusViewIndex > 0) {
				mFocusViewIndex = 0;
				setFocusViewByIndex(mFocusViewIndex);
				retValue = true;
			}
		}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:{//20
			if (mFocusViewIndex == 0) {
				mFocusViewIndex = mFlag;
				setFocusViewByIndex(mFocusViewIndex);
				retValue = true;
			}
		}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:{//21
			if (mFocusViewIndex == 2) {
				mFocusViewIndex = 1;
				setFocusViewByIndex(mFocusViewIndex);
				retValue = true;
			} else if (mFocusViewIndex == 0 && mFlag == 2) {
				mFocusViewIndex = 1;
				setFocusViewByIndex(mFocusViewIndex);
				retValue = true;
			}
		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:{//22
			if (mFocusViewIndex == 1) {
				mFocusViewIndex = 2;
				setFocusViewByIndex(mFocusViewIndex);
				retValue = true;
			} else if (mFocusViewIndex == 0 && mFlag == 1) {
				mFocusViewIndex = 2;
				setFocusViewByIndex(mFocusViewIndex);
				retValue = true;
			}
		}
			break;
		}
		return retValue;
	}

	protected void onPause() {
		// Removing the pending callback keeps the delayed tab switch from firing while the
		// activity is paused; onResume does not post it again.
		handler.removeCallbacks(runable);
		super.onPause();
	}

	/**
	 * Rebuilds the current tab's adapter from GameDB so that changes made while the screen was
	 * hidden show up. The downloaded branch repeats the list steps of downLoadedMethod but leaves
	 * the button backgrounds unchanged.
	 */
	protected void onResume() {
		super.onResume();
		if (this.mFlag == 1) {
			this.mDownloadedList = this.mGameDB.getAllDownloaded();
			this.mDownLoadedAdapter = new DownloadedListAdapter(this,
					this.mDownloadedList, this.mDownloadedBtn);
			this.mDownloadListView.setAdapter(this.mDownLoadedAdapter);
			this.mDownLoadedAdapter
					.registerDataSetObserver(this.mDownLoadedChangeObserver);
		} else {
			setDownloadingList();
		}
	}

	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so the receiver only gets broadcasts while
		// the activity is started, and the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("status_change");
		this.registerReceiver(this.mStatusReceiver, filter);
	}

	/**
	 * 数据变化注册Observer，为了在adapter改变的情况下也可以清除ListView中聚焦的行
	 */
	DataSetObserver mDownLoadedChangeObserver = new DataSetObserver() {
		public void onChanged() {
			mDownloadListView.clearFocus();
		}
	};

	protected void onStop() {
		this.unregisterReceiver(this.mStatusReceiver);
		super.onStop();
	}

	/**
	 * Applies the service's status broadcasts to the downloading tab. The track_id extra is mapped
	 * to a row position through the adapter's itemIdPositionMaps, and broadcasts for ids without a
	 * row, or arriving while the downloaded tab is shown, are ignored.
	 */
	private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,
				Intent intent) {
			int track_id = intent.getIntExtra("track_id", -1);
			int easyGameId = intent.getIntExtra("easyGameId", 0);
			int status = intent.getIntExtra("download_status",
					DownloadService.STATUS_DOWNLOADING);
			int progress = intent.getIntExtra(
					"download_percent", -1);
			long fileSize = intent.getLongExtra(
					"download_file_size", 0);
			LOG.d(true, "DownloadActivity", "接收到下载进度的广播,进度为: " + progress + " fileSize: " + fileSize);

			if (mFlag == 2 && mDownloadingAdapter != null
					&& mDownloadingAdapter.itemIdPositionMaps.get(track_id) != null) {
				int position = (Integer) mDownloadingAdapter.itemIdPositionMaps
						.get(track_id);
				// A stale position past the end of the list is skipped.
				if (position < mDownloadingList.size()) {
					// A finished download is removed from the list by position. When it was the
					// last row, no refresh follows, and the runnable switches to the downloaded
					// tab 3 seconds later.
					if (status == DownloadService.STATUS_FINISHED) {
						try {
							mDownloadingList.remove(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (mDownloadingList.size() == 0) {
							handler.postDelayed(runable, 3000);
						} else {
							mDownloadingAdapter.notifyDataSetChanged();
						}
					} else {
						// The status is cached per id so the row, bound later, shows it. A
						// visible row is updated in place without notifyDataSetChanged.
						DownloadStatus downloadStatus = new DownloadStatus();
						downloadStatus.progress = progress;
						downloadStatus.status = status;
						downloadStatus.fileSize = fileSize;
						mDownloadingAdapter.idStatusMap.put(track_id,
								downloadStatus);
						DownloadBaseAdapter.ViewHolder holder = mDownloadingAdapter
								.getViewHolder(position);
						// Only rows that have a holder are updated, and negative statuses are
						// skipped.
						if (holder != null && status >= 0) {
							DownloadingItemView itemView = ((DownloadingItemView) holder.view);
							itemView.updateDownloadProgressAndStatus(progress,
									status, fileSize);
							if ((mDownloadingList == null)
									|| (mDownloadingList.size() <= 0))
								return;
							// The row object takes the broadcast status so that the next click's
							// downloadChange picks its command from it; for example, a PAUSED
							// broadcast makes the next click send resume.
							GameObject obj;
							try {
								obj = (GameObject) mDownloadingList
										.get(position);
								if (obj != null) {
									obj.setDownloadstatus(status);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}
		}
	};

}
