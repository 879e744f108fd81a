/*
 * Lays its children side by side, one layout width apart, and shows page currentPage by scrolling
 * to currentPage times the width. A move past the touch slop steals the gesture from the child.
 * The content then follows the finger, and on release it snaps to the nearest page or one over.
 * The page is reported to the context if that is a MainActivity. scrollToPage changes the page
 * from outside.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.cf.shop_ele.ui.activities.MainActivity;

/**
 * The home page: its children side by side, one page wide each. A horizontal swipe snaps to the
 * next or previous page and tells the browser, whose page indicator follows.
 */
public class ScrollLayout extends ViewGroup {

	private int currentPage = 0;
	private float downX;
	private int downScrollX;
	private boolean dragging = false;
	private final int touchSlop;

	public ScrollLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child gets the layout's own specs, so each page is as large as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width; at width 480, child 2 covers 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Applied on every layout, so a change of size keeps the current page in view.
		scrollTo(currentPage * width, 0);
	}

	/**
	 * Shows the page; values out of range are clamped to the first or last page.
	 */
	public void scrollToPage(int page) {
		// With 3 children, 5 becomes 2 and -1 becomes 0. With no children the inner min gives -1
		// and the outer max gives 0.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Both handlers call it, because the down event reaches onTouchEvent itself when no child
	 * takes the touch.
	 */
	private void down(MotionEvent ev) {
		downX = ev.getX();
		downScrollX = getScrollX();
		dragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so later events come to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The finger moving left raises scrollX: a down at 300 and a move to 200 scroll 100
			// pixels past downScrollX. Nothing clamps here, so the content can be dragged past the
			// first or last page until release.
			scrollTo(downScrollX + (int) (downX - ev.getX()), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - downX;
			int page = currentPage;
			// Snaps only past a quarter of the width, by integer division: at width 480 the limit
			// is 120, so a dx of -150 goes to the next page and -100 stays. A cancel snaps the
			// same way as a lift.
			if (dx < -getWidth() / 4) {
				page++;
			} else if (dx > getWidth() / 4) {
				page--;
			}
			scrollToPage(page);
			// The clamped page is reported, so MainActivity learns the page actually shown.
			if (getContext() instanceof MainActivity) {
				((MainActivity) getContext()).setCurrentPage(currentPage);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
