/*
 * Shows a second menu of six panels and opens a guide or list page for each tap. onCreateView
 * inflates second_menu, may flip it in, and then calls initView, which binds the panels and
 * registers this fragment as their listener. onClick plays a press animation. In the callback, it
 * matches the view by reference, logs an analytics event numbered v10 to v15 and starts the page.
 * Three of the panels share TongYongListPage with different sid and title extras.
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

import cn.lorvaria.daypaoassist.HotFightingPage;
import cn.lorvaria.daypaoassist.HotRolePage;
import cn.lorvaria.daypaoassist.MainApplication;
import cn.lorvaria.daypaoassist.PhoneassistCollection;
import cn.lorvaria.daypaoassist.R;
import cn.lorvaria.daypaoassist.TongYongListPage;
import cn.lorvaria.daypaoassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.daypaoassist.util.SwitchAnimationUtil;

import com.umeng.analytics.MobclickAgent;

public class GudgeFragmentwo extends Fragment implements View.OnClickListener{
	/**
	 * Set in onCreateView before initView reads panels from it; null until then.
	 */
	private View secondView;
	private LinearLayout layoutJuesegonglue;
	private LinearLayout layoutRemendabipin;
	private LinearLayout layoutShuazuanshi;
	private LinearLayout layoutChoujiangJq;
	private LinearLayout layoutZuixinban;
	private LinearLayout layoutDaquan;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		secondView = View.inflate(getActivity(), R.layout.second_menu,null);
		// On API levels below 14 the menu is shown without the flip animation.
		if (Build.VERSION.SDK_INT>=14) {
			SwitchAnimationUtil sau=new SwitchAnimationUtil();
			sau.startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		
		
		// Must come after the inflate, because initView searches secondView.
		initView();
		return secondView;
	}
	




	private void initView() {
		layoutJuesegonglue=(LinearLayout) secondView.findViewById(R.id.layout_juesegl);
		layoutRemendabipin=(LinearLayout) secondView.findViewById(R.id.layout_hotfighting);
		layoutShuazuanshi=(LinearLayout) secondView.findViewById(R.id.layout_zuanshi);
		layoutChoujiangJq=(LinearLayout) secondView.findViewById(R.id.layout_choujiang);
		layoutZuixinban=(LinearLayout) secondView.findViewById(R.id.layout_zuixinban);
		layoutDaquan=(LinearLayout) secondView.findViewById(R.id.layout_daquan);
		
		layoutJuesegonglue.setOnClickListener(this);
		layoutRemendabipin.setOnClickListener(this);
		layoutShuazuanshi.setOnClickListener(this);
		layoutChoujiangJq.setOnClickListener(this);
		layoutZuixinban.setOnClickListener(this);
		layoutDaquan.setOnClickListener(this);
		
		
	}
	@Override
	public void onClick(View v) {
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			
			@Override
			public void onClick(View v) {
				// Unlike the first menu, there is no final else, so a view that matches no field
				// starts nothing and logs nothing.
				if(v==layoutDaquan){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v10");
					startActivity(new Intent(getActivity(), PhoneassistCollection.class));
					
				}else if(v==layoutShuazuanshi){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v11");
					// The three TongYongListPage branches differ only in their sid (4027, 4029 or
					// 4031) and their title.
					Intent intent=new Intent(getActivity(),TongYongListPage.class);
					intent.putExtra("sid", 4027);
					intent.putExtra("title", "刷钻石");
					startActivity(intent);
				}else if(v==layoutChoujiangJq){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v12");
					Intent intent=new Intent(getActivity(),TongYongListPage.class);
					intent.putExtra("sid", 4029);
					intent.putExtra("title", "抽奖技巧");
					startActivity(intent);
				}else if(v==layoutZuixinban){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v13");
					Intent intent=new Intent(getActivity(),TongYongListPage.class);
					intent.putExtra("sid", 4031);
					intent.putExtra("title", "最新版");
					startActivity(intent);
				}else if(v==layoutJuesegonglue){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v14");
					// HotRolePage is started without extras.
					startActivity(new Intent(getActivity(), HotRolePage.class));
				}else if(v==layoutRemendabipin){
					MobclickAgent.onEvent(MainApplication.gApp, "daypaoassist_v15");
					Intent intent=new Intent(getActivity(), HotFightingPage.class);
					intent.putExtra("sid", 30200);
					intent.putExtra("title", "热门大比拼");
					startActivity(intent);
				}
			}
		});
		
	}
	
	/*
	 * 如果需要统计每个activity运用时长和页面跳转必须添加统计代码
	 */
	@Override
	public void onPause() {
		// Only the page start and end are recorded here; unlike GudegFragmentone,
		// MobclickAgent.onPause and onResume are not called with the activity.
		super.onPause();
		MobclickAgent.onPageEnd("GudgeFragmentwo"); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo");  
	}
	
}
