/*
 * Shows LinkItemBean entries as grid cells whose icon height follows the screen width. The icon's
 * resource name is the last path segment of the item's image URL without its extension. If looking
 * up a bundled drawable by that name throws, AQuery loads the image from the remote images base
 * URL with memory and file caching. The holder lives in the view's tag.
 */
package cn.cf.shop_ele.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cf.shop_ele.utils.ApplicationUtils;

import com.androidquery.AQuery;
import com.vee.platform.domain.co.LinkItemBean;

import java.util.List;

public class FontGridAdapter extends BaseAdapter {

	private List items;

	private Context context;
	private boolean flag;

	private String packageName;

	private FontGridViewHolder holder;
	
	private int screenWidth;
	
	private LinkItemBean currentItem;

	public FontGridAdapter(Context context, List items, boolean flag) {
		super();
		this.items = items;
		this.context = context;
		this.flag = flag;
		this.packageName = context.getPackageName();
		
		//屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Read once at construction, so later changes in screen width do not resize cells.
		screenWidth = dm.widthPixels;
	

	}

	/**
	 * Only swaps the list; the grid shows the new items once notifyDataSetChanged is called.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {

		// A null list counts as an empty grid.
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

		if (convertView == null) {
			convertView = View.inflate(context, ApplicationUtils.getResId(
					"layout", "electric_fontgrid_item", context
							.getPackageName()), null);

			holder = new FontGridViewHolder();

			holder.icon = (ImageView) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"electric_icon", context.getPackageName()));

			holder.title = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"electric_title", context.getPackageName()));

			convertView.setTag(holder);
			// Set only on newly inflated cells. The height is screenWidth*413/480, multiplied
			// before dividing so integer math keeps precision: 720 pixels wide gives 619.
			holder.icon.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, screenWidth*413/480));
		} else {
			holder = (FontGridViewHolder) convertView.getTag();
		}
		currentItem = (LinkItemBean)items.get(position);
		try {
			String icon = currentItem.getImgUrl();
			// "a/b/shop.png" becomes "shop" and "shop.png" becomes "shop". A URL without a dot
			// makes substring throw, which sends the cell to the download below.
			if(icon.contains("/"))
				icon = icon.substring((icon.lastIndexOf("/") + 1), (icon.lastIndexOf(".")));
			else
				icon = icon.substring(0, icon.lastIndexOf("."));
			
			int resId = ApplicationUtils.getResIdEx("drawable",
					icon, context.getPackageName());
			holder.icon.setImageResource(resId);
		} catch (Exception e) {
			//如果资源文件里没有，就从网上下 载直接显示
			e.printStackTrace();
			// Uses the full image URL path, not the stripped name, after the fixed base address.
			AQuery query = new AQuery(holder.icon);
			query.image("http://platform.shop.example:8080/broswer/images/"+ currentItem.getImgUrl(), true, true);
		}

        return convertView;
	}

}
