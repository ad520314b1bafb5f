/*
 * Shows a two-page gift list in a JazzyViewPager bound to a tab strip, with two text labels acting
 * as a second pair of tab buttons. onCreate builds the adapter first, then initView hands it to
 * the pager and strip, initClick wires the clicks and a page listener, and setTabsValue styles the
 * strip with the display metrics read in initView, so that order must hold. The page listener and
 * currentItem together keep the highlight drawable on exactly one label. Resume and pause report
 * page start and end to two analytics agents.
 */
package cn.gd.daypaoassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.PagerSlidingTabGiftdapter;
import cn.gd.daypaoassist.view.JazzyViewPager;
import cn.gd.daypaoassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class NewGiftPage extends BaseActivity {
	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPager;
	private TextView tv_hotGift, tv_newGift;
	private ImageView ivBack;
	private RelativeLayout rl_search;
	private DisplayMetrics dm;
	/**
	 * Index of the page selected last; onPageSelected reads it to clear the label that lost the
	 * highlight, then overwrites it. Starts at 0 to match setCurrentItem(0).
	 */
	private int currentItem = 0;
	private PagerSlidingTabGiftdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_gift_list);
		// Created before initView because initView passes it to the pager; its pages are fragments
		// managed by the support fragment manager.
		adapter = new PagerSlidingTabGiftdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		// Kept in a field because setTabsValue later uses it to turn dip and sp values into
		// pixels.
		dm = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		tv_hotGift = (TextView) findViewById(R.id.tv_tab_hot);
		tv_newGift = (TextView) findViewById(R.id.tv_tab_new);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(adapter);
		// The strip reads its pages from the pager, so the adapter has to be set on the pager
		// first.
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// A limit of 2 keeps the neighbouring pages alive, so swiping between the two pages does
		// not rebuild them.
		viewPager.setOffscreenPageLimit(2);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewGiftPage.this.finish();
			}
		});
		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewGiftPage.this, SearchGiftPage.class));
			}
		});
		tv_hotGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		tv_newGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Example: moving from page 0 to 1 finds currentItem 0, clears tv_hotGift to
				// transparent and gives tv_newGift the search_bg drawable. Positions other than 0
				// and 1 change no background but still update currentItem.
				switch (position) {
				case 0:
					if (currentItem == 1) {
						tv_newGift.setBackgroundColor(Color
								.parseColor("#00000000"));
					}
					tv_hotGift.setBackgroundResource(R.drawable.search_bg);
					break;
				case 1:
					if (currentItem == 0) {
						tv_hotGift.setBackgroundColor(Color
								.parseColor("#00000000"));
					}
					tv_newGift.setBackgroundResource(R.drawable.search_bg);

					break;
				}
				// Stored after the switch so the checks above compare against the previous page.
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setTabsValue() {

		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.parseColor("#ececec"));
		// 设置Tab底部线的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab文字的颜色
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff04dbfe"));
		tabs.setUnderlineColor(Color.parseColor("#ff04dbfe"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page before pausing the agents, the reverse of the order used in onResume.
		MobclickAgent.onPageEnd("NewGiftPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewGiftPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
