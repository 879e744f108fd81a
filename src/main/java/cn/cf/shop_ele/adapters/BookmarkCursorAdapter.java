package cn.cf.shop_ele.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import cn.cf.shop_ele.utils.ApplicationUtils;

/**
 * @category 书签标签适配器<br/>
 *
 */
public class BookmarkCursorAdapter extends SimpleCursorAdapter {

	/** 书签标签属性值  */
	private Context context;
	/**
	 * Edge length in pixels of the square icon drawn into each row; it must be positive for
	 * createBitmap.
	 */
	private int thumbSize;

	/**
	 * 构造函数，用于初始化一个书签标签适配器
	 * @param context 应用上下文对象
	 * @param layout 视图布局ID
	 * @param cursor 游标对象
	 * @param from 来源数据对象
	 * @param to 数据存储对象
	 * @param thumbSize 图标的绘制尺寸
	 */
	public BookmarkCursorAdapter(Context context, int layout, Cursor cursor,
			String[] from, int[] to, int thumbSize) {
		super(context, layout, cursor, from, to);

		this.thumbSize = thumbSize;
		this.context = context;
	}

	/**
	 * 获取某一行的视图，并设置书签图标
	 * @param position 记录位置
	 * @param convertView 转换的试图
	 * @param parent 视图分组
	 * @return 视图
	 * @see android.widget.SimpleCursorAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String packageName = context.getPackageName();
		// super.getView moves the cursor to this position, so the cursor reads below refer to this
		// row.
		View row = super.getView(position, convertView, parent);

		//  获取对应的图片视图对象
		ImageView favicon = (ImageView) row.findViewById(
				ApplicationUtils.getResId("id", "browser_BookmarkRow_Thumbnail",
				packageName)); 
		//  从游标数据库中获取缓存的BLOB图片
		byte[] imgData = this.getCursor().getBlob(this.getCursor().getColumnIndex("favicon")); 
		// Rows without a stored favicon blob fall through to the default icon.
		if(imgData != null) {
			//  获取缓存的图片资源
			BitmapDrawable d = 
				new BitmapDrawable(BitmapFactory.decodeByteArray(imgData, 0, 
						imgData.length));
			//  按照缩略图尺寸重新绘制图标
			Bitmap bm = Bitmap.createBitmap(thumbSize, thumbSize, 
					Bitmap.Config.ARGB_4444); 
			// The decoded icon is redrawn into a thumbSize by thumbSize bitmap, stretched to the
			// square whatever its own aspect ratio.
			Canvas c = new Canvas(bm); 
			d.setBounds(0, 0, thumbSize, thumbSize); 
			d.draw(c);
			//  设置书签图标
			favicon.setImageBitmap(bm);  
		}else {
			//  如果没找到，则调用默认的图片资源绑定
			favicon.setImageResource(
					ApplicationUtils.getResId(
							"drawable", 
							"browser_fav_icn_unknown",
							packageName));
		}

		// Both branches set the icon because rows are reused; skipping the else would leave a
		// previous bookmark's icon showing.
		return row;
	}
}
