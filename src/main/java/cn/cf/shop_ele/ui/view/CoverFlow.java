/*
 * Turns a Gallery into a cover flow: each child's horizontal distance from the gallery's center
 * becomes a Y-axis rotation angle, and a Camera builds a matrix that rotates the child, sets its
 * depth and optionally fades or lifts it. Both constructors enable static transformations so
 * getChildStaticTransformation runs per child, and it reads centerX, which onSizeChanged sets.
 */
package cn.cf.shop_ele.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 实现3D效果图功能
 */
public class CoverFlow extends Gallery {

	private static boolean debugEnabled = false;
	private Camera camera = new Camera();
	private int maxAngle = 50;
	private int centerX;
	private int zDepth = -400;
	private boolean alphaEnabled = true;
	private boolean offsetEnabled = false;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	/**
	 * Midpoint of the area between the paddings, e.g. width 480 with paddings 20 and 40 gives
	 * (480-60)/2+20 = 230.
	 */
	private int computeCenterX() {
		return (getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
	}

	private static int getViewCenterX(View view) {
		return view.getLeft() + (view.getWidth() / 2);
	}

	private void applyTransformation(ImageView v, Transformation t, int offsetFromCenter) {
		this.camera.save();
		final Matrix matrix = t.getMatrix();
		int imageViewHeight = v.getLayoutParams().height;
		int imageViewWidth = v.getLayoutParams().width;

		

		int effectiveOffset = Math.abs(offsetFromCenter);
		
		camera.translate(0f,0f,100f);

		// The only caller clamps angles to ±maxAngle, so this branch runs for every child; alpha
		// goes from 255 at 0 degrees to 130 at 50.
		if (effectiveOffset <= this.maxAngle) {
			
			// Depth grows with the angle: -400 at 0 degrees and -325 at 50, added to the +100
			// above.
			final float zAdj = (float) (this.zDepth + effectiveOffset * 1.5);
			this.camera.translate(0.0f, 0.0f, zAdj);
			//讓中间兩张图高一些
			if (offsetEnabled) {
				if (effectiveOffset <40) {
					camera.translate(0, 155, 0);
				} else {
					camera.translate(0, 255-(effectiveOffset * 2.5f), 0);
				}
			}
			//设置透明度
			if (alphaEnabled)
				v.setAlpha((int) (255.0 - (effectiveOffset * 2.5)) );
		}
		//图片绕Y轴旋转
		camera.rotateY(offsetFromCenter);
		
		

		camera.getMatrix(matrix);
		// 设置旋转的中心点
		matrix.preTranslate(-imageViewWidth / 2, -imageViewHeight / 2);
		// Shifting by half the layout size before and back after makes the rotation pivot on the
		// child's center rather than its top-left corner.
		matrix.postTranslate(imageViewWidth / 2, imageViewHeight / 2);

		// 图片转换完成
		camera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation transformation) {
		final int childCenter = getViewCenterX(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter == this.centerX) {
			this.applyTransformation((ImageView) child, transformation, 0);
		} else {
			// The angle scales with distance in child widths: a child one full width left of
			// center gets +50, half a width right gets -25.
			rotationAngle = (int) (((float) (this.centerX - childCenter) / childWidth) * this.maxAngle);
			if (Math.abs(rotationAngle) > this.maxAngle) {
				rotationAngle = (rotationAngle < 0) ? -this.maxAngle : this.maxAngle;
			}
			
			this.applyTransformation((ImageView) child, transformation, rotationAngle);
		}
		
		return true;
	}

	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

		// computeCenterX depends on width and padding, so the cached center is recomputed on each
		// size change.
		this.centerX = this.computeCenterX();
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
