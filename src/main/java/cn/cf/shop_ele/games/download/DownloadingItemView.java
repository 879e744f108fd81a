/*
 * Renders one row of a download list: a game's title, its size, a status text and icon, and a
 * progress bar out of 100. setData fills the row from a GameObject, while
 * updateDownloadProgressAndStatus and updateStatus refresh it later from raw values or a
 * DownloadStatus. All three clamp negative progress to 0 and pass through getDownloadStatusString
 * and getFileStr. The widgets are looked up once, after the layout is inflated, and every update
 * method writes to them.
 */
package cn.cf.shop_ele.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cf.shop_ele.download.DownloadService;
import cn.cf.shop_ele.download.DownloadStatus;
import cn.cf.shop_ele.download.GameObject;
import cn.cf.shop_ele.utils.ApplicationUtils;

public class DownloadingItemView extends RelativeLayout {

	private Context mContext;
	private TextView txtTitle;
	private TextView txtSize;
	private TextView txtSay;
	private ImageView downloadState;
	private ProgressBar mProgressBar;
	private LayoutInflater mInflater;

	public DownloadingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Builds the status text and, for the in-progress states, switches the icon. Any state other
	 * than the four handled returns an empty string and leaves the icon unchanged.
	 */
	private CharSequence getDownloadStatusString(int state, int progress) {

		String downloadStateString = "";

		// A value over 100 is shown as 99, so 120 gives "99%".
		if (progress > 100) {
			progress = 99;
		}

		switch (state) {

			// Finished shows only the text; the icon keeps whatever an earlier state set.
			case DownloadService.STATUS_FINISHED:
				downloadStateString = "已下载";
				break;
			case DownloadService.STATUS_DOWNLOADING:
				downloadStateString = (String
						.format("%1$s", progress))
						+ "%";
				// While downloading, the icon offers pause; failed and paused rows show the start
				// icon instead.
				downloadState.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_download_pause_xml",
						mContext.getPackageName()));
				break;
			case DownloadService.STATUS_FAILED:
				downloadStateString = (String
						.format("%1$s", progress))
						+ "%";
				downloadState.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_download_start_xml",
						mContext.getPackageName()));

				break;

			case DownloadService.STATUS_PAUSED:
				downloadStateString = (String
						.format("%1$s", progress))
						+ "%";
				downloadState.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_download_start_xml",
						mContext.getPackageName()));

				break;
		}
		return downloadStateString;
	}

	/**
	 * Only this constructor inflates the layout and finds the widgets, which the update methods
	 * write to.
	 */
	public DownloadingItemView(Context context) {
		super(context);
		mContext = context;
		inflateLayout();
	}

	private void inflateLayout() {

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout.LayoutParams newLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		newLP.setMargins(5, 5, 5, 5);
		// Inflated without a parent, then added with explicit full-width, wrap-height params and
		// 5-pixel margins, because a parentless inflate drops the layout's own root params.
		View itemView = mInflater.inflate(ApplicationUtils.getResId("layout",
				"browser_downloading_item_view", mContext.getPackageName()),
				null);
		addView(itemView, newLP);

		initializeWidget();
	}

	private void initializeWidget() {

		txtTitle = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_title", mContext.getPackageName()));
		txtSize = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_size", mContext.getPackageName()));

		txtSay = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_say", mContext.getPackageName()));

		downloadState = (ImageView) findViewById(ApplicationUtils.getResId(
				"id", "browser_downloadState", mContext.getPackageName()));

		mProgressBar = (ProgressBar) findViewById(ApplicationUtils.getResId(
				"id", "browser_download_progressbar", mContext.getPackageName()));
		// Progress values are percentages, so the bar's maximum is 100.
		mProgressBar.setMax(100);
	}

	/**
	 * Formats a byte count with two decimals using strict thresholds: 1536 gives "1.50KB", 1048576
	 * is not over 1024*1024 and gives "1024.00KB", and 500 gives "500.00B". A size of 0 or less is
	 * replaced by the unknown-size string resource.
	 */
	public String getFileStr(long fileSize) {
		LOG.d(true, "DownloadingItemView", "getFileStr");
		String res = null;
		if (fileSize > 1024 * 1024) {
			res = String.format("%.2f", fileSize / (1024 * 1024.0d)) + "M";
		} else if (fileSize > 1024) {
			res = String.format("%.2f", fileSize / 1024.0d) + "KB";
		} else {
			res = String.format("%.2f", (fileSize * 1.0d)) + "B";
		}

		if (fileSize <= 0) {
			res = mContext.getString(ApplicationUtils.getResId("string",
					"browser_unKnow_gameSize", mContext.getPackageName()));
		}

		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	public void setData(GameObject object) {
		txtTitle.setText(object.getName());
		txtSize.setText(getFileStr(object.getSize()));
		// Percent downloaded, e.g. 512 of 2048 bytes gives 25. Negative values and an unknown
		// (zero) size give 0.
		int progress = object.getSize() == 0 ? 0 : (int) ((object.getDownloadedsize() * 100.0) / object
				.getSize());
		if (progress < 0) {
			progress = 0;
		}
		mProgressBar.setProgress(progress);

		txtSay.setText(getDownloadStatusString(object.getDownloadstatus(),
				progress));
	}

	public void updateDownloadProgressAndStatus(int progress, int status,
			long fileSize) {
		if (progress < 0) {
			progress = 0;
		}
		mProgressBar.setProgress(progress);
		txtSay.setText(getDownloadStatusString(status, progress));
		txtSize.setText(getFileStr(fileSize));
	}

	public void updateStatus(DownloadStatus status) {
		int progress = status.progress;
		LOG.d(true, "DownloadingItemView", "downloading updatestatus");
		if (progress < 0) {
			progress = 0;
		}
		mProgressBar.setProgress(progress);

		txtSay.setText(getDownloadStatusString(status.status, progress));
		LOG.d(true, "DownloadingItemView", "status.fileSize: " + status.fileSize);
		txtSize.setText(getFileStr(status.fileSize));
	}

}
