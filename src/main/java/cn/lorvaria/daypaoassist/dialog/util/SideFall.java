/*
 * Entrance effect that drops a view from double size while untilting it from 25 degrees and
 * shifting it 80 pixels left into place, with a fade that runs 1.5 times longer.
 */
package cn.lorvaria.daypaoassist.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet()
				.playTogether(
						ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1f)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1f)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "rotation", 25f, 0f)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "translationX", 80f, 0)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
								.setDuration(mDuration * 3 / 2));
	}

}
