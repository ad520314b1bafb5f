/*
 * Entrance effect that spins a view through three full turns down to 0 degrees while scaling it
 * from 0.1 to 1, and fades it in over 1.5 times the duration.
 */
package cn.lorvaria.daypaoassist.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet()
				.playTogether(
						ObjectAnimator.ofFloat(view, "rotation", 1080f, 720f,
								360f, 0f).setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
								.setDuration(mDuration * 3 / 2),
						ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1f)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1f)
								.setDuration(mDuration));
	}

}
