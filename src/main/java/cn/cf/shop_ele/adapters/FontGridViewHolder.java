/*
 * Keeps one grid cell's title and icon views for reuse.
 */
package cn.cf.shop_ele.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class FontGridViewHolder {

	TextView title;
	ImageView icon;

}
