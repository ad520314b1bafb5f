/*
 * Lays out adapter views side by side from left to right and scrolls through them horizontally,
 * tracking the position in content coordinates. A drag changes scrollPos in the gesture detector,
 * and a fling runs the Scroller, which computeScroll reads; both then request a layout. onLayout
 * removes children that have left the visible range, adds the ones now needed on either side,
 * clamps scrollPos to the ends of the content, and positions the children. Removed views go into
 * queues keyed by view type and come back as convertView in obtainView. A data change drops all
 * children and queued views at the next layout.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滚动的列表。
 * Items are laid out left to right at their measured width and the full height of the view; only
 * the visible items are kept as children, the others are recycled. It scrolls by dragging and
 * flinging, and a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Set by the data observer and read, then cleared, at the start of onLayout.
	 */
	private boolean dataChanged;

	/** Scroll position in content coordinates: the content x shown at the left edge. */
	private int scrollPos;
	/** Adapter position of the first child. */
	private int firstPosition;
	/** Content x of the left edge of the first child. */
	private int firstLeft;
	/**
	 * Set only by setSelection and read by getSelectedView.
	 */
	private int selectedPosition = INVALID_POSITION;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private boolean isDragging;
	/**
	 * Indexed by adapter view type; each queue holds detached views waiting to be passed back as
	 * convertView.
	 */
	private List<LinkedList<View>> recycled = new ArrayList<LinkedList<View>>();
	private Rect touchRect = new Rect();

	/**
	 * onChanged keeps the scroll position; onInvalidated also returns to the first item.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			firstPosition = 0;
			firstLeft = 0;
			scrollPos = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling, so a tap halts the list.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A drag begins on the first scroll whose horizontal part is at least as large as
				// its vertical part. From then on the parent is asked not to intercept, so it
				// cannot take over the gesture.
				if (!isDragging && Math.abs(distanceX) >= Math.abs(distanceY)) {
					isDragging = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (isDragging) {
					// distanceX is the previous x minus the current x, so moving the finger left
					// gives a positive value: scrollPos grows and the content moves left.
					scrollPos += (int) distanceX;
					requestLayout();
				}
				return isDragging;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because the content moves against the finger. The bounds
				// of half the int range leave the fling free, and onLayout stops it at the ends of
				// the content.
				scroller.fling(scrollPos, 0, (int) -velocityX, 0,
						Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Hit rects are in this view's coordinates, like the event, and the child index
				// plus firstPosition gives the adapter position.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(touchRect);
					if (touchRect.contains((int) e.getX(), (int) e.getY())) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Children and queued views belong to the old adapter, so none are kept.
		removeAllViewsInLayout();
		recycled.clear();
		scroller.forceFinished(true);
		firstPosition = 0;
		firstLeft = 0;
		scrollPos = 0;
		selectedPosition = INVALID_POSITION;
		dataChanged = false;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		int index = selectedPosition - firstPosition;
		if (index >= 0 && index < getChildCount()) {
			return getChildAt(index);
		}
		return null;
	}

	/**
	 * 滚动使position处的项显示在最左边
	 */
	@Override
	public void setSelection(int position) {
		// Starts over with the given position as the first child at content x 0. A negative
		// position becomes 0, and onLayout lowers a position past the end.
		selectedPosition = position;
		recycleAllChildren();
		scroller.forceFinished(true);
		firstPosition = Math.max(0, position);
		firstLeft = 0;
		scrollPos = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			// Without an exact height the view is as high as its first item.
			View child = obtainView(0);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// The measured view is put back into the pool so the first layout can reuse it.
			recycleView(0, child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			removeAllViewsInLayout();
			return;
		}
		int count = adapter.getCount();
		if (dataChanged) {
			// The old views may no longer match their positions' view types, so none are reused.
			dataChanged = false;
			removeAllViewsInLayout();
			recycled.clear();
		} else if (changed) {
			// After a size change, every child is rebuilt, because children are measured at the
			// view's inner height.
			recycleAllChildren();
		}
		if (count == 0) {
			recycleAllChildren();
			firstPosition = 0;
			firstLeft = 0;
			scrollPos = 0;
			return;
		}
		if (firstPosition >= count) {
			// The data has shrunk below the first position.
			firstPosition = count - 1;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();

		// Removing first moves firstLeft and firstPosition forward, and filling then starts from
		// the remaining children.
		removeHiddenChildren(width);
		fillChildren(width, count);

		// Keep the scroll position inside the content once its ends are known.
		boolean clamped = false;
		int lastPosition = firstPosition + getChildCount() - 1;
		if (lastPosition == count - 1) {
			// Example: with firstLeft 0, 500 px of items and a 300 px width, maxScroll is 200; a
			// scrollPos of 260 becomes 200, and the list is refilled because the left side now
			// shows more.
			int maxScroll = contentRight() - width;
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
				clamped = true;
				fillChildren(width, count);
			}
		}
		// Once the first item is shown, scrollPos cannot go before its left edge. This also holds
		// content narrower than the view at the left edge.
		if (firstPosition == 0 && scrollPos < firstLeft) {
			scrollPos = firstLeft;
			clamped = true;
			removeHiddenChildren(width);
			fillChildren(width, count);
		}
		if (clamped) {
			// Stops a fling once it reaches an end.
			scroller.forceFinished(true);
		}

		// Converts content x to view x. With firstLeft 100, scrollPos 130 and no padding, the
		// first child is placed at -30.
		int childLeft = firstLeft - scrollPos + getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(childLeft, childTop, childLeft + childWidth,
					childTop + child.getMeasuredHeight());
			childLeft += childWidth;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrX();
			requestLayout();
			postInvalidate();
		}
	}

	/**
	 * Right end of the content covered by the current children: firstLeft plus each child's
	 * measured width.
	 */
	private int contentRight() {
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		return right;
	}

	private void removeHiddenChildren(int width) {
		// Children gone past the left edge.
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			// Only children that lie entirely left of scrollPos are removed; a partly visible
			// child stays.
			if (firstLeft + child.getMeasuredWidth() > scrollPos) {
				break;
			}
			firstLeft += child.getMeasuredWidth();
			removeViewInLayout(child);
			recycleView(firstPosition, child);
			firstPosition++;
		}
		// Children gone past the right edge.
		int right = contentRight();
		while (getChildCount() > 0) {
			View child = getChildAt(getChildCount() - 1);
			int childLeft = right - child.getMeasuredWidth();
			// A child is removed only when its left edge is at or beyond the right edge of the
			// visible area.
			if (childLeft < scrollPos + width) {
				break;
			}
			right = childLeft;
			removeViewInLayout(child);
			// After the removal, firstPosition + getChildCount() is exactly the removed child's
			// adapter position.
			recycleView(firstPosition + getChildCount(), child);
		}
	}

	private void fillChildren(int width, int count) {
		// Fill to the right.
		int right = contentRight();
		int position = firstPosition + getChildCount();
		// Appends children until the visible area's right edge is covered or the adapter runs out
		// of items.
		while (right < scrollPos + width && position < count) {
			View child = addChild(position, -1);
			right += child.getMeasuredWidth();
			position++;
		}
		// Fill to the left.
		while (firstLeft > scrollPos && firstPosition > 0) {
			firstPosition--;
			View child = addChild(firstPosition, 0);
			firstLeft -= child.getMeasuredWidth();
		}
	}

	private View addChild(int position, int index) {
		View child = obtainView(position);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Views without params default to their own width and the full height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec;
		// An exact width is used as it is, MATCH_PARENT takes the inner width, and anything else
		// is measured unconstrained. The height is always exactly the inner height.
		if (params.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
		return child;
	}

	private View obtainView(int position) {
		int type = adapter.getItemViewType(position);
		View convertView = null;
		// A type that has no queue yet gets a null convertView.
		if (type >= 0 && type < recycled.size()) {
			convertView = recycled.get(type).poll();
		}
		return adapter.getView(position, convertView, this);
	}

	private void recycleView(int position, View view) {
		// Positions outside the current adapter range, and negative view types, are not pooled,
		// because their type cannot be used.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		int type = adapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		while (recycled.size() <= type) {
			recycled.add(new LinkedList<View>());
		}
		recycled.get(type).offer(view);
	}

	private void recycleAllChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			recycleView(firstPosition + i, getChildAt(i));
		}
		removeAllViewsInLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When disabled, no drag or fling is tracked.
		if (!isEnabled()) {
			return super.dispatchTouchEvent(ev);
		}
		// The gesture detector sees every event, also those a child handles, so a drag that
		// starts on a clickable item still scrolls the list.
		gestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		boolean handled = super.dispatchTouchEvent(ev);
		// Reset after the event has been dispatched, so this up or cancel is still routed the same
		// way as the rest of the gesture.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isDragging = false;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag begins, the child under the finger receives a cancel and the rest of the
		// gesture comes to this view.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming the down when enabled keeps the gesture coming to this view when no child
		// takes it.
		return isEnabled();
	}
}
