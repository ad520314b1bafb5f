/*
 * Builds the second menu page: onCreateView inflates second_menu, may play the flip animation, and
 * initView binds nine entry layouts to this fragment as their click listener. onClick waits for
 * the press animation, then compares the tapped view by identity against those fields to choose a
 * page and its extras. The UMENG_CHANNEL meta value only decides whether the layoutJndq entry is
 * visible, and onResume and onPause bracket the page for analytics.
 */
package cn.gd.daypaoassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.BbsPage;
import cn.gd.daypaoassist.DZSPPage;
import cn.gd.daypaoassist.GFSPPage;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.NewsListPage;
import cn.gd.daypaoassist.TongYongListPage;
import cn.gd.daypaoassist.util.ButtonClickAnimationUtil;
import cn.gd.daypaoassist.util.ButtonClickAnimationUtil.ClickAnimation;
import cn.gd.daypaoassist.util.StringUtils;
import cn.gd.daypaoassist.util.SwitchAnimationUtil;
import cn.gd.daypaoassist.util.SwitchAnimationUtil.AnimationType;
import com.android.volley.RequestQueue;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudgeFragmentwo extends Fragment implements
		android.view.View.OnClickListener {
	private View secondView;
	/**
	 * Each of these fields is set once in initView and is used in onClick only as an identity key.
	 */
	private LinearLayout layoutDaquan, layoutLenvon, layoutShuazuanshi,
			layoutChoujiangJq, layoutZuixinban, layoutJuesegonglue,
			layoutRemendabipin,layoutJndq,layout_rmdp;
	private RequestQueue queue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		queue = MainApplication.queue;
		// Inflated with no parent, and every lookup in initView searches this tree.
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		SwitchAnimationUtil util = new SwitchAnimationUtil();   			
 			util.startAnimation(secondView, AnimationType.FLIP_HORIZON);
    	}
		initView();
		return secondView;
	}

	private void initView() {
		layoutJuesegonglue = (LinearLayout) secondView
				.findViewById(R.id.layout_juesegl);
		layoutRemendabipin = (LinearLayout) secondView
				.findViewById(R.id.layout_hotfighting);
		layoutShuazuanshi = (LinearLayout) secondView
				.findViewById(R.id.layout_zuanshi);
		layoutChoujiangJq = (LinearLayout) secondView
				.findViewById(R.id.layout_choujiang);
		layoutZuixinban = (LinearLayout) secondView
				.findViewById(R.id.layout_zuixinban);
		layoutDaquan = (LinearLayout) secondView
				.findViewById(R.id.layout_daquan);
		layoutLenvon = (LinearLayout) secondView
				.findViewById(R.id.layout_lenvon_collect);
		layout_rmdp = (LinearLayout) secondView
				.findViewById(R.id.layout_rmdp);

		// Looked up by the layout_tujian_server id inside second_menu. Its branch opens the same
		// news list, typeid 40706, that the first page's last entry opens for the two channels
		// tested below.
		layoutJndq = (LinearLayout) secondView
				.findViewById(R.id.layout_tujian_server);
		
		// For either of these two channels the entry becomes INVISIBLE, which keeps its space in
		// the layout but stops it from receiving taps, so its onClick branch cannot be reached.
		// Any other channel, or a missing meta value, leaves the entry visible.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("oppo")) {
			layoutJndq.setVisibility(View.INVISIBLE);
		}

		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("anzhi")) {
			layoutJndq.setVisibility(View.INVISIBLE);
		}

		layoutJuesegonglue.setOnClickListener(this);
		layoutRemendabipin.setOnClickListener(this);
		layoutShuazuanshi.setOnClickListener(this);
		layoutChoujiangJq.setOnClickListener(this);
		layoutZuixinban.setOnClickListener(this);
		layoutDaquan.setOnClickListener(this);
		layoutLenvon.setOnClickListener(this);
		layoutJndq.setOnClickListener(this);
		layout_rmdp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ButtonClickAnimationUtil.animateClickView(v, new ClickAnimation() {
							@Override
							public void onClick(View v) {
								// Each matched branch starts one Activity, and a view that matches
								// none of the nine fields does nothing.
								if (v == layoutDaquan) {
									MobclickAgent.onEvent(MainApplication.gApp,
											"daypaoassist_v10");
									Intent intent = new Intent(getActivity(),
											TongYongListPage.class);
									// The TongYongListPage branches differ only in sid and title.
									// For example, layoutDaquan passes sid 4031 while
									// layoutShuazuanshi passes 3201.
									intent.putExtra("sid", 4031);
									intent.putExtra("title", "最新版");
									startActivity(intent);
								} else if (v == layoutShuazuanshi) {
									MobclickAgent.onEvent(MainApplication.gApp,
											"daypaoassist_v11");
									Intent intent = new Intent(getActivity(),
											TongYongListPage.class);
									intent.putExtra("sid", 3201);
									intent.putExtra("title", "技能名称");
									startActivity(intent);
								} else if (v == layoutChoujiangJq) {
									MobclickAgent.onEvent(MainApplication.gApp,
											"daypaoassist_v12");
									Intent intent = new Intent(getActivity(),
											TongYongListPage.class);
									intent.putExtra("sid", 4027);
									intent.putExtra("title", "刷钻石");
									startActivity(intent);
								} else if (v == layoutZuixinban) {
									MobclickAgent.onEvent(MainApplication.gApp,
											"daypaoassist_v13");
									Intent intent = new Intent(getActivity(),
											TongYongListPage.class);
									intent.putExtra("sid", 4029);
									intent.putExtra("title", "抽奖技巧");
									startActivity(intent);
								} else if (v == layoutJuesegonglue) {
									MobclickAgent.onEvent(MainApplication.gApp,
											"daypaoassist_v14");
									Intent intent = new Intent(getActivity(),
											GFSPPage.class);
									intent.putExtra("title", "高分视频");
									startActivity(intent);
								} else if (v == layoutRemendabipin) {
									MobclickAgent.onEvent(MainApplication.gApp,
											"daypaoassist_v15");
									Intent intent = new Intent(getActivity(),
											DZSPPage.class);
									startActivity(intent);
								} else if (v == layoutLenvon) {
									MobclickAgent.onEvent(MainApplication.gApp,
											"daypaoassist_v16");
									Intent intent = new Intent(getActivity(),
											BbsPage.class);
									intent.putExtra("fid", 301);
									startActivity(intent);
								}else if(v==layoutJndq){
									// Logs daypaoassist_v9, the same event id as the last branch
									// of the first page's dispatcher, so taps on both entries
									// count under one event.
									MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v9");
									Intent intent = new Intent(getActivity(),
											NewsListPage.class);
									intent.putExtra("typeid", 40706);
									intent.putExtra("title", "宝物数据");
									startActivity(intent);
								}else if(v==layout_rmdp){
									// Unlike the other branches, this one logs no analytics event
									// before opening its list.
									Intent intent = new Intent(getActivity(),
											NewsListPage.class);
									intent.putExtra("typeid", 36990);
									intent.putExtra("title", "高分搭配");
									startActivity(intent);
								}
							}
						});
	}

	/**
	 * Page end and page start are reported under the name GudgeFragmentwo, and only page tracking
	 * and StatService are paused and resumed here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GudgeFragmentwo");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo");
		StatService.onResume(this);
	}
}
