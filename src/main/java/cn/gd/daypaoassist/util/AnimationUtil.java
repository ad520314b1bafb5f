package cn.gd.daypaoassist.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Starts an animation resource on a view.
 */
public class AnimationUtil {

	public static void loadanim(View view, Context context, int animId) {
		// Loads a new animation on every call, so each view gets its own.
		view.startAnimation(AnimationUtils.loadAnimation(context, animId));
	}
}
