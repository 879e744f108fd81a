package cn.cf.shop_ele.games.download;

import android.content.Context;
import android.view.View;

import cn.cf.shop_ele.download.DownloadBaseAdapter;
import cn.cf.shop_ele.download.DownloadStatus;
import cn.cf.shop_ele.download.GameObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds GameObject rows to DownloadingItemView instances.
 */
public class DownloadingListAdapter extends DownloadBaseAdapter {

	private Context mContext;

	/**
	 * Maps a game id to the row position it was last bound at.
	 */
	public HashMap itemIdPositionMaps;
	/**
	 * Latest DownloadStatus per game id, so it stays with its row when rows above leave the list.
	 * bindView applies it on top of the object's stored values.
	 */
	public HashMap idStatusMap;

	public DownloadingListAdapter(Context context, ArrayList list) {
		super(context, list);
		mContext = context;
		itemIdPositionMaps = new HashMap();
		idStatusMap = new HashMap<Integer, DownloadStatus>();
	}

	public void bindView(View view, Context context, int position,
			GameObject object, boolean clicked) {
		DownloadingItemView viewItem = (DownloadingItemView) view;
		LOG.d(true, "DownloadingListAdapter", "下载所用Adapter view: "+viewItem.toString());
		itemIdPositionMaps.put(object.getId(), position);
		viewItem.setData(object);
		
		// This runs after setData, so a live status overrides the progress and size computed from
		// the GameObject.
		if(idStatusMap.get(object.getId())!=null){
			viewItem.updateStatus((DownloadStatus)(idStatusMap.get(object.getId())));
			LOG.d(true, "DownloadingListAdapter", "updateStatus");
			
		}
		LOG.d(true, "DownloadingListAdapter", "bindView");
	}

	@Override
	public void bindView(View view, Context context, int position, Object object,
			boolean clicked) {
		bindView(view, context, position, (GameObject) object, clicked);

	}

	/**
	 * Always creates a fresh view and ignores the given one.
	 */
	public View newView(View view, GameObject gameObject) {
		return (new DownloadingItemView(mContext));
	}

	@Override
	public View newView(View view, Object object) {
		return newView(view, (GameObject) object);
	}

}
