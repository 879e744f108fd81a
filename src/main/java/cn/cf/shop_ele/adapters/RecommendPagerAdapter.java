/*
 * Supplies one picture page per LinkItemBean. Each page's image comes from a bundled drawable
 * named after its image URL, or failing that from the remote images address through AQuery. No
 * holder is kept, so the picture view is looked up on every bind.
 */
package cn.cf.shop_ele.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cf.shop_ele.utils.ApplicationUtils;

import com.androidquery.AQuery;
import com.vee.platform.domain.co.LinkItemBean;

import java.util.List;

public class RecommendPagerAdapter extends BaseAdapter {

	private Context context;

	private List items;

	public RecommendPagerAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a missing recycled view is inflated; a recycled page keeps its layout and gets a
		// new image.
		if (convertView == null) {
			convertView = View.inflate(context, ApplicationUtils.getResId(
					"layout", "electric_frontpage_pageritem", context
							.getPackageName()), null);
		}
		ImageView iv = (ImageView) convertView.findViewById(ApplicationUtils
				.getResId("id", "recommend_viewpager_item_pic", context
						.getPackageName()));
		
		LinkItemBean item = (LinkItemBean)items.get(position);
		
		int resId;
		try {
			String icon = item.getImgUrl();
		// Strips the path and extension, so "x/banner.jpg" gives "banner"; a name without a dot
		// throws and falls to the download.
		if(icon.contains("/"))
			icon = icon.substring((icon.lastIndexOf("/") + 1), (icon.lastIndexOf(".")));
		else
			icon = icon.substring(0, icon.lastIndexOf("."));
		resId = ApplicationUtils.getResIdEx("drawable",
				icon, context.getPackageName());
		iv.setImageResource(resId);
		} catch (Exception e) {
			e.printStackTrace();
			// The download URL appends the full image path, not the stripped name.
			AQuery query = new AQuery(iv);
			query.image("http://platform.shop.example:8080/broswer/images/"+ item.getImgUrl(), true, true);
		}
		

		return convertView;
	}

}
