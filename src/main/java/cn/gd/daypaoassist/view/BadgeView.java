/*
 * Styles itself as a small white label on a rounded colored background, hidden until show is
 * called. On the first show, if the target sits in a ViewGroup, a FrameLayout takes the target's
 * index and layout params in that parent. The target goes into the frame, filling it, and the
 * badge is added over it at the gravity chosen by badgePosition.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 显示在目标View角上的小红点（数字角标）。
 * When first shown, the target is replaced in its parent by a FrameLayout that holds the target
 * and this badge, so the badge is drawn over the target's corner.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = 1;
	public static final int POSITION_TOP_LEFT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeColor = Color.RED;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		init();
	}

	private void init() {
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// Sizes are given in dp and turned into pixels; at density 2, dp(5) gives 10 px of side
		// padding.
		int h = dp(5);
		int v = dp(1);
		setPadding(h, v, h, v);
		setMinWidth(dp(16));
		updateBackground();
		setVisibility(View.GONE);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * @param position 角标位置，见POSITION_*常量
	 */
	public void setBadgePosition(int position) {
		this.badgePosition = position;
		// Before the badge is attached, the new position is only stored; it takes effect when
		// attachToTarget builds the params.
		if (getParent() instanceof FrameLayout) {
			setLayoutParams(createLayoutParams());
		}
	}

	public void setBadgeBackgroundColor(int color) {
		this.badgeColor = color;
		updateBackground();
	}

	/**
	 * 显示角标，第一次显示时把它加到目标View上
	 */
	public void show() {
		// A badge with a parent is already attached, so only the first show rebuilds the layout.
		// If the target has no ViewGroup parent, the badge stays detached and making it visible
		// shows nothing.
		if (getParent() == null && target != null) {
			attachToTarget();
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏角标
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	private void attachToTarget() {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		int index = group.indexOfChild(target);
		// The index and params are read before removal so the container takes the target's slot
		// and size in the parent.
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		group.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		if (group instanceof RelativeLayout) {
			// Rules of the siblings refer to the target's id, which now has to be the container's.
			container.setId(target.getId());
		}
		group.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, createLayoutParams());
	}

	private FrameLayout.LayoutParams createLayoutParams() {
		int gravity;
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_TOP_RIGHT:
		// Unknown position values fall back to the top right corner.
		default:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
	}

	private void updateBackground() {
		float r = dp(8);
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(
				new float[] { r, r, r, r, r, r, r, r }, null, null));
		drawable.getPaint().setColor(badgeColor);
		setBackgroundDrawable(drawable);
	}
}
