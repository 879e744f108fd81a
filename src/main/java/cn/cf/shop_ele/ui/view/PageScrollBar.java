/*
 * Draws a horizontal scroll indicator: a rounded thumb one page wide (content width divided by
 * pageCount) over a track, its left edge set from a progress fraction. The measured size is read
 * on the first draw, so setProgress calls before then use zero width.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.cf.shop_ele.utils.ApplicationUtils;

public class PageScrollBar extends View{
	private int contentWidth = 0;
	private int contentHeight = 0;
	private RectF pageRect;
	private int pageCount = 1 ;
	private Context context;
	private double pageWidth = 0;
	public PageScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setProgress(float x) {
		// Progress is a fraction of the width: width 400 with 4 pages and progress 0.5 puts the
		// thumb at 200 to 300.
		x *= (float) contentWidth;
		pageWidth = contentWidth / pageCount ;
		pageRect = new RectF(x, 0, (float) (x + pageWidth), contentHeight);
		postInvalidate();
	}
	
	/**
	 * pageCount divides an int width, so 0 throws ArithmeticException on the next setProgress.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// pageRect stays null until the first setProgress or draw, and only then is the size read
		// here.
		if (pageRect == null) {
			contentHeight = this.getMeasuredHeight();
			contentWidth = this.getMeasuredWidth();
			System.err.println("ddddddddddd"+contentHeight+"ddddddddddddd"+contentWidth);
			pageWidth = contentWidth / pageCount ;
			pageRect = new RectF(0, 0, (float)pageWidth, contentHeight);
		}
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(ApplicationUtils.getResId("color", "scrollbar_short", context.getPackageName())));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawColor(context.getResources().getColor(ApplicationUtils.getResId("color", "scrollbar_long", context.getPackageName())));
		canvas.drawRoundRect(pageRect, 5, 5, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
