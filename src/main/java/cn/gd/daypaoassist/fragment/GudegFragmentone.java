/*
 * Builds the first menu page: onCreateView inflates first_menu, may play a flip animation, and
 * initView binds nine entry layouts to this fragment as their click listener. The UMENG_CHANNEL
 * meta value read in initView sets some labels, an icon and typecode. onClick later reads typecode
 * and tests the same meta value again to pick the page each entry opens. When the application
 * holds a shared ad, setLorvariaOne swaps the jsdq entry for an ad image. One typecode path calls
 * setSM, which fetches ad data through the shared Volley queue and hands it to DownloadServices,
 * while onResume and onPause report visibility to both analytics libraries.
 */
package cn.gd.daypaoassist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.BWJNPage;
import cn.gd.daypaoassist.GGWebActivity;
import cn.gd.daypaoassist.LoveActivity;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.NewGiftPage;
import cn.gd.daypaoassist.NewsListPage;
import cn.gd.daypaoassist.PhoneassistCollection;
import cn.gd.daypaoassist.RMBPACtivity;
import cn.gd.daypaoassist.ThreeVSThreePage;
import cn.gd.daypaoassist.TongYongListPage;
import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.util.ButtonClickAnimationUtil;
import cn.gd.daypaoassist.util.ButtonClickAnimationUtil.ClickAnimation;
import cn.gd.daypaoassist.util.DownloadServices;
import cn.gd.daypaoassist.util.StringUtils;
import cn.gd.daypaoassist.util.SwitchAnimationUtil;
import cn.gd.daypaoassist.util.SwitchAnimationUtil.AnimationType;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every entry goes through one onClick, and the fields set in
 * initView serve as the identity keys that dispatcher compares against.
 */
public class GudegFragmentone extends Fragment implements
		android.view.View.OnClickListener {

	private View firstView;
	private LinearLayout layoutJsdq, layoutCgms, layoutJgms, layoutCjwt,
			layoutCwdq, layoutFzsf, layoutlibao, layoutZhgl, layoutZonghe;
	private TextView tvGame, tv_gift;
	private ImageView img_xyx;
	/**
	 * Taken from MainApplication.queue in onCreateView, and setSM depends on it, so a tap can only
	 * use it after the view has been created.
	 */
	private RequestQueue queue;
	private String url;
	/**
	 * Holds the most recent ad parsed by setSM, and each successful response replaces it.
	 */
	private GGData addata = null;
	
	// channel-specific action of the cjwt entry: 1 lenovo, 2 jifeng, 3 sm
	private int typecode = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		queue = MainApplication.queue;
		// Inflated with no parent, so firstView is the root handed back to the host, and every
		// lookup in initView and setLorvariaOne searches this tree.
		firstView = View.inflate(getActivity(), R.layout.first_menu, null);
		// The flip animation runs only on API 14 and later, and older devices show the view
		// without it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		SwitchAnimationUtil util = new SwitchAnimationUtil();   			
 			util.startAnimation(firstView, AnimationType.FLIP_HORIZON);
    	}
		// Must run after inflation because it looks up children of firstView.
		initView();
		return firstView;
	}

	private void initView() {
		layoutJsdq = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuti_jsdq);
		layoutCwdq = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuti_cwdq);
		layoutCgms = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuti_cgms);
		layoutJgms = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuti_jdms);
		layoutCjwt = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuti_cjwt);
		layoutFzsf = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuti_fzsf);
		layoutlibao = (LinearLayout) firstView
				.findViewById(R.id.layout_tujian_server);
		layoutZhgl = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuti_zhgl);
		layoutZonghe = (LinearLayout) firstView
				.findViewById(R.id.layout_zhuangyuan_shiyong);
		tvGame = (TextView) firstView.findViewById(R.id.tv_game);
		tv_gift = (TextView) firstView.findViewById(R.id.tv_gift);
		img_xyx = (ImageView) firstView.findViewById(R.id.xiaoyouxi);
		
		// The channel checks are separate ifs rather than else-if, but the meta value can equal at
		// most one string, so at most one of them takes effect. With no match, typecode stays 0
		// and the layout's default labels remain. The null test keeps equals from being called
		// when the meta entry is absent.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
						.equals("lenovo")) {
			tvGame.setText("游戏推荐");
			typecode = 1;
		}
		
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
						.equals("jifeng")) {
			tvGame.setText("游戏推荐");
			typecode = 2;
		}
		
		// Example: a channel value of sm sets typecode 3, so a later tap on layoutCjwt calls setSM
		// instead of opening a list.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
						.equals("sm")) {
			tvGame.setText("神马搜索");
			typecode = 3;
		}

		// These two channel checks leave typecode alone and instead swap the xiaoyouxi icon and
		// relabel tv_gift. onClick repeats the same channel test so that layoutlibao gets a
		// destination to match the new label.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
						.equals("oppo")) {
			img_xyx.setImageResource(R.drawable.ic103);
			tv_gift.setText("宝物数据");
		}

		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
						.equals("anzhi")) {
			img_xyx.setImageResource(R.drawable.ic103);
			tv_gift.setText("宝物数据");
		}

		layoutJsdq.setOnClickListener(this);
		layoutCwdq.setOnClickListener(this);
		layoutCgms.setOnClickListener(this);
		layoutCjwt.setOnClickListener(this);
		layoutFzsf.setOnClickListener(this);
		layoutZhgl.setOnClickListener(this);
		layoutJgms.setOnClickListener(this);
		layoutZonghe.setOnClickListener(this);
		layoutlibao.setOnClickListener(this);

		// Runs last, after layoutJsdq already has its listener. When the ad is shown, that entry
		// is hidden with GONE, so it takes no space and receives no taps.
		setLorvariaOne();
	}

	/**
	 * Shows the shared ad only when MainApplication.lorvariaAdone is non-null. The jsdq entry is
	 * then hidden and the layout11 image takes its place. A tap hands the ad data to
	 * DownloadServices instead of going through this fragment's onClick dispatcher.
	 */
	private void setLorvariaOne() {
		if (MainApplication.lorvariaAdone != null) {
			// Captured in a final local, so the click handler keeps this object even if the static
			// field is changed later.
			final GGData data = MainApplication.lorvariaAdone;
			firstView.findViewById(R.id.layout_zhuti_jsdq).setVisibility(View.GONE);
			ImageView gamedogad = (ImageView) firstView
					.findViewById(R.id.layout11);
			gamedogad.setScaleType(ScaleType.FIT_CENTER);
			gamedogad.setVisibility(View.VISIBLE);
			MainApplication.IMAGE_CACHE.get(data.getLitpic(), gamedogad);

			gamedogad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent downloadIntent = new Intent(getActivity(),
							DownloadServices.class);
					downloadIntent.putExtra("addata", data);
					getActivity().startService(downloadIntent);
				}
			});

		}

	}

	/**
	 * All nine entry layouts share this handler. The target is chosen only after the click
	 * animation ends, by comparing identity against the fields set in initView. Any view that is
	 * not matched earlier falls through to the last branch, and in practice that is only
	 * layoutlibao.
	 */
	@Override
	public void onClick(View v) {
		// The real action is deferred into the ClickAnimation callback, so navigation starts only
		// after the press animation is triggered, and the branches compare the callback's own v
		// against the fields.
		ButtonClickAnimationUtil.animateClickView(v, new ClickAnimation() {

					@Override
					public void onClick(View v) {
						// Each branch first logs an event id, daypaoassist_v1 through
						// daypaoassist_v9 in order down the chain, and then starts its page with
						// that page's own extras.
						if (v == layoutJsdq) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v1");
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 2931);
							intent.putExtra("title", "每日更新");
							startActivity(intent);
						} else if (v == layoutCwdq) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v2");
							Intent intent = new Intent(getActivity(),
									TongYongListPage.class);
							intent.putExtra("sid", 3200);
							intent.putExtra("title", "坐骑宠物");
							startActivity(intent);
						} else if (v == layoutCgms) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v3");
							Intent intent = new Intent(getActivity(),
									BWJNPage.class);
							intent.putExtra("sid", 3199);
							intent.putExtra("title", "宝物技能");
							startActivity(intent);
						} else if (v == layoutJgms) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v4");
							Intent intent = new Intent(getActivity(),
									ThreeVSThreePage.class);
							startActivity(intent);
						} else if (v == layoutCjwt) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v5");
							
							// The typecode branches return early, so only one destination is
							// chosen: 1 and 2 return after starting their Activity, 3 calls setSM,
							// and 0 or any other value falls through to the list with sid 4797.
							if(typecode==1){
								Intent intent = new Intent(getActivity(),
										PhoneassistCollection.class);
								startActivity(intent);
								return;
							}
							
							if(typecode==2){
								Intent intent = new Intent(getActivity(), GGWebActivity.class);
								intent.putExtra("webtitle", "游戏推荐");
								intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
								startActivity(intent);
								return;
							}
							
							if(typecode==3){
								// Opens no page at this point, and any result arrives later
								// through the network callback in setSM.
								setSM();
							}else{
								Intent intent = new Intent(getActivity(),
										TongYongListPage.class);
								intent.putExtra("sid", 4797);
								intent.putExtra("title", "精灵名称");
								startActivity(intent);
							}
							
						} else if (v == layoutFzsf) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v6");
							Intent intent = new Intent(getActivity(),
									TongYongListPage.class);
							intent.putExtra("sid", 3198);
							intent.putExtra("title", "角色名称");
							startActivity(intent);
						} else if (v == layoutZhgl) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v7");
							Intent intent = new Intent(getActivity(),
									RMBPACtivity.class);
							startActivity(intent);
						} else if (v == layoutZonghe) {
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v8");
							Intent intent = new Intent(getActivity(),
									LoveActivity.class);
							startActivity(intent);
						} else {
							// The final else catches any view not matched above. Its destination
							// depends on the channel, which is tested again here rather than read
							// from a field.
							MobclickAgent.onEvent(MainApplication.gApp,
									"daypaoassist_v9");
							// oppo and anzhi relabel this entry in initView, so here they open a
							// news list instead of the gift page.
							if (StringUtils
									.getMetaValue(getActivity(),"UMENG_CHANNEL") != null
									&& (StringUtils
											.getMetaValue(getActivity(),"UMENG_CHANNEL")
											.equals("oppo") || StringUtils
											.getMetaValue(getActivity(),"UMENG_CHANNEL")
											.equals("anzhi"))) {
								Intent intent = new Intent(getActivity(),
										NewsListPage.class);
								intent.putExtra("typeid", 40706);
								intent.putExtra("title", "宝物数据");
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										NewGiftPage.class);
								startActivity(intent);
							}
						}
					}
				});
	}

	/**
	 * Requests ad data and acts only when the response status is 3. It then copies aid, url, name,
	 * litpic and token from the data object into a new GGData and hands that to DownloadServices.
	 * Any other status is ignored.
	 */
	private void setSM() {
		// The answer may come after the page is left, so the service is started from the
		// application.
		final Context context = getActivity().getApplicationContext();
		String path = "http://api.example/index.php?m=ad&a=view&id=751&umengchannel=sm";
		queue.add(new JsonObjectRequest(path, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject rs) {
						try {
							int status = rs.getInt("status");
							if (status == 3) {
								JSONObject array = rs.getJSONObject("data");
								// aid arrives as a string in the JSON and is parsed to int before
								// it is set.
								int aid = Integer.parseInt(array
										.getString("aid"));
								String url = array.getString("url");
								String name = array.getString("name");
								String LitPic = array.getString("litpic");
								String Token = array.getString("token");
								addata = new GGData();
								addata.setAid(aid);
								addata.setUrl(url);
								addata.setLitpic(LitPic);
								addata.setName(name);
								addata.setToken(Token);

								Intent downloadIntent = new Intent(context,
										DownloadServices.class);
								downloadIntent.putExtra("addata", addata);
								context.startService(downloadIntent);
							}
						} catch (JSONException e) {
							// Every getString runs before addata is replaced, so a missing key
							// leaves the previous addata untouched and starts no service.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	
	/**
	 * onPause and onResume form a pair: page end and page start bracket the time this fragment is
	 * visible under the name GudegFragmentone, and both libraries are paused and resumed along
	 * with it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GudegFragmentone");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

}
