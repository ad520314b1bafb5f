/*
 * Shows the 3V3 guide tabs under the title 3V3攻略, using TabPage's shared layout with a
 * PagerSlidingTab3V3Adapter.
 */
package cn.gd.daypaoassist;

import android.os.Bundle;

import cn.gd.daypaoassist.adapter.PagerSlidingTab3V3Adapter;

/**
 * 3V3 and hero story news list tabs.
 */
public class ThreeVSThreePage extends TabPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTabs("3V3攻略", new PagerSlidingTab3V3Adapter(getSupportFragmentManager()));
	}
}
