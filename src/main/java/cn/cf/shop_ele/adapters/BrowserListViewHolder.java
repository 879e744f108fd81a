/*
 * Keeps one browser row's background, title and icon views for reuse.
 */
package cn.cf.shop_ele.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BrowserListViewHolder {
	RelativeLayout background;
	TextView title;
	ImageView icon;
}
