package cn.gd.daypaoassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.gd.daypaoassist.fragment.VIFragment;

/**
 * Feeds a three-tab pager of VIFragment pages, each built with its own int id through the
 * constructor. Pages are created on first request and cached in one field per position.
 */
public class PagerSlidingTabSLAdapter extends FragmentPagerAdapter {

	private VIFragment firstFragment;
	private VIFragment secondFragment;
	private VIFragment thirdFragment;

	private final String[] titles = { "刷钻石", "热门组合", "大神跑分" };

	public PagerSlidingTabSLAdapter(FragmentManager fm) {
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

		// Declared as VIFragment because every case yields one; it is returned as a plain
		// Fragment.
		VIFragment fragment = null;

		switch (position) {
		// Position 0 uses 33052, 1 uses 38132 and 2 uses 38130; any other position returns null.
		case 0:
			if (firstFragment == null) {
				firstFragment = new VIFragment(33052);
			}
			fragment = firstFragment;
			break;

		case 1:
			if (secondFragment == null) {
				secondFragment = new VIFragment(38132);
			}
			fragment = secondFragment;
			break;
		case 2:
			if (thirdFragment == null) {
				thirdFragment = new VIFragment(38130);
			}
			fragment = thirdFragment;
			break;
		}
		return fragment;
	}

}
