package cn.gd.daypaoassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.gd.daypaoassist.fragment.HotRoleFragment;

/**
 * Feeds a seven-tab pager in which each tab is a HotRoleFragment. Each fragment gets its own
 * "typeid" int argument. Fragments are created on first request and cached in one field per
 * position; frush and master hold positions 0 and 1, and fragment2 to fragment6 hold positions 2
 * to 6.
 */
public class PagerSlidingTabAdvancedAdapter extends FragmentPagerAdapter {

	private HotRoleFragment frush;
	private HotRoleFragment master;
	private HotRoleFragment fragment2;
	private HotRoleFragment fragment3;
	private HotRoleFragment fragment4;
	private HotRoleFragment fragment5;
	private HotRoleFragment fragment6;

	/**
	 * Each title's index matches a case in getItem, and the array length, seven, is the tab count.
	 */
	private final String[] titles = { "白雪公主", "水力井宝", "齐天大圣", "超能少年", "魔女娜娜", "暗夜宝贝" ,"小魔女"};

	public PagerSlidingTabAdvancedAdapter(FragmentManager fm) {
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

	/**
	 * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for the
	 * position, so the arguments are attached once, before first use.
	 */
	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		
		switch (position) {
		case 0:
			if (frush == null) {
				frush = new HotRoleFragment();
				Bundle bundle = new Bundle();
				// The typeid rises by 2 per tab, from 30186 at position 0 to 30198 at position 6.
				bundle.putInt("typeid", 30186);
				frush.setArguments(bundle);
			}
			fragment = frush;
			break;

		case 1:
			if (master == null) {
				master = new HotRoleFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30188);
				master.setArguments(bundle);
			}
			fragment = master;
			break;
			
		case 2:
			if (fragment2 == null) {
				fragment2 = new HotRoleFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30190);
				fragment2.setArguments(bundle);
			}
			fragment = fragment2;
			break;
			
		case 3:
			if (fragment3 == null) {
				fragment3 = new HotRoleFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30192);
				fragment3.setArguments(bundle);
			}
			fragment = fragment3;
			break;
			
			
		case 4:
			if (fragment4 == null) {
				fragment4 = new HotRoleFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30194);
				fragment4.setArguments(bundle);
			}
			fragment = fragment4;
			break;
			
		case 5:
			if (fragment5 == null) {
				fragment5 = new HotRoleFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30196);
				fragment5.setArguments(bundle);
			}
			fragment = fragment5;
			break;
			
		case 6:
			if (fragment6 == null) {
				fragment6 = new HotRoleFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30198);
				fragment6.setArguments(bundle);
			}
			fragment = fragment6;
			break;
		}
		return fragment;
	}

}
