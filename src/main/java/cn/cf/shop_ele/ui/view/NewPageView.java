package cn.cf.shop_ele.ui.view;

import android.widget.LinearLayout;

import cn.cf.shop_ele.adapters.BrowserListAdapter;

public class NewPageView extends LinearLayout{
	
	private BrowserListAdapter adapter;
	protected NewPageView() {
		super(null);
	}
	
	public void refreshData(){
		// adapter must be set before this is called.
		adapter.notifyDataSetChanged();
	}

}
