/*
 * Keeps one self-reposting Runnable on a main-looper Handler. While isAutoScroll is set, the
 * Runnable advances the pager one page and schedules itself again after interval. Start, stop and
 * interval changes all cancel the pending run before scheduling, and touch handling pauses and
 * resumes through the same two calls.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager。
 * While auto scroll is on it moves to the next page every interval, wrapping from the last page
 * of the adapter to the first; touching it can pause the auto scroll until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

	public static final long DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll;
	private boolean stopScrollWhenTouch = true;
	/**
	 * Set only when a touch paused scrolling, so lifting the finger restarts only what the touch
	 * stopped.
	 */
	private boolean isStoppedByTouch;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			// A run already taken off the queue still sees the flag cleared by stop and ends
			// without reposting.
			if (!isAutoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				int next = getCurrentItem() + 1;
				// Wraps at the end: with three pages, item 2 gives next 3, which becomes 0.
				if (next >= adapter.getCount()) {
					next = 0;
				}
				setCurrentItem(next, true);
			}
			// Reposted even when the adapter is missing or empty, so scrolling begins once pages
			// arrive.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动轮播，每隔interval毫秒切换到下一页
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		// Cancelling first keeps repeated starts from queuing a second task that would double the
		// speed.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	/**
	 * 停止自动轮播
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/**
	 * 设置轮播间隔（毫秒），正在轮播时从现在起按新间隔计时
	 */
	public void setInterval(long interval) {
		this.interval = interval;
		if (isAutoScroll) {
			startAutoScroll();
		}
	}

	public long getInterval() {
		return interval;
	}

	/**
	 * 触摸时是否暂停轮播（手指抬起后继续）
	 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
					&& isStoppedByTouch) {
				isStoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		isStoppedByTouch = false;
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
