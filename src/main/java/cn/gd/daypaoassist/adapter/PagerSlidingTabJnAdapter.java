package cn.gd.daypaoassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.gd.daypaoassist.fragment.TwocowFragment;

/**
 * Feeds a two-tab pager of TwocowFragment pages. Each page gets its id through the constructor,
 * not through a Bundle. Pages are created on first request and kept in fields for reuse.
 */
public class PagerSlidingTabJnAdapter extends FragmentPagerAdapter {

	/**
	 * These fields are typed as plain Fragment, so only what is assigned in getItem ties them to
	 * TwocowFragment.
	 */
	private Fragment firstFragment;
	private Fragment secondFragment;

	private final String[] titles = { "宝物", "技能" };

	public PagerSlidingTabJnAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		// Position 0 is built with 40706 and position 1 with 3201. Any other position returns
		// null.
		switch (position) {
		case 0:
			if (firstFragment == null) {
				firstFragment = new TwocowFragment(40706);
			}
			fragment = firstFragment;
			break;

		case 1:
			if (secondFragment == null) {
				secondFragment = new TwocowFragment(3201);
			}
			fragment = secondFragment;
			break;
		}
		return fragment;
	}

}
