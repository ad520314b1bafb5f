package cn.gd.daypaoassist.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * A news list tab whose typeid is given to the constructor.
 */
@SuppressLint("ValidFragment")
public class TwocowFragment extends NewsListPageFragment {

	/**
	 * Used when the system recreates the fragment, which then gets its typeid back from the saved
	 * arguments.
	 */
	public TwocowFragment() {
	}

	public TwocowFragment(int typeid) {
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeid);
		setArguments(bundle);
	}
}
