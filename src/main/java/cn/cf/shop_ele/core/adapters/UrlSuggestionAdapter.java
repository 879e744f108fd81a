/*
 * Adds nothing to SimpleCursorAdapter: the cursor columns named in from fill the row views in to,
 * matched by position.
 */
package cn.cf.shop_ele.core.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The URL bar's suggestion list: a title and a URL per row.
 */
public class UrlSuggestionAdapter extends SimpleCursorAdapter {

	public UrlSuggestionAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
