/*
 * Shows a menu of nine tappable panels and routes each tap to a game-guide page. onCreateView
 * inflates the layout, may start a horizontal flip on it, and then calls initView, which binds the
 * panels and registers this fragment as their listener. onClick plays a press animation. In its
 * callback, it matches the view by reference, logs an analytics event and starts the matching
 * page, passing a category id and a title as extras. onResume and onPause bracket the page and the
 * session for analytics.
 */
package cn.lorvaria.daypaoassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.daypaoassist.GiftPage;
import cn.lorvaria.daypaoassist.MainApplication;
import cn.lorvaria.daypaoassist.NewsListPage;
import cn.lorvaria.daypaoassist.PetsCollectPage;
import cn.lorvaria.daypaoassist.R;
import cn.lorvaria.daypaoassist.RoleListPage;
import cn.lorvaria.daypaoassist.VideoListPage;
import cn.lorvaria.daypaoassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.daypaoassist.util.SwitchAnimationUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 游戏专题界面
 *
 */

public class GudegFragmentone extends Fragment implements View.OnClickListener{
	/**
	 * Holds the inflated menu. It is set in onCreateView before initView reads its children.
	 */
	private View firstView;
	/**
	 * Each panel field is compared by reference in onClick, so each must be assigned in initView
	 * before any click arrives.
	 */
	private LinearLayout layoutJsdq;
	private LinearLayout layoutCwdq;
	private LinearLayout layoutCgms;
	private LinearLayout layoutJgms;
	private LinearLayout layoutCjwt;
	private LinearLayout layoutFzsf;
	private LinearLayout layoutlibao;
	private LinearLayout layoutZhgl;
	private LinearLayout layoutZonghe;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so no layout params from container apply. initView must run
		// after this line because it searches firstView.
		firstView = View.inflate(getActivity(),R.layout.first_menu, null);
		
		// The flip animation runs only on API level 14 and above; on older devices the menu
		// appears without it.
		if (Build.VERSION.SDK_INT>=14) {
			SwitchAnimationUtil sau=new SwitchAnimationUtil();
			sau.startAnimation(firstView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		
		
		initView();
		return firstView;
	}
	
	/**
	 * Looks up nine panels by id and registers this fragment for each one; an id missing from
	 * first_menu would leave a field null, and its setOnClickListener call would throw
	 * NullPointerException.
	 */
	private void initView() {
		
		layoutJsdq=(LinearLayout) firstView.findViewById(R.id.layout_zhuti_jsdq);
		layoutCwdq=(LinearLayout) firstView.findViewById(R.id.layout_zhuti_cwdq);
		layoutCgms=(LinearLayout) firstView.findViewById(R.id.layout_zhuti_cgms);
		layoutJgms=(LinearLayout) firstView.findViewById(R.id.layout_zhuti_jdms);
		layoutCjwt=(LinearLayout) firstView.findViewById(R.id.layout_zhuti_cjwt);
		layoutFzsf=(LinearLayout) firstView.findViewById(R.id.layout_zhuti_fzsf);
		// layoutlibao has no branch of its own in onClick, so taps on it reach the final else and
		// open GiftPage.
		layoutlibao=(LinearLayout) firstView.findViewById(R.id.layout_tujian_server);
		layoutZhgl=(LinearLayout) firstView.findViewById(R.id.layout_zhuti_zhgl);
		layoutZonghe=(LinearLayout) firstView.findViewById(R.id.layout_zhuangyuan_shiyong);
		
		
		layoutJsdq.setOnClickListener(this);
		layoutCwdq.setOnClickListener(this);
		layoutCgms.setOnClickListener(this);
		layoutCjwt.setOnClickListener(this);
		layoutFzsf.setOnClickListener(this);
		layoutZhgl.setOnClickListener(this);
		layoutJgms.setOnClickListener(this);
		layoutZonghe.setOnClickListener(this);
		layoutlibao.setOnClickListener(this);
		
		
		
		
	}


	@Override
	public void onClick(View v) {
		// The branches below run only when ButtonClickAnimationUtil calls back into this
		// ClickAnimation, not directly on the tap.
		ButtonClickAnimationUtil.animateClickView(v,new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				// Each branch sends its own event id before starting its page; the ids run from v1
				// to v9 in branch order.
				if (v==layoutJsdq) {
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v1");
					Intent intent=new Intent(getActivity(),RoleListPage.class);
					intent.putExtra("sid", 3198);
					intent.putExtra("title", "角色名称");
					startActivity(intent);
				}else if(v==layoutCwdq){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v2");
					// PetsCollectPage serves four branches that differ only in their extras, e.g.
					// sid 3200 with the pet title here and 3199 with the mount title next.
					Intent intent=new Intent(getActivity(),PetsCollectPage.class);
					intent.putExtra("sid", 3200);
					intent.putExtra("title", "宠物名称");
					startActivity(intent);
				}else if(v==layoutCgms){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v3");
					Intent intent=new Intent(getActivity(),PetsCollectPage.class);
					intent.putExtra("sid", 3199);
					intent.putExtra("title", "坐骑名称");
					startActivity(intent);
				}else if(v==layoutJgms){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v4");
					Intent intent=new Intent(getActivity(),PetsCollectPage.class);
					intent.putExtra("sid", 3201);
					intent.putExtra("title", "技能名称");
					startActivity(intent);
				}else if(v==layoutCjwt){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v5");
					Intent intent=new Intent(getActivity(),PetsCollectPage.class);
					intent.putExtra("sid", 4797);
					intent.putExtra("title", "精灵名称");
					startActivity(intent);
				}else if(v==layoutFzsf){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v6");
					Intent intent=new Intent(getActivity(),VideoListPage.class);
					intent.putExtra("sid", 2935);
					intent.putExtra("title", "高分视频");
					startActivity(intent);
				}else if(v==layoutZhgl){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v7");
					// NewsListPage receives its id under the key typeid, not sid as the other
					// pages do.
					Intent intent=new Intent(getActivity(),NewsListPage.class);
					intent.putExtra("typeid", 2932);
					intent.putExtra("title", "最新资讯");
					startActivity(intent);
				}else if(v==layoutZonghe){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v8");
					Intent intent=new Intent(getActivity(),NewsListPage.class);
					intent.putExtra("typeid", 2933);
					intent.putExtra("title", "综合攻略");
					startActivity(intent);
				}else {
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v9");
					startActivity(new Intent(getActivity(),GiftPage.class));
				}
			}
		});
		
	}
	/*
	 * 如果需要统计每个activity运用时长和页面跳转必须添加统计代码
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, which pairs the two calls.
		MobclickAgent.onPageEnd("GudegFragmentone"); 
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());
		
	}
	
	
}
