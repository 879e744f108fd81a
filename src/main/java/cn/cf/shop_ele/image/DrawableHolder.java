/*
 * Holds one BitmapDrawable; it stays null until setDrawable is called and is replaced by each
 * later call.
 */
package cn.cf.shop_ele.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * @category 一个图片资源的容器类 <br/>
 *
 */
public class DrawableHolder {
	// 要存放的图片对象
	private BitmapDrawable drawable;

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}

}
