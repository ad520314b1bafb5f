package cn.gd.daypaoassist.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A short press animation on a menu entry, then its click action.
 */
public class ButtonClickAnimationUtil {

	/** What to do once the press animation has run. */
	public interface ClickAnimation {
		void onClick(View v);
	}

	/**
	 * Scales the view to 90% about its centre and back, 200 ms in all, and only then runs
	 * clickAnimation with the same view.
	 */
	public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
		ScaleAnimation press = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		press.setDuration(100);
		// One reversed repeat brings the view back out, so it ends at full size before the action
		// runs.
		press.setRepeatCount(1);
		press.setRepeatMode(Animation.REVERSE);
		press.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clickAnimation.onClick(view);
			}
		});
		view.startAnimation(press);
	}
}
