/*
 * A GridView subclass that only supplies the constructor used when inflating from XML.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class myGridView extends GridView{
	
	public myGridView(Context context, AttributeSet attrs)
	{
	  super(context, attrs);
	}
}
