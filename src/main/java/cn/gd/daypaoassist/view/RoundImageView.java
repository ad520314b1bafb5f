/*
 * Lets ImageView draw the picture as usual, but clipped to the largest circle that fits in the
 * padded content area, centred in it.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片按ImageView的方式绘制，再裁成内容区域内最大的圆。
 */
public class RoundImageView extends ImageView {

	/**
	 * Reused on every draw instead of being built inside onDraw, and reset before each use.
	 */
	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable, or a content area of zero or less, there is no circle, so the image is
		// drawn unclipped.
		if (getDrawable() == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		// For example, 100 by 60 content with padding 8 on every side gives radius 30, centred at
		// (58, 38).
		float radius = Math.min(width, height) / 2f;
		clipPath.reset();
		clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius,
				Path.Direction.CW);
		// Restoring to this count after drawing removes the clip, so it does not reach anything
		// the canvas draws later.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
