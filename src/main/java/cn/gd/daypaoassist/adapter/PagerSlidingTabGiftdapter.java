package cn.gd.daypaoassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.gd.daypaoassist.fragment.LatestGiftFragment;
import cn.gd.daypaoassist.fragment.RecGiftFragment;

/**
 * Feeds a two-tab pager holding a RecGiftFragment and a LatestGiftFragment. Both are created on
 * first request, without arguments, and reused after that.
 */
public class PagerSlidingTabGiftdapter extends FragmentPagerAdapter {

	
	private RecGiftFragment recGiftFragment;
	
	private LatestGiftFragment latestGiftFragment;
	
	private final String[] titles = { "热门推荐", "最新礼包" };

	public PagerSlidingTabGiftdapter(FragmentManager fm) {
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
	 * The position maps straight to a fragment type: 0 is the recommended tab and 1 the latest
	 * tab. Any other position returns null.
	 */
	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		
		switch (position)
		{
			case 0://热门推荐
			{
				if(recGiftFragment == null)
					recGiftFragment = new RecGiftFragment();
				fragment = recGiftFragment;
			}break;
			case 1://最新礼包
			{
				if(latestGiftFragment == null)
					latestGiftFragment = new LatestGiftFragment();
				
				fragment = latestGiftFragment;
			}break;
		}
		return fragment;
	}

}
