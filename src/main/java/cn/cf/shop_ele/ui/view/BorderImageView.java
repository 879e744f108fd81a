/*
 * Draws the image as ImageView does, then strokes a rounded-rectangle outline on top using the
 * stroke width, stroke color and corner radius fields.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
	
	private int strokeWidth;
	private int strokeColor;
	private float cornerRadius;
	public BorderImageView(Context context, AttributeSet attrs)
	{
	  super(context, attrs);
	}
	public BorderImageView(Context context, AttributeSet attrs, int defStyle)
	{
	  super(context, attrs, defStyle);
	}
	  
	  protected void onDraw(Canvas canvas)
	  {
	    // The image is drawn first so the outline paints over its edges; reversing the order would
	    // hide the border under the image.
	    super.onDraw(canvas);
	    //定义矩形外廓
	    RectF rect = new RectF(0.0F, 0.0F, getWidth(), getHeight());
	    //创建画笔
	    Paint paint = new Paint();
	    paint.setColor(strokeColor);
	    // STROKE draws only the rectangle's edge, centered on it, so half the stroke width lies
	    // outside the view's bounds.
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(strokeWidth);
	    // The outline takes the view's laid-out size, whatever its layout parameters say.
	    canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, paint);
	  }
}
