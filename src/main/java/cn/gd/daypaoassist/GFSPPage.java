/*
 * Shows a swipeable set of tabbed pages from PagerSlidingTabSLAdapter, with a search box on top
 * that opens SearchPage. onCreate builds the adapter from the support fragment manager, initView
 * attaches it to the JazzyViewPager and binds the tab strip to that pager, and setTabsValue styles
 * the strip last, using the display metrics initView stored. The three search entry points send
 * the same extras, and page timing goes to two analytics services on resume and pause.
 */
package cn.gd.daypaoassist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.PagerSlidingTabSLAdapter;
import cn.gd.daypaoassist.view.JazzyViewPager;
import cn.gd.daypaoassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GFSPPage extends BaseActivity {
	private JazzyViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private PagerSlidingTabSLAdapter adapter;
	private ImageView ivBack,cancle;
	private EditText searched;
	private Button btn_search;
	private String titlel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kztj_list);
		// If the intent carries no extras at all, getExtras() returns null and this line throws,
		// so callers must start this screen with extras.
		titlel = getIntent().getExtras().getString("title");
		// Created before initView because initView hands it to the pager.
		adapter = new PagerSlidingTabSLAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Keeps up to 8 pages on each side of the current one retained, so swiping back to them
		// does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(8);// 配置缓存Fragment数量
	}

	private void initClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				GFSPPage.this.finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the hint as well as the text, so the box shows nothing afterwards.
				searched.setText("");
				searched.setHint("");
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GFSPPage.this,SearchPage.class);
				// Here typeid is an int extra and no_key_word is 1; the focus and click routes
				// below send these same three extras.
				intent.putExtra("typeid", 2935);
				intent.putExtra("no_key_word", 1);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Dropping focusability clears the focus that fired this callback, and
					// restoring touch focus lets a later tap trigger it again, so the box acts as
					// a button into SearchPage.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(GFSPPage.this,SearchPage.class);
					intent.putExtra("typeid", 2935);
					intent.putExtra("no_key_word", 1);
					intent.putExtra("type", "typeid");

					startActivity(intent);
				}
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GFSPPage.this,SearchPage.class);
				intent.putExtra("typeid", 2935);
				intent.putExtra("no_key_word", 1);
				intent.putExtra("type", "typeid");

				startActivity(intent);
			}
		});
	}
	/**
	 * Percent-encodes keyword as UTF-8, turning a space into +; if the exception is caught, the
	 * empty string is returned.
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;

	}

	/**
	 * 设置Tabs值
	 */
	private void setTabsValue() {

		// The dp and sp sizes below become pixels through dm from initView: at density 2.0 the 3dp
		// indicator is 6px and 18sp at scaledDensity 2.0 is 36px, while the 0dp underline stays
		// 0px.
		tabs.setShouldExpand(true);
		// #00000000 has alpha 0, so the dividers between tabs are fully transparent.
		tabs.setDividerColor(Color.parseColor("#00000000"));
		// 设置Tab文字的颜色
		tabs.setTextColor(Color.WHITE);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#595d9c"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#595d9c"));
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
		// Reports under the page name KZTJPage, matching the start call in onResume so the timing
		// pairs up.
		MobclickAgent.onPageEnd("KZTJPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);// 百度移动统计

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZTJPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);// 百度移动统计
	}

}
