/*
 * Replaces Gallery's fling handling by turning a horizontal swipe into a D-pad key press, so each
 * fling steps the selection as a key press would instead of scrolling by velocity.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryExt extends Gallery{

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isMovingRight(MotionEvent e1, MotionEvent e2)
	{
		return (e2.getX() > e1.getX());
	}

	private boolean isMovingLeft(MotionEvent e1, MotionEvent e2)
	{
		return (e2.getX() < e1.getX());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean dispatched = false;
		// A rightward swipe reveals the previous item, hence DPAD_LEFT; velocities are ignored and
		// onKeyDown gets a null event.
		if (isMovingRight(e1, e2))
		{
			Log.e("GalleryExt","KEYCODE_DPAD_LEFT");
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			dispatched = true;
		}
		else if (isMovingLeft(e1, e2))
		{
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			dispatched = true;
			Log.e("GalleryExt","KEYCODE_DPAD_RIGHT");
		}
		else
		{
			Log.e("GalleryExt","no dispatch");
		}
		// Returns false only when the two events have the same X.
		return dispatched;

	}

}
