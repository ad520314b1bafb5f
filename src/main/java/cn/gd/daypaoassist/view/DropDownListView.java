/*
 * Turns a ListView into a list with a pull-to-refresh header and a "more" footer that loads either
 * on tap or on its own at the end of the list. Touch events drive the header through idle, pull,
 * release and loading states, and each state sets the header text and its negative top padding.
 * Releasing in the release state switches to loading and calls the drop-down listener;
 * onDropDownComplete collapses the header again. Bottom loading goes through loadMore, which is
 * guarded by footerHasMore and isBottomLoading; onBottomComplete clears the guard and applies the
 * value given to setHasMore. A scroll listener installed in init checks for auto loading and
 * passes every event on to the caller's listener.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部加载更多的ListView。
 * The pull-down header is added in the constructors and only shown while the drop-down style is
 * on; the "更多" footer is added once a bottom listener is set, and with the bottom style on it
 * loads by itself when the list is scrolled to its end.
 */
public class DropDownListView extends ListView {

	/** 下拉刷新的监听 */
	public interface OnDropDownListener {
		void onDropDown();
	}

	/**
	 * Header states. STATE_LOADING also stops onTouchEvent from handling pulls and stops loadMore
	 * from starting a bottom load.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_LOADING = 3;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_LOADING = "加载中…";
	private static final String TEXT_MORE = "更多";
	private static final String TEXT_NO_MORE = "没有更多了";

	private LinearLayout headerLayout;
	private LinearLayout headerContent;
	private TextView headerText;
	private TextView headerSecondText;
	/**
	 * Pixel height of the header content, set to 60dp. It is also the halved pull distance at
	 * which the header switches to release: at density 2.0 it is 120 px, so the finger must travel
	 * 240 px past the start point.
	 */
	private int headerHeight;
	private int headerState = STATE_IDLE;
	private boolean isDropDownStyle = true;
	private OnDropDownListener onDropDownListener;

	private boolean isPulling;
	/**
	 * Y position from which the pull is measured. It is reset on down, follows the finger while
	 * the list is not at the top, and keeps the highest point reached while the drag is still
	 * within the touch slop.
	 */
	private float pullStartY;
	private int touchSlop;

	private TextView footerView;
	private boolean isOnBottomStyle;
	/**
	 * hasMore holds the pending value from setHasMore; footerHasMore is the value in effect,
	 * copied in onBottomComplete, and it sets the footer text and lets loadMore proceed.
	 */
	private boolean hasMore = true;
	private boolean footerHasMore = true;
	/**
	 * Set by loadMore and cleared only by onBottomComplete, so a second bottom load cannot start
	 * while one is pending.
	 */
	private boolean isBottomLoading;
	private View.OnClickListener onBottomListener;

	private OnScrollListener userScrollListener;
	/**
	 * Last state seen by the internal listener. onScroll only checks auto loading while this is
	 * not idle, so onScroll calls that arrive while the list rests do not start a load; the switch
	 * to idle checks once instead.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Computed before the header views are built, because the content height and the collapsed
		// padding both use it.
		headerHeight = dp(60);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerText = new TextView(context);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		headerText.setTextColor(Color.GRAY);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText(TEXT_PULL);

		headerSecondText = new TextView(context);
		headerSecondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerSecondText.setTextColor(Color.GRAY);
		headerSecondText.setGravity(Gravity.CENTER);
		headerSecondText.setVisibility(View.GONE);

		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.addView(headerText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerContent.addView(headerSecondText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The content has a fixed height; the outer layout hides it with a negative top padding
		// and shows more of it as the list is pulled.
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		headerLayout.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header, so it counts in getHeaderViewsCount, which isAtTop and
		// checkAutoLoad take into account.
		addHeaderView(headerLayout, null, false);
		// Applies the idle state: a top padding of -headerHeight hides the header content
		// completely.
		updateHeader();

		// Goes to super, because the overridden setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
				if (state == SCROLL_STATE_IDLE) {
					// When scrolling settles there are no onScroll arguments, so the current
					// visible range is read from the list.
					checkAutoLoad(getFirstVisiblePosition(), getChildCount(), getCount());
				}
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, state);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					checkAutoLoad(firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 60dp at density 1.5 gives 60 * 1.5 + 0.5 = 90.5, which
		// truncates to 90.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list keeps its own scroll listener for auto loading and passes the events on.
		userScrollListener = l;
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		this.onDropDownListener = listener;
	}

	/**
	 * The footer is built only once, on the first non-null listener. Setting null afterwards keeps
	 * the footer, but loadMore then returns early.
	 */
	public void setOnBottomListener(View.OnClickListener listener) {
		this.onBottomListener = listener;
		if (listener != null && footerView == null) {
			footerView = new TextView(getContext());
			footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			footerView.setTextColor(Color.GRAY);
			footerView.setGravity(Gravity.CENTER);
			footerView.setMinHeight(dp(48));
			footerView.setPadding(0, dp(10), 0, dp(10));
			// Uses footerHasMore, so a footer created after onBottomComplete has already applied
			// false shows the no-more text.
			footerView.setText(footerHasMore ? TEXT_MORE : TEXT_NO_MORE);
			footerView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			addFooterView(footerView, null, false);
		}
	}

	/**
	 * 是否开启下拉刷新（下拉头只在开启时显示）
	 */
	public void setDropDownStyle(boolean isDropDownStyle) {
		// Acts only on a real change. Turning the style off clears any pull or loading state and
		// removes the header padding.
		if (this.isDropDownStyle != isDropDownStyle) {
			this.isDropDownStyle = isDropDownStyle;
			isPulling = false;
			headerState = STATE_IDLE;
			updateHeader();
		}
	}

	/**
	 * 是否在滚动到底部时自动加载更多
	 */
	public void setOnBottomStyle(boolean isOnBottomStyle) {
		this.isOnBottomStyle = isOnBottomStyle;
	}

	/**
	 * 是否还有更多数据，在下一次{@link #onBottomComplete()}时生效
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * 下拉刷新完成，收起下拉头并把secondText显示在第二行
	 */
	public void onDropDownComplete(CharSequence secondText) {
		// A null text hides the second line instead of leaving the previous text visible.
		if (secondText != null) {
			headerSecondText.setText(secondText);
			headerSecondText.setVisibility(View.VISIBLE);
		} else {
			headerSecondText.setVisibility(View.GONE);
		}
		onDropDownComplete();
	}

	/**
	 * 下拉刷新完成，收起下拉头
	 */
	public void onDropDownComplete() {
		isPulling = false;
		headerState = STATE_IDLE;
		updateHeader();
		notifyAdapter();
	}

	/**
	 * 加载更多完成，按{@link #setHasMore(boolean)}显示“更多”或“没有更多了”
	 */
	public void onBottomComplete() {
		isBottomLoading = false;
		// The value from setHasMore takes effect only here, once the pending load is finished.
		footerHasMore = hasMore;
		if (footerView != null) {
			footerView.setText(footerHasMore ? TEXT_MORE : TEXT_NO_MORE);
		}
		notifyAdapter();
	}

	/**
	 * Once headers or footers exist, getAdapter returns the HeaderViewListAdapter wrapper, so it
	 * is unwrapped to reach the caller's adapter. Only BaseAdapter subclasses are notified.
	 */
	private void notifyAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	private void loadMore() {
		// Refuses to load when there is no listener, no more data, a bottom load still pending, or
		// a pull refresh in progress.
		if (onBottomListener == null || !footerHasMore || isBottomLoading
				|| headerState == STATE_LOADING) {
			return;
		}
		isBottomLoading = true;
		if (footerView != null) {
			footerView.setText(TEXT_LOADING);
		}
		// The footer is passed as the clicked view. Until onBottomComplete is called,
		// isBottomLoading stays true and no further load starts.
		onBottomListener.onClick(footerView);
	}

	private void checkAutoLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 1 header, 10 items and 1 footer give a total of 12; with the first visible at 8
		// and 4 visible, 8 + 4 >= 12 starts a load. With no items the total is 2, which is not
		// greater than 2, so nothing loads.
		if (isOnBottomStyle && footerView != null && visibleItemCount > 0
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	/**
	 * For pull and release, only the text is set here; onTouchEvent sets the padding from the drag
	 * distance right after this call.
	 */
	private void updateHeader() {
		if (!isDropDownStyle) {
			headerContent.setVisibility(View.GONE);
			headerLayout.setPadding(0, 0, 0, 0);
			return;
		}
		headerContent.setVisibility(View.VISIBLE);
		switch (headerState) {
		case STATE_PULL:
			headerText.setText(TEXT_PULL);
			break;
		case STATE_RELEASE:
			headerText.setText(TEXT_RELEASE);
			break;
		case STATE_LOADING:
			headerText.setText(TEXT_LOADING);
			headerLayout.setPadding(0, 0, 0, 0);
			break;
		default:
			headerText.setText(TEXT_PULL);
			headerLayout.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

	private boolean isAtTop() {
		// The collapsed header has no height, so the first item may be the first view shown.
		if (getFirstVisiblePosition() > getHeaderViewsCount()) {
			return false;
		}
		// The list is at the top when its first child is not above the list's top padding. An
		// empty list also counts as being at the top.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	private void cancelListTouch(MotionEvent ev) {
		// Sends a cancel built from a copy, so the event itself is not changed; the copy came from
		// obtain and is recycled.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With the style off, or while a refresh is running, the list handles touches normally and
		// no pull is tracked.
		if (!isDropDownStyle || headerState == STATE_LOADING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isPulling = false;
			pullStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isPulling) {
				if (!isAtTop()) {
					pullStartY = ev.getY();
					break;
				}
				// A pull starts only at the top and after a downward move larger than the touch
				// slop. The start point is then reset so the measured distance begins at 0.
				if (ev.getY() - pullStartY > touchSlop) {
					isPulling = true;
					pullStartY = ev.getY();
					setSelection(0);
					// The list must not treat this gesture as a scroll or a tap any more.
					cancelListTouch(ev);
				} else {
					pullStartY = Math.min(pullStartY, ev.getY());
					break;
				}
			}
			// The distance is halved to add resistance. With a 120 px header, a 200 px drag gives
			// distance 100 and padding -20, so 20 px stay hidden; from 240 px the state becomes
			// release.
			int distance = (int) ((ev.getY() - pullStartY) / 2);
			if (distance <= 0) {
				// Moving back above the start collapses the header, but isPulling stays set and
				// the event is still consumed, so the gesture can pull again.
				headerState = STATE_IDLE;
			} else {
				headerState = distance >= headerHeight ? STATE_RELEASE : STATE_PULL;
				updateHeader();
				headerLayout.setPadding(0, distance - headerHeight, 0, 0);
				return true;
			}
			updateHeader();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isPulling) {
				isPulling = false;
				// Only a finger lifted in the release state starts a refresh. A cancel, or a lift
				// before reaching release, collapses the header.
				if (headerState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					headerState = STATE_LOADING;
					updateHeader();
					setSelection(0);
					if (onDropDownListener != null) {
						onDropDownListener.onDropDown();
					}
				} else {
					headerState = STATE_IDLE;
					updateHeader();
				}
				// Consumed, because the list already received a cancel for this gesture.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
