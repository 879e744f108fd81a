/*
 * Binds a list of DownloadTask objects to rows of a download list screen, showing progress, file
 * name, URL and a pause/resume button for each. Each call to getView rebinds one row and attaches
 * fresh listeners: StopButtonListener toggles pausing, ItemClickListener opens a finished file,
 * and LongClickListener calls confirmDelete, whose dialog wires DeleteClickListener and
 * CancelClickListener. The title view, progress bar and stop button of each bound row are recorded
 * in three maps keyed by task and exposed through the getters, so other code can reach a task's
 * current views.
 */
package cn.cf.shop_ele.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cf.shop_ele.image.model.DownloadTask;
import cn.cf.shop_ele.ui.activities.DownloadsListActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * @category 下载列表的适配器 <br/>
 *
 */
public class DownloadsAdapter extends BaseAdapter {

	/** 当前下载Activity对象  */
	DownloadsListActivity activity;

	/** 待下载的列表  */
	private List items;
	/** 标题视图存放Map  */
	private Map titleViews;
	/** 进度条存放Map  */
	private Map progressBars;
	/** 停止按钮存放Map  */
	private Map stopButtons;
	
	/**
	 * 构造一个下载列表适配器对象，并指定一个拥有其的下载列表对象
	 * @param activity 
	 * @param items
	 */
	public DownloadsAdapter(
			DownloadsListActivity activity,
			List items) {
		super();
		this.activity = activity;
		// The list is kept by reference, not copied, so the row count and rows follow any change
		// made to that list.
		this.items = items;

		// Hashtable is synchronized and rejects null keys and values.
		this.titleViews = new Hashtable();
		this.progressBars = new Hashtable();
		this.stopButtons = new Hashtable();
	}

	/**
	 * 确定一个删除请求对象
	 * @param position 
	 * @param download
	 */
	final void confirmDelete(int position, DownloadTask download) {
		//  创建一个自定义弹出框，通过该弹出框确定是否运行删除操作
		new AlertDialog.Builder(activity)
				.setMessage(
						
						"确定删除吗？")
				.setTitle("提示")
				.setPositiveButton(
						ApplicationUtils.getResId("string", "browser_Ensure",
								activity.getPackageName()),
						new DeleteClickListener(this,position,download))
						
				.setNegativeButton(
						ApplicationUtils.getResId("string", "browser_Cancel",
								activity.getPackageName()),
						new CancelClickListener(this))
				.show();
	}

	/**
	 * 得到标题视图Map
	 * @return  标题视图Map
	 */
	public Map getTitleViews() {
		// Returns the live map, not a copy, so a caller's changes affect this adapter's entries.
		return titleViews;
	}

	/**
	 * 获取进度条对象Map
	 * @return  进度条对象Map
	 */
	public Map getProgressBars() {
		return progressBars;
	}
	
	/**
	 * 获取停止按钮所在Map
	 * @return  停止按钮所在Map
	 */
	public Map getStopButtons() {
		return stopButtons;
	}

	/**
	 * 获取下载任务数
	 * @return 下载任务数
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The row count is the current size of the list, so an empty list shows no rows.
		return items.size();
	}

	/**
	 * 获取某一列的下载信息项实体类对象
	 * @param position 下载信息项索引
	 * @return 下载信息项实体类对象
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取特定下标的下载项的ID
	 * @param position 下载项的下标
	 * @return 下载项的ID
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items before a row are removed.
		return position;
	}

	/**
	 * 获取某一下标位置上的下载任务中的视图
	 * @param position 下标位置
	 * @param convertView 转换的视图对象
	 * @param parent  视图的显示父类组
	 * @return 下标位置上的下载任务中的视图
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//  获取布局视图
		if (convertView == null) {
			// A row is inflated only when no recycled row is offered; otherwise the old row's
			// views are reused, and every field below must be reset.
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					ApplicationUtils.getResId("layout",
						"browser_download_row",
						activity.getPackageName()), null);
		}

		//  得到要显示的下载列表
		DownloadTask download = (DownloadTask) items.get(position);
		//  获取进度信息
		ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(ApplicationUtils.getResId("id",
							"browser_DownloadRow_ProgressBar",
							activity.getPackageName()));

		TextView title = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id",
							"browser_DownloadRow_FileName",
							activity.getPackageName()));
		TextView url = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id",
							"browser_DownloadRow_Url", activity.getPackageName()));
		ImageView stopButton = (ImageView) convertView
				.findViewById(ApplicationUtils.getResId("id",
						"browser_DownloadRow_StopBtn", activity.getPackageName()));

		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		// Progress is shown out of 100, so a value of 45 fills 45 percent of the bar.
		progressBar.setProgress(download.getProgress());
		// A recycled row may come from a finished download, whose stop button was turned off.
		stopButton.setEnabled(true);
		//  设置标题
		if (download.isPaused()) {
			// Paused is checked first, so a task that also reports finished still shows the pause
			// text with its file name.
			title.setText(String.format(activity.getResources().getString(
					ApplicationUtils.getResId("string",
							"browser_DownloadListActivity_pause", activity.getPackageName())),
					download.getFileName()));
		} else if (download.isFinished()) {
			title.setText(String
					.format(
							activity
									.getResources()
									.getString(
											ApplicationUtils
													.getResId(
															"string",
															"browser_DownloadListActivity_Finished",
															activity.getPackageName())),
							download.getFileName()));
			// Finished tasks keep their row, but their stop button no longer reacts to clicks.
			stopButton.setEnabled(false);
		} else {
			title.setText(download.getFileName());
		}

		url.setText(download.getUrl());

		//  单击按钮则在暂停与继续之间切换
		stopButton.setOnClickListener(new StopButtonListener(this, download, stopButton, title));

		// This runs on every bind; because rows are recycled, one view can end up stored under
		// several tasks, and each new bind for a task replaces its earlier entry.
		titleViews.put(download, title);
		progressBars.put(download, progressBar);
		stopButtons.put(download, stopButton);
		
		//  长按时确认是否删除该下载项
		convertView.setOnLongClickListener(new LongClickListener(this,position,download));
		//  当进行单击选中下载项目的时候进行打开操作
		convertView.setOnClickListener(new ItemClickListener(this,download));
		
		return convertView;
	}
}
