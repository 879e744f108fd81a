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
	public BorderImageView(Context paramContext, AttributeSet paramAttributeSet)
	{
	  super(paramContext, paramAttributeSet);
	}
	public BorderImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
	  super(paramContext, paramAttributeSet, paramInt);
	}
	  
	  protected void onDraw(Canvas paramCanvas)
	  {
	    super.onDraw(paramCanvas);
	    //定义矩形外廓
	    RectF localObject = new RectF(0.0F, 0.0F, getWidth(), getHeight());
	    //创建画笔
	    Paint localPaint = new Paint();
	    // The stroke is centred on the outline's edge, so half of the stroke width falls outside
	    // the view and is clipped. It is drawn after the image, so it sits on top of it.
	    localPaint.setColor(strokeColor);
	    localPaint.setStyle(Paint.Style.STROKE);
	    localPaint.setStrokeWidth(strokeWidth);
	    // The outline takes the view's laid-out size, whatever its layout parameters say.
	    paramCanvas.drawRoundRect((RectF)localObject, this.cornerRadius, this.cornerRadius, localPaint);
	  }
}
