/*
 * Builds a scrollable row of TextView tabs from a ViewPager adapter's page titles and draws the
 * indicator, underline and dividers itself in onDraw. setViewPager registers a PageListener on the
 * pager and builds the tabs. The listener records the scroll position and fraction, scrolls the
 * strip to keep the current tab in view, redraws, restyles the selected tab, and passes each event
 * on to the delegate listener. The style setters store a value and then either restyle the tabs or
 * invalidate.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏。
 * Shows one tab per page with the adapter's page title; tapping a tab selects its page. An
 * indicator under the current tab follows the pager's scrolling, and an underline and dividers
 * are drawn across the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private OnPageChangeListener delegatePageListener;
	private final PageListener pageListener = new PageListener();

	private int tabCount;
	/**
	 * currentPosition and currentPositionOffset follow the pager while it scrolls and place the
	 * indicator; selectedPosition is the selected page and decides the text color.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private int selectedPosition;
	/**
	 * The last scroll x requested, so the same position is not scrolled to again.
	 */
	private int lastScrollX;

	private Paint rectPaint;
	private Paint dividerPaint;

	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	/**
	 * Distance kept between the current tab and the strip's left edge when scrolling to it.
	 */
	private int scrollOffset;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackgroundResId;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Makes the tabs container at least as wide as the strip, so expanded tabs can share the
		// full width.
		setFillViewport(true);
		// Without this, a ViewGroup skips onDraw and the indicator would never be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		dividerWidth = dp(1);
		tabPadding = dp(24);
		scrollOffset = dp(52);
		// Converted to whole pixels here, then applied with COMPLEX_UNIT_PX in updateTabStyles.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	private int dp(int value) {
		// The result is truncated, not rounded.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 绑定ViewPager（须已设置adapter），并把自己设为它的OnPageChangeListener
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager != null) {
			// On a JazzyViewPager this adds the strip to its listener list.
			pager.setOnPageChangeListener(pageListener);
		}
		notifyDataSetChanged();
	}

	/**
	 * 页面切换事件在标签栏处理后再交给这个listener
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 按adapter重新生成标签
	 */
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch. With no pager or no adapter, tabCount becomes 0 and
		// onDraw draws nothing.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			tabCount = 0;
			return;
		}
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title != null ? title : "");
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		// Posted so the tabs have been laid out and have valid left positions before the strip
		// scrolls to the current one.
		post(new Runnable() {

			@Override
			public void run() {
				if (pager != null) {
					currentPosition = pager.getCurrentItem();
					scrollToChild(currentPosition, 0);
					invalidate();
				}
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pager != null) {
					pager.setCurrentItem(position);
				}
			}
		});
		tabsContainer.addView(tab);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (shouldExpand) {
				// Expanded tabs get zero width and equal weight so they share the strip evenly,
				// and their side padding is dropped.
				v.setLayoutParams(new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.MATCH_PARENT, 1f));
				v.setPadding(0, 0, 0, 0);
			} else {
				v.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				v.setPadding(tabPadding, 0, tabPadding, 0);
			}
			// 0 removes the background.
			v.setBackgroundResource(tabBackgroundResId);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		// Example: a tab at left 300 with offset 0 and a scrollOffset of 78 gives 222. The offset
		// is not subtracted at the very start, so the first tab stays flush left.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();

		// 当前标签下的指示条，滚动时向下一个标签过渡
		int position = Math.min(currentPosition, tabsContainer.getChildCount() - 1);
		View currentTab = tabsContainer.getChildAt(position);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && position < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(position + 1);
			// Moves the indicator toward the next tab. Current 0..100, next 100..250 and offset
			// 0.4 give left 40 and right 160.
			lineLeft += (nextTab.getLeft() - lineLeft) * currentPositionOffset;
			lineRight += (nextTab.getRight() - lineRight) * currentPositionOffset;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底部横线
		rectPaint.setColor(underlineColor);
		// The underline spans the whole tabs container, not just the visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 标签之间的分隔线
		dividerPaint.setColor(dividerColor);
		// A divider follows every tab except the last, inset by dividerPadding at the top and
		// bottom.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding,
					dividerPaint);
		}
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position >= 0 && position < tabsContainer.getChildCount()) {
				// The strip scrolls in proportion to the fraction of the current tab's width
				// already passed.
				scrollToChild(position,
						(int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				// When scrolling settles, the strip snaps to the current tab without an offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the text colors change; the indicator follows the scroll position instead.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		requestLayout();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/**
	 * @param textSizePx 文字大小（像素）
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/**
	 * @param resId 标签背景资源，0表示没有背景
	 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
