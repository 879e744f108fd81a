/*
 * Builds a new 300 ms animation on every call, so no two callers share an Animation object.
 * Translations are fractions of the animated view's own size, so 1.0 is one full width or height.
 * Fades run between fully clear and fully opaque. The bar pairs slide up or down by the bar's
 * height, and the left and right pairs slide by its width.
 */
package cn.cf.shop_ele.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The animations of tab switching, the windows dialog and the tool bars, built in code.
 */
public class AnimationProvider {

	private static final int DURATION = 300;

	public static AnimationProvider getInstance() {
		// The one instance comes from AnimationHolder.
		return AnimationHolder.instance;
	}

	/**
	 * fromX and toX are fractions of the view's width, fromY and toY of its height, all relative
	 * to the view's own place.
	 */
	private Animation translate(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(DURATION);
		return animation;
	}

	private Animation alpha(float from, float to) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(DURATION);
		return animation;
	}

	public Animation getInAnimation() {
		return alpha(0.0f, 1.0f);
	}

	public Animation getOutAnimation() {
		return alpha(1.0f, 0.0f);
	}

	public Animation getTopBarShowAnimation() {
		// Starts one bar height above and slides down into place.
		return translate(0, 0, -1.0f, 0);
	}

	public Animation getTopBarHideAnimation() {
		// The reverse of the show animation: ends one height above.
		return translate(0, 0, 0, -1.0f);
	}

	public Animation getBottomBarShowAnimation() {
		// Starts one bar height below, so a bottom bar rises into view.
		return translate(0, 0, 1.0f, 0);
	}

	public Animation getBottomBarHideAnimation() {
		return translate(0, 0, 0, 1.0f);
	}

	public Animation getInFromLeftAnimation() {
		// Starts one width to the left. Paired with getOutToRightAnimation on the leaving view,
		// content moves to the right.
		return translate(-1.0f, 0, 0, 0);
	}

	public Animation getInFromRightAnimation() {
		// Paired with getOutToLeftAnimation on the leaving view, both views move left together.
		return translate(1.0f, 0, 0, 0);
	}

	public Animation getOutToLeftAnimation() {
		return translate(0, -1.0f, 0, 0);
	}

	public Animation getOutToRightAnimation() {
		return translate(0, 1.0f, 0, 0);
	}
}
