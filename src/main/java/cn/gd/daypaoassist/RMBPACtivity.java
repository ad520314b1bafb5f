package cn.gd.daypaoassist;

import android.os.Bundle;

import cn.gd.daypaoassist.adapter.PagerSlidingTabRMBPAdapter;

/**
 * Comparison news list tabs: roles, mounts, pets, sprites.
 */
public class RMBPACtivity extends TabPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTabs sets the content view, so it has to run after super.onCreate.
		initTabs("对比评测", new PagerSlidingTabRMBPAdapter(getSupportFragmentManager()));
	}
}
