package cn.gd.daypaoassist;

import android.os.Bundle;

import cn.gd.daypaoassist.adapter.PagerSlidingTabJnAdapter;

/**
 * Treasures and skills: two news list tabs, titled by the "title" extra.
 */
public class BWJNPage extends TabPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSupportFragmentManager is available here only because TabPage derives from a support
		// FragmentActivity.
		initTabs(getIntent().getStringExtra("title"), new PagerSlidingTabJnAdapter(getSupportFragmentManager()));
	}
}
