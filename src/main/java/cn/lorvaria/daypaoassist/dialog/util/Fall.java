/*
 * Entrance effect that shrinks a view from double size to normal size while fading it in, with the
 * fade lasting 1.5 times as long as the scaling.
 */
package cn.lorvaria.daypaoassist.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet()
				.playTogether(
						ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1f)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1f)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
								.setDuration(mDuration * 3 / 2));
	}

}
