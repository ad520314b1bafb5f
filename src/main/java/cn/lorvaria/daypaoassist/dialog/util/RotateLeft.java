/*
 * Entrance effect that turns a view about its Y axis from 90 degrees while sliding it in from 300
 * pixels to the left and fading it in.
 */
package cn.lorvaria.daypaoassist.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f).setDuration(
						mDuration),
				ObjectAnimator.ofFloat(view, "translationX", -300f, 0f)
						.setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(
						mDuration * 3 / 2));
	}

}
