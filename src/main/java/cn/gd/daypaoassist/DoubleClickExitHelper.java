/*
 * Turns an activity's back key into a two-press exit: the activity forwards onKeyDown here, and
 * the first press shows a toast and arms a flag that a delayed runnable clears after 2000 ms. A
 * second press while armed cancels the runnable and the toast and finishes the activity.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back once warns, back again within two seconds finishes the activity.
 */
public class DoubleClickExitHelper {

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean isOnKeyBacking;
	private Toast backToast;

	private final Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (backToast != null) {
				backToast.cancel();
			}
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true for every back press so the caller treats it as handled; any other key returns
	 * false and is handled normally.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			handler.removeCallbacks(onBackTimeRunnable);
			if (backToast != null) {
				backToast.cancel();
			}
			activity.finish();
		} else {
			isOnKeyBacking = true;
			backToast = Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT);
			backToast.show();
			handler.postDelayed(onBackTimeRunnable, 2000);
		}
		return true;
	}
}
