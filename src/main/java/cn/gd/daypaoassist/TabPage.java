/*
 * Base for pages that show a title, a back button and a strip of swipeable tabs. A subclass calls
 * initTabs from onCreate with its title and pager adapter. initTabs sets the layout, binds the
 * JazzyViewPager to the PagerSlidingTabStrip and styles the strip. onResume and onPause report
 * page start and end to the MobclickAgent and StatService analytics libraries under the concrete
 * class's simple name.
 */
package cn.gd.daypaoassist;

import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.view.JazzyViewPager;
import cn.gd.daypaoassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * A titled page of news list tabs (BWJNPage, ThreeVSThreePage, RMBPACtivity).
 */
public abstract class TabPage extends BaseActivity {

	/** Shows the tabs of adapter under title; call from onCreate. */
	protected void initTabs(String title, FragmentPagerAdapter adapter) {
		// Replaces any earlier content view, so this must run before anything looks up views from
		// tab_page.
		setContentView(R.layout.tab_page);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JazzyViewPager pager = (JazzyViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// Keeps every tab's page alive once created. For example, 4 tabs keep all 4 fragments, not
		// just the default one neighbour on each side.
		pager.setOffscreenPageLimit(adapter.getCount());
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setTextColor(Color.WHITE);
		tabs.setSelectedTextColor(Color.parseColor("#04dbfe"));
		tabs.setIndicatorColor(Color.parseColor("#04dbfe"));
		// Converts 3 dp to pixels for this screen. The cast truncates, so on a 1.5-density screen
		// 4.5 becomes 4.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics()));
		// 16 sp is converted to pixels before being passed, so the size follows the user's font
		// scale.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		tabs.setTabBackground(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getClass() yields the subclass, so each tab page is reported under its own name, for
		// example ThreeVSThreePage.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same name as onPageStart so the page's start and end pair up.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
