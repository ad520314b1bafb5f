/*
 * Swings a view, or each child of a non-empty ViewGroup, into place by rotating it around the Y
 * axis from 90 to 0 degrees. Children start one after another.
 */
package cn.gd.daypaoassist.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a page's entries one after another with a switch animation.
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	private static final long DURATION = 300;
	private static final long DELAY = 60;

	public void startAnimation(View root, AnimationType type) {
		if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Child i starts after i times 60 ms, so the fourth child starts at 180 ms and
				// ends at 480 ms.
				animate(group.getChildAt(i), type, i * DELAY);
			}
		} else {
			animate(root, type, 0);
		}
	}

	private void animate(View view, AnimationType type, long delay) {
		if (type == AnimationType.FLIP_HORIZON) {
			view.setRotationY(90);
			view.animate().rotationY(0).setStartDelay(delay).setDuration(DURATION).start();
		}
	}
}
