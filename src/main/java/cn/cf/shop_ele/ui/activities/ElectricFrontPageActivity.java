/*
 * Parses assets/linklist.xml once in onCreate, takes the first parsed page as the gallery's
 * recommendations and the second as the grid's items, and binds both to views found by resource
 * name. Selecting a gallery position moves the scroll bar, and a tap in either view opens the
 * item's URL in MainActivity.
 */
package cn.cf.shop_ele.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.cf.shop_ele.adapters.FontGridAdapter;
import cn.cf.shop_ele.adapters.RecommendPagerAdapter;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.ui.view.GalleryExt;
import cn.cf.shop_ele.ui.view.PageScrollBar;
import cn.cf.shop_ele.ui.view.myGridView;
import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.xml.PageXmlUtils;

import com.vee.platform.domain.co.LinkItemBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 首页: the recommendations (page1 of assets/linklist.xml) in a gallery with a scroll bar, and
 * the item grid (page3). A tap opens the item in the browser.
 */
public class ElectricFrontPageActivity extends BaseActivity {

	private List recommends = new ArrayList();
	private List items = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "electric_frontpage", packageName));
		try {
			ArrayList pages = PageXmlUtils.parsePages(getAssets().open("linklist.xml"));
			// A null page keeps the empty list, so the views still get adapters.
			if (pages.get(0) != null) {
				recommends = (List) pages.get(0);
			}
			if (pages.get(1) != null) {
				items = (List) pages.get(1);
			}
		} catch (IOException e) {
			// On a read error both lists stay empty.
			e.printStackTrace();
		}

		final PageScrollBar scrollBar = (PageScrollBar) findViewById(ApplicationUtils.getResId(
				"id", "electric_scrollbar", packageName));
		// At least one page, so an empty list still gives the bar a positive count.
		scrollBar.setPageCount(Math.max(recommends.size(), 1));
		GalleryExt gallery = (GalleryExt) findViewById(ApplicationUtils.getResId("id",
				"electric_gallery", packageName));
		gallery.setAdapter(new RecommendPagerAdapter(this, recommends));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The fraction of the way through the list, e.g. position 2 of 4 gives 0.5.
				scrollBar.setProgress((float) position / recommends.size());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(openListener(recommends));

		myGridView grid = (myGridView) findViewById(ApplicationUtils.getResId("id",
				"electric_grid", packageName));
		grid.setAdapter(new FontGridAdapter(this, items, false));
		grid.setOnItemClickListener(openListener(items));
	}

	/**
	 * Shared by the gallery and the grid; each captures the list its adapter shows, so a position
	 * indexes the same item that was tapped.
	 */
	private AdapterView.OnItemClickListener openListener(final List links) {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(((LinkItemBean) links.get(position)).getUrl());
			}
		};
	}

	final void open(String url) {
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK lets the activity start from any context, and MainActivity receives the URL as
		// its intent data.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
}
