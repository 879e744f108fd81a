/*
 * Shows Shop entries as grid cells with an icon and the shop's name. The icon is sized from the
 * screen width against a 480-pixel base; 720 pixels wide gives 327 by 201. Its drawable is looked
 * up by the image URL's file name without extension. Any exception in that lookup makes AQuery
 * download the image from the remote images address. The holder lives in the view's tag.
 */
package cn.cf.shop_ele.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cf.shop_ele.utils.ApplicationUtils;

import com.androidquery.AQuery;
import com.vee.platform.domain.co.Shop;

import java.util.List;

public class ShopGridAdapter extends BaseAdapter {

	private List items;
	private Context context;
	private int screenWidth;
	private int screenHeight;

	private ShopGridViewHolder holder;
	private Shop currentShop;

	public ShopGridAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		
		//屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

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

		if (convertView == null) {
			convertView = View.inflate(context, ApplicationUtils.getResId(
					"layout", "electric_shopgrid_item", context
							.getPackageName()), null);
			holder = new ShopGridViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"electric_icon", context.getPackageName()));

			holder.title = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"electric_title", context.getPackageName()));

		} else {
			holder = (ShopGridViewHolder) convertView.getTag();
		}
		//图标大小按屏幕宽度缩放（以480像素宽为基准）
		holder.icon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth*218/480, screenWidth*134/480));

		// Raw list whose entries are cast to Shop, so every element must be one.
		currentShop = (Shop)items.get(position);
		
		try {
			String icon = currentShop.getImgUrl();
			// "img/store.png" and "store.png" both give "store"; no dot throws and leads to the
			// download.
			if(icon.contains("/"))
				icon = icon.substring((icon.lastIndexOf("/") + 1), (icon.lastIndexOf(".")));
			else
				icon = icon.substring(0, icon.lastIndexOf("."));
			
			int resId = ApplicationUtils.getResIdEx("drawable",
					icon, context.getPackageName());
			holder.icon.setImageResource(resId);
		} catch (Exception e) {
			e.printStackTrace();
			// The remote address takes the full image URL path, not the stripped name.
			AQuery query = new AQuery(holder.icon);
			query.image("http://platform.shop.example:8080/broswer/images/"+ currentShop.getImgUrl(), true, true);
		}
		holder.title.setText(currentShop.getName());
		// Set on every bind so newly inflated cells carry their holder for later reuse.
		convertView.setTag(holder);

		return convertView;
	}
}
