package cn.cf.shop_ele.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * @category 图片实体类 <br/>
 *
 */
public class DrawableEntry {

	// The actual drawable
	private BitmapDrawable drawable;
	private String key;

	/**
	 * 得到图片资源
	 */
	public BitmapDrawable getDrawable() {
		return drawable;
	}

	/**
	 * Leaves drawable and key null, so getDrawable returns null.
	 */
	public DrawableEntry() {
	}
	
	/**
	 * 构造一个图片资源实体
	 * 
	 * @param drawable
	 * @param key
	 */
	public DrawableEntry(BitmapDrawable drawable, String key) {
		// Keeps the drawable together with the key it was stored under.
		this.drawable = drawable;
		this.key = key;
	}
}
