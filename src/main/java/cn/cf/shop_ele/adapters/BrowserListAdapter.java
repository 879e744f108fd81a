/*
 * Binds a list of LinkItemBean rows to a skinned row layout that shows a background, a title and
 * an icon. Each row's icon is looked up in a fixed order: a bundled drawable named after the item,
 * then a png saved under Constants.linkIconsDir, then a BrowserImageTask download. The pending set
 * records which icon names this adapter has already asked a task to fetch, and each task is built
 * from it. Skin preferences decide whether the background is a drawable resource or a png file
 * from the skins directory. The row's holder is kept in the view's tag, so a recycled row skips
 * the view lookups.
 */
package cn.cf.shop_ele.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.Constants;

import com.vee.platform.domain.co.LinkItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BrowserListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list whose entries getView casts to LinkItemBean, so every element must be one.
	 */
	private ArrayList items;

	/**
	 * Reassigned on every getView call, so it refers to the row currently being bound and only
	 * during that call.
	 */
	private BrowserListViewHolder holder;

	/** The icon names this list's own downloads are fetching. */
	final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

	public BrowserListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Builds a resource name from the prefix and the current skin, e.g. "browser_bg_cubes_" plus
	 * skin "night" gives "browser_bg_cubes_night". If getResId returns zero or less, it falls back
	 * to the same prefix plus "default".
	 */
	private int getSkinDrawableId(String prefix) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String skinName = settings.getString("SkinName",
				"default");

		int resId = ApplicationUtils.getResId("drawable", prefix
				+ skinName, context
				.getPackageName());

		if (resId <= 0) // not found in skin
		{
			resId = ApplicationUtils.getResId("drawable", prefix
					+ "default", context.getPackageName());
		}
		return resId;
	}

	@Override
	public int getCount() {

		return items.size();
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

		String packageName = context.getPackageName();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String skinName = settings.getString("SkinName",
				"default");
		// Without a saved preference the skin type is "internal", so the background comes from a
		// drawable resource.
		String skinType = settings.getString("SkinType",
				"internal");

		// A new row inflates the layout and finds its three views once; a recycled row takes the
		// holder that the tag step near the end stored.
		if (convertView == null) {
			holder = new BrowserListViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ApplicationUtils.getResId("layout", "browser_item_new",
							packageName), null);
			holder.background = (RelativeLayout) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"browser_rlBack", packageName));
			holder.title = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"browser_tvTitle", packageName));
			holder.icon = (ImageView) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"browser_ivIcon", packageName));

		} else {
			holder = (BrowserListViewHolder) convertView.getTag();
		}
		
		if(((LinkItemBean)items.get(position)).getImageFileName()
				.equals("miui")){
			System.out.println("hahahahahahaha");
		}
		
		// Any exception from the bundled lookup leads to the fallback chain below, not only a
		// missing drawable.
		try {
			holder.icon.setImageResource(ApplicationUtils.getResIdEx(
					"drawable",
					"browser_bg_" + ((LinkItemBean) items.get(position))
							.getImageFileName(), packageName));
		} catch (Exception e) {
			e.printStackTrace();
			// The default icon is set first, so the row shows an image even when no saved file
			// exists yet.
			holder.icon.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_bg_fox", packageName));
			// The saved file is linkIconsDir/browser_bg_<name>.png; for the name "abc" that is
			// browser_bg_abc.png. If it is absent, Set.add returns true only for a name not yet in
			// pending, and only then is a task started.
			if (new File(Constants.linkIconsDir
					+ File.separator
					+ "browser_bg"
					+ "_"
					+ ((LinkItemBean) items.get(position)).getImageFileName()
					+ ".png").exists()) {
				Log.d("xxxxxxxx", ((LinkItemBean) items.get(position))
						.getImageFileName());
				holder.icon.setImageBitmap(BitmapFactory.decodeFile(Constants.linkIconsDir
						+ File.separator
						+ "browser_bg"
						+ "_"
						+ ((LinkItemBean) items.get(position))
								.getImageFileName() + ".png"));
			} else if (pending.add(((LinkItemBean) items.get(position))
					.getImageFileName())) {
				Log.d("xxxxxxxx", ((LinkItemBean) items.get(position))
						.getImageFileName());
				// When the task saves the icon it refreshes the whole adapter, so the row is bound
				// again and goes through this lookup afresh; while it runs, a rebind starts none.
				new BrowserImageTask(this, context)
						.execute(((LinkItemBean) items.get(position))
								.getImageFileName());
			}
		}

		// Any skin type other than "internal" reads the background from a png in the skins
		// directory.
		if (skinType.equals("internal")) {
			holder.background
					.setBackgroundResource(getSkinDrawableId("browser_bg_cubes_"));
		} else {
			// The path is skinsDir/<skin>/browser_bg_cubes_<skin>.png. If that file cannot be
			// read, createFromPath gives null and the background is cleared.
			holder.background.setBackgroundDrawable(Drawable
					.createFromPath(Constants.skinsDir + File.separator
							+ skinName + File.separator + "browser_bg_cubes"
							+ "_" + skinName + ".png"));

		}

		holder.title.setTextColor(Color.BLACK);

		holder.title.setText(((LinkItemBean) items.get(position)).getTitle());

		// The tag is set on every bind so that a newly inflated row also carries its holder for
		// later reuse.
		convertView.setTag(holder);

		return convertView;
	}

}
