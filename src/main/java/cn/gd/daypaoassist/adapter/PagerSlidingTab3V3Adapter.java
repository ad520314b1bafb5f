/*
 * Feeds a two-tab pager in which each tab is a NewsListPageFragment. Each fragment is told which
 * list to load through a "typeid" int argument. Each fragment is created on its first request and
 * kept in a field, so later requests return the same instance.
 */
package cn.gd.daypaoassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.gd.daypaoassist.fragment.NewsListPageFragment;

public class PagerSlidingTab3V3Adapter extends FragmentPagerAdapter {

	private NewsListPageFragment firstFragment;
	private NewsListPageFragment secondFragment;

	/**
	 * The titles array sets the tab count and order, so a new tab needs both a title here and a
	 * matching case in getItem.
	 */
	private final String[] titles = { "3V3", "英雄传" };

	public PagerSlidingTab3V3Adapter(FragmentManager fm) {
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

		// Positions outside 0 and 1 fall through and return null.
		switch (position) {
		case 0:
			if (firstFragment == null) {
				firstFragment = new NewsListPageFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 40704);
				firstFragment.setArguments(bundle);
			}
			fragment = firstFragment;
			break;

		case 1:
			if (secondFragment == null) {
				secondFragment = new NewsListPageFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 42351);
				secondFragment.setArguments(bundle);
			}
			fragment = secondFragment;
			break;
		}
		return fragment;
	}

}
