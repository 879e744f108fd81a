/*
 * Wraps a four-column grid of link items in a LinearLayout. The adapter and the click handler
 * share the same links list, so a clicked position indexes that list directly, and refreshData
 * only notifies the adapter, so callers change the list and then call it.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.cf.shop_ele.adapters.BrowserListAdapter;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.ui.activities.WebsiteActivity;

import com.vee.platform.domain.co.LinkItemBean;

import java.util.ArrayList;
import java.util.List;

public class NewPageView extends LinearLayout{
	
	private BrowserListAdapter adapter;
	protected NewPageView() {
		super(null);
	}

	/**
	 * A grid of the links; the add item opens WebsiteActivity, a link loads in the current window.
	 */
	public NewPageView(final Context context, final List links) {
		super(context);
		myGridView grid = new myGridView(context, null);
		grid.setNumColumns(4);
		// links must be an ArrayList at runtime, since it is cast for the adapter.
		adapter = new BrowserListAdapter(context, (ArrayList) links);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				LinkItemBean link = (LinkItemBean) links.get(position);
				// The context must be a MainActivity, or this cast throws ClassCastException on
				// the first tap.
				MainActivity activity = (MainActivity) context;
				if ("add".equals(link.getId())) {
					// Request code 4 tags the WebsiteActivity result for MainActivity's result
					// handling.
					activity.startActivityForResult(new android.content.Intent(activity,
							WebsiteActivity.class), 4);
				} else {
					activity.loadUrl(link.getUrl(), false);
				}
			}
		});
		addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
	
	public void refreshData(){
		adapter.notifyDataSetChanged();
	}

}
