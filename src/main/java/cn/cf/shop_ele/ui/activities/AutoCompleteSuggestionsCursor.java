/*
 * Copies the tab's back/forward list into a fixed cursor with the columns _id, title and URL,
 * walking from the last entry to the first and keeping only the first occurrence of each URL. The
 * cursor doesn't change after construction, and a null view or list gives an empty cursor.
 */
package cn.cf.shop_ele.ui.activities;

import android.database.MatrixCursor;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import cn.cf.shop_ele.ui.components.CustomWebView;

import java.util.HashSet;
import java.util.Set;

/**
 * The URL bar's suggestions: the pages visited in the current tab, newest first.
 */
public class AutoCompleteSuggestionsCursor extends MatrixCursor {

	private static final String[] COLUMNS = { "_id", "URL_SUGGESTION_TITLE",
			"URL_SUGGESTION_URL" };

	public AutoCompleteSuggestionsCursor(MainActivity activity, CustomWebView webView) {
		super(COLUMNS);
		WebBackForwardList list = webView != null ? webView.copyBackForwardList() : null;
		if (list == null) {
			return;
		}
		Set seen = new HashSet();
		int id = 0;
		for (int i = list.getSize() - 1; i >= 0; i--) {
			WebHistoryItem item = list.getItemAtIndex(i);
			if (item != null && item.getUrl() != null && seen.add(item.getUrl())) {
				// An entry with no title shows its URL in its place.
				String title = item.getTitle() != null ? item.getTitle() : item.getUrl();
				addRow(new Object[] { Integer.valueOf(id++), title, item.getUrl() });
			}
		}
	}
}
