/*
 * Shows the bookmarks and history cursors in two lists that share one row layout, resolving every
 * resource by name through ApplicationUtils.getResId. Either list returns the picked row's URL to
 * the caller as EXTRA_ID_URL, with EXTRA_ID_NEW_TAB telling which gesture picked it, and closes
 * the screen.
 */
package cn.cf.shop_ele.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cf.shop_ele.adapters.BookmarkCursorAdapter;
import cn.cf.shop_ele.providers.BookmarksProviderWrapper;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;

/**
 * The bookmarks and the history. A tap opens the page in the browser, a long press opens it in a
 * new tab.
 */
public class BookmarksHistoryActivity extends BaseActivity {

	private String packageName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_bookmarks_history", packageName));
		fillList("browser_BookmarksList", BookmarksProviderWrapper.getBookmarks(this));
		fillList("browser_HistoryList", BookmarksProviderWrapper.getHistory(this));
	}

	private void fillList(String listId, Cursor cursor) {
		ListView list = (ListView) findViewById(ApplicationUtils.getResId("id", listId, packageName));
		// Columns map to views by position: title to the row's title view and url to its URL view;
		// the favicon size in pixels is passed last.
		String[] from = { "title", "url" };
		int[] to = { ApplicationUtils.getResId("id", "browser_BookmarkRow_Title", packageName),
				ApplicationUtils.getResId("id", "browser_BookmarkRow_Url", packageName) };
		list.setAdapter(new BookmarkCursorAdapter(this,
				ApplicationUtils.getResId("layout", "browser_bookmark_row", packageName),
				cursor, from, to, getResources().getDimensionPixelSize(
						ApplicationUtils.getResId("dimen", "browser_favicon_size", packageName))));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A cursor adapter returns its cursor moved to the tapped row, so open reads the
				// URL straight from it.
				open((Cursor) parent.getItemAtPosition(position), false);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				open((Cursor) parent.getItemAtPosition(position), true);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/**
	 * Reads by column name, so the same code works for cursors from either store; the caller
	 * decides how to open the URL.
	 */
	private void open(Cursor row, boolean newTab) {
		Intent result = new Intent();
		result.putExtra("EXTRA_ID_URL", row.getString(row.getColumnIndex("url")));
		result.putExtra("EXTRA_ID_NEW_TAB", newTab);
		setResult(RESULT_OK, result);
		finish();
	}
}
