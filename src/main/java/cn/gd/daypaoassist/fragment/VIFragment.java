package cn.gd.daypaoassist.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * A news list tab whose typeid is given to the constructor.
 */
@SuppressLint("ValidFragment")
public class VIFragment extends NewsListPageFragment {

	/**
	 * Used when the system recreates the fragment, which keeps its typeid in the arguments.
	 */
	public VIFragment() {
	}

	public VIFragment(int typeid) {
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeid);
		setArguments(bundle);
	}
}
