/*
 * Acts as a ViewPager that passes page change events on to a list of listeners and tilts or zooms
 * the two pages on either side of the scroll point. Both constructors register the dispatcher with
 * super, and the overridden setOnPageChangeListener only adds to the list. onPageScrolled finds
 * the left and right page views from their left offsets and transforms each one by how far it has
 * moved out. Scale and rotation are reset when scrolling becomes idle, when the effect changes,
 * and when a page sits exactly in place.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 带切换动画的ViewPager。
 * The two pages visible while scrolling are zoomed or rotated according to the transition
 * effect. Unlike a plain ViewPager it keeps every OnPageChangeListener set on it and calls all of
 * them, so a PagerSlidingTabStrip and the page's own listener both get the events.
 */
public class JazzyViewPager extends ViewPager {

	/** 页面切换效果 */
	public enum TransitionEffect {
		Standard, Tablet, ZoomIn
	}

	/**
	 * With ZoomIn, a page that has moved fully out is drawn at half its size.
	 */
	private static final float ZOOM_MIN_SCALE = 0.5f;
	private static final float TABLET_MAX_ROTATION = 30f;

	private TransitionEffect effect = TransitionEffect.Standard;
	/**
	 * Created on first use through getListeners.
	 */
	private List<OnPageChangeListener> listeners;

	private OnPageChangeListener dispatcher = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Iterates over a copy, so a listener that adds or removes listeners during the
			// callback does not break the loop.
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(getListeners())) {
				l.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(getListeners())) {
				l.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE) {
				// Transforms are cleared before the listeners hear about the idle state.
				resetPages();
			}
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(getListeners())) {
				l.onPageScrollStateChanged(state);
			}
		}
	};

	public JazzyViewPager(Context context) {
		super(context);
		// Uses super's method, because the override only adds to the list.
		super.setOnPageChangeListener(dispatcher);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(dispatcher);
	}

	private List<OnPageChangeListener> getListeners() {
		if (listeners == null) {
			listeners = new ArrayList<OnPageChangeListener>();
		}
		return listeners;
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect != null ? effect : TransitionEffect.Standard;
		resetPages();
	}

	/**
	 * Adds the listener to the ones called on page changes; null removes all of them.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Null clears every listener, and a listener that is already in the list is not added
		// twice.
		if (listener == null) {
			getListeners().clear();
		} else if (!getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect != TransitionEffect.Standard) {
			// An offset of 0 means a page sits exactly in place, so any leftover transform is
			// cleared.
			if (offset <= 0f) {
				resetPages();
			} else {
				View left = findPage(position);
				View right = findPage(position + 1);
				// Example with ZoomIn at offset 0.25: the left page scales to 1 - 0.5 * 0.25 =
				// 0.875, and the right page to 1 - 0.5 * 0.75 = 0.625.
				applyEffect(left, offset, true);
				applyEffect(right, 1f - offset, false);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/**
	 * @param amount how far the page has moved out, 0 when it fills the pager, 1 when gone
	 */
	private void applyEffect(View page, float amount, boolean isLeft) {
		if (page == null) {
			return;
		}
		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(page.getHeight() * 0.5f);
		if (effect == TransitionEffect.ZoomIn) {
			float scale = 1f - (1f - ZOOM_MIN_SCALE) * amount;
			page.setScaleX(scale);
			page.setScaleY(scale);
		} else if (effect == TransitionEffect.Tablet) {
			float rotation = TABLET_MAX_ROTATION * amount;
			// The left and right pages rotate in opposite directions; at amount 0.25 the angle is
			// 7.5 degrees.
			page.setRotationY(isLeft ? rotation : -rotation);
		}
	}

	private View findPage(int position) {
		// A page's index is its left offset divided by the width plus the page margin, rounded.
		// With a width of 1000 and no margin, a child at left 2000 is page 2.
		int pageWidth = getWidth() + getPageMargin();
		if (pageWidth <= 0) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Decor views are not pages and are skipped.
			if (child.getLayoutParams() instanceof LayoutParams
					&& ((LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			int left = child.getLeft() - getPaddingLeft();
			if (Math.round(left / (float) pageWidth) == position) {
				return child;
			}
		}
		return null;
	}

	private void resetPages() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setScaleX(1f);
			child.setScaleY(1f);
			child.setRotationY(0f);
		}
	}
}
