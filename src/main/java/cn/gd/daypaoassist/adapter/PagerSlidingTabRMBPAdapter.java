package cn.gd.daypaoassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.gd.daypaoassist.fragment.NewsListPageFragment;

/**
 * Feeds a four-tab pager in which each tab is a NewsListPageFragment with its own "typeid"
 * argument. This is the same pattern as the other news-list pagers. Each fragment is created with
 * its Bundle on first request and cached in the field for its position.
 */
public class PagerSlidingTabRMBPAdapter extends FragmentPagerAdapter {

	private NewsListPageFragment firstFragment;
	private NewsListPageFragment secondFragment;
	private NewsListPageFragment thirdFragment;
	private NewsListPageFragment fourthFragment;

	/**
	 * The four titles set the tab count and must stay in step with the four cases in getItem.
	 */
	private final String[] titles = { "人物对比", "坐骑对比", "宠物对比", "精灵对比" };

	public PagerSlidingTabRMBPAdapter(FragmentManager fm) {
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

		// The typeid rises by 2 per position, from 30202 at 0 to 30208 at 3. Positions outside 0
		// to 3 return null.
		switch (position) {
		case 0:
			if (firstFragment == null) {
				firstFragment = new NewsListPageFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30202);
				firstFragment.setArguments(bundle);
			}
			fragment = firstFragment;
			break;

		case 1:
			if (secondFragment == null) {
				secondFragment = new NewsListPageFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30204);
				secondFragment.setArguments(bundle);
			}
			fragment = secondFragment;
			break;
		case 2:
			if (thirdFragment == null) {
				thirdFragment = new NewsListPageFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30206);
				thirdFragment.setArguments(bundle);
			}
			fragment = thirdFragment;
			break;
		case 3:
			if (fourthFragment == null) {
				fourthFragment = new NewsListPageFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30208);
				fourthFragment.setArguments(bundle);
			}
			fragment = fourthFragment;
			break;
		}
		return fragment;
	}

}
