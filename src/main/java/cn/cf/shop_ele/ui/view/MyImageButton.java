/*
 * Builds a button from a RelativeLayout holding an icon ImageView and a label TextView, both
 * created in init with a default drawable, white 12sp text and a label margin that depends on
 * screen width. The setters forward straight to those children, which exist once either
 * constructor has run init.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cf.shop_ele.utils.ApplicationUtils;

public class MyImageButton extends RelativeLayout {

	private ImageView icon = null;
	private TextView label = null;
	private Context context;
	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
		
	}
	
	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}
	
	public void setLabelTextSize(float size) {
		this.label.setTextSize(size);
	}
	public void setIconResource(int resId) {
		this.icon.setImageResource(resId);
	}
	
	public void init (Context context) {
		this.context = context;
		this.icon = new ImageView(context);
		this.label = new TextView(context);
		// The drawables are looked up by name through ApplicationUtils using the app's package
		// name, not through R constants.
		setIconResource(ApplicationUtils.getResId("drawable", "browser_btn_windows_normal", this.context.getPackageName()));
		setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_buttons_bottom", this.context.getPackageName()));
		icon.setPadding(0, 0, 0, 0);
		label.setBackgroundColor(Color.TRANSPARENT);
		setLabelTextColor(Color.WHITE);
		label.setTextSize(12);
		label.setPadding(0, 0, 0, 0);
		this.setClickable(true);
		setFocusable(true);
		// Label margins (left, top) follow screen width in pixels: under 480 gets 6/4, exactly 480
		// gets 9/6, wider gets 12/8, so every width is covered.
		RelativeLayout.LayoutParams tvlp =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		if (context.getResources().getDisplayMetrics().widthPixels < 480) {
			tvlp.setMargins(6, 4, 0, 0);
		} else if (context.getResources().getDisplayMetrics().widthPixels == 480) {
			tvlp.setMargins(9, 6, 0, 0);
		} else if (context.getResources().getDisplayMetrics().widthPixels > 480) {
			tvlp.setMargins(12, 8, 0, 0);
		}
		// The icon is added first so the label, added second with tvlp, is drawn over it at its
		// small top-left offset.
		addView(this.icon);
		addView(this.label,tvlp);
	
	}
	public void setLabelLayoutParams(RelativeLayout.LayoutParams layoutparam) {
		this.label.setLayoutParams(layoutparam);
	}
	
	public void setLabelText(CharSequence text) {
		this.label.setText(text);
	}
	
	public void setLabelTextColor(int color) {
		this.label.setTextColor(color);
	}
}
