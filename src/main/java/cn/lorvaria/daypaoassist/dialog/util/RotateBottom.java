/*
 * Entrance effect that swings a view forward about its X axis from 90 degrees while sliding it 300
 * pixels up into place and fading it in.
 */
package cn.lorvaria.daypaoassist.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", 90f, 0f).setDuration(
						mDuration),
				ObjectAnimator.ofFloat(view, "translationY", 300f, 0f)
						.setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(
						mDuration * 3 / 2));
	}

}
