package cn.gd.daypaoassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the stack of open activities, so that they can be finished together.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * synchronized, so two threads cannot create two instances.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Removes the activity from the stack and finishes it if it is still running. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// An activity that is already finishing is only removed, not finished again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Each pass removes the top entry, so the loop ends after one pass per entry.
			finishActivity(activityStack.peek());
		}
	}
}
