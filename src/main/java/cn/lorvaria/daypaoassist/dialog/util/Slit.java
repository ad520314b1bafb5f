/*
 * Entrance effect that keeps a view nearly edge-on about its Y axis for the first half, then turns
 * it flat while it grows from zero size and fades in over 1.5 times the duration.
 */
package cn.lorvaria.daypaoassist.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90f, 88f, 88f, 45f,
						0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 0.4f, 0.8f, 1f)
						.setDuration(mDuration * 3 / 2),
				ObjectAnimator.ofFloat(view, "scaleX", 0f, 0.5f, 0.9f, 0.9f,
						1f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 0f, 0.5f, 0.9f, 0.9f,
						1f).setDuration(mDuration));
	}

}
