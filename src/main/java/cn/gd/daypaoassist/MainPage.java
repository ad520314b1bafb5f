/*
 * Runs the app's home screen: a banner carousel filled from a Volley JSON request, a two-page
 * guide pager, a search entry and a popup menu with share, gift, favourites, feedback, update,
 * about and logout rows. Login state is the int "uid" in the "daypaoassist" preferences, where -1
 * means logged out. onCreate reads it to show or hide the logout row and its divider line, the
 * logout row writes -1 back, and a local broadcast receiver shows the row again after a login.
 * Network callbacks hand their UI work to messageHandler as HandlerMission objects. onDestroy
 * unregisters the receiver that onCreate registered.
 */
package cn.gd.daypaoassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.ImagePagerAdapter;
import cn.gd.daypaoassist.adapter.MyFragmentPagerAdapter;
import cn.gd.daypaoassist.data.HDData;
import cn.gd.daypaoassist.fragment.GudegFragmentone;
import cn.gd.daypaoassist.fragment.GudgeFragmentwo;
import cn.gd.daypaoassist.usemanager.LoginActivity;
import cn.gd.daypaoassist.util.MessageHandler;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.StringUtils;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.util.UpdateManager;
import cn.gd.daypaoassist.view.AutoScrollViewPager;
import cn.gd.daypaoassist.view.BadgeView;
import cn.gd.daypaoassist.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {


	ViewGroup bannerContainer;
	private AutoScrollViewPager pager;
	private RadioGroup mGroup;
	private JazzyViewPager guidepager;
	/**
	 * Starts empty and is replaced as a whole by each successful banner response; the banner
	 * adapter and the radio-button switch both read it.
	 */
	private List<HDData> bannerList = new ArrayList<HDData>();
	private ImageView btnMode, imgone, imgtwo;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private PopupWindow pop;
	private View popupView;
	private RelativeLayout btn_logon;
	private Boolean flag = false;
	private SharedPreferences preferences;
	/**
	 * The receiver is registered only through LocalBroadcastManager, so a login broadcast must use
	 * this exact action string and be sent locally to reach it.
	 */
	private String loginAction = "cn.lorvaria.LOGIN";
	private SharedPreferences.Editor editor;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Static, so it holds the receiver of whichever instance ran onCreate most recently.
	 */
	public static resultLoginReceive mLoginreceive;
	private ImageView iv_line;
	/**
	 * Both badges stay null until a positive unread count arrives, which is why every hide call
	 * checks for null first.
	 */
	private BadgeView modeBadge;
	private BadgeView badge;
	private RequestQueue mQueue;
	private EditText searched;
	private RelativeLayout rl_feedback;
	private Button btn_search;
	private Handler messageHandler;
	private RelativeLayout rl_header;
	private ImageView cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//消息推送统计数据唤醒app的量
		 PushAgent.getInstance(this).onAppStart();		
		// Built on the main looper so that missions posted from the Volley callbacks are queued to
		// the UI thread.
		messageHandler = new MessageHandler(getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);

		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("daypaoassist", MODE_PRIVATE);
		editor = preferences.edit();

		// Inflated before initView runs, because initView looks up the feedback row inside this
		// view.
		popupView = View.inflate(this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) popupView.findViewById(R.id.pop_logon);
		iv_line = (ImageView) popupView.findViewById(R.id.iv_line);

		// The popup is two fifths of the screen wide, e.g. 432 px on a 1080 px screen, with its
		// height wrapped to its content.
		pop = new PopupWindow(popupView, getResources().getDisplayMetrics().widthPixels * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		//创建广播接收者
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		// Pairs with the unregister call in onDestroy; registering here without that call would
		// leak the receiver.
		localBroadcastManager.registerReceiver(mLoginreceive, filter);


		//检查APP更新
		UpdateManager.getUpdateManager().checkAppUpdate(this, false,getString(R.string.updateurl));

		// initView must run first, because the listeners attach to the views it looks up;
		// initAllItems only queues a request and returns.
		initView();
		initListener();
		initAllItems();

		initGuide();


		//判断是否显示线条和登出的按键
		if (preferences.getInt("uid", -1) != -1) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		} else {
			iv_line.setVisibility(View.GONE);
			btn_logon.setVisibility(View.GONE);
		}

		//菜单栏显示意见反馈小红点
		showFeedBackNotifi(this);
	}




	private void initView() {
		bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		imgone = (ImageView) findViewById(R.id.img_one);
		imgtwo = (ImageView) findViewById(R.id.img_two);
		rl_feedback = (RelativeLayout) popupView.findViewById(R.id.pop_feedback);
		rl_header = (RelativeLayout) findViewById(R.id.title);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenW = displayMetrics.widthPixels;
		// The banner height is half the screen width, rounded by DecimalFormat "0" (half-even) and
		// parsed back to an int, e.g. 1080 gives 540 and 1083 gives 541.5, which becomes 542.
		int bannerHeight = Integer.parseInt(new DecimalFormat("0").format(screenW * 0.5));
		// Only the layout params are changed; this takes effect at the first layout pass, which
		// comes after onCreate.
		pager.getLayoutParams().height = bannerHeight;
	}


	private void initListener() {
		// The button, focus on the field and a click on the field all open SearchPage with the
		// same extras, typeid 2931 and type "typeid".
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid",2931);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus as well as click opens search, so the tap that first focuses the field
				// still navigates before the click listener can fire.
				if(hasFocus){
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(MainPage.this, SearchPage.class);
					intent.putExtra("typeid",2931);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid",2931);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		btnMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu button toggles the popup, dropping it 20 px to the right of the button.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(view, 20, 0);
				}
				// Opening the menu hides only the menu badge; the badge on the feedback row stays
				// until feedback is opened.
				if ((modeBadge != null) && (modeBadge.isShown())) {
					modeBadge.hide();//菜单按钮点击时，取消小红点显示
				}

			}
		});
		//分享item点击方法
		popupView.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				// The share board lists four platforms. Picking one builds a web link with this
				// icon as its thumbnail and shares it to that platform, and the result is reported
				// to umShareListener.
				final UMImage image = new UMImage(MainPage.this, R.drawable.icon);//本地图片
				new ShareAction(MainPage.this).setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						UMWeb web = new UMWeb("http://www.assist.example/zhushou/");
						web.setTitle("天天酷跑助手");//标题
						web.setThumb(image);  //缩略图
						web.setDescription("我在示例游戏站（assist.example）发现了天天酷跑助手，觉得很好，推荐一下！");//描述
						new ShareAction(MainPage.this).setPlatform(share_media).withMedia(web).setCallback(umShareListener).share();
					}
				}).open();

			}
		});
		//oppo   anzhi 等渠道隐藏我的礼包
		if(StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL")!=null){
			if(StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL").equals("oppo")){
				popupView.findViewById(R.id.pop_mygift).setVisibility(View.GONE);
			}
		}
		if(StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL")!=null){
			if(StringUtils.getMetaValue(MainPage.this, "UMENG_CHANNEL").equals("anzhi")){
				popupView.findViewById(R.id.pop_mygift).setVisibility(View.GONE);
			}
		}
		//我的礼包点击方法
		popupView.findViewById(R.id.pop_mygift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Gifts need a stored uid; without one the user is sent to the login screen.
				if (preferences.getInt("uid", -1) != -1) {
					startActivity(new Intent(MainPage.this, MyGiftActivity.class));
				} else {
					startActivity(new Intent(MainPage.this, LoginActivity.class));
				}
			}
		});

		//我的收藏点击方法
		popupView.findViewById(R.id.pop_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainPage.this, CollectListPage.class));
			}
		});
		//意见反馈点击方法
		popupView.findViewById(R.id.pop_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Opening feedback clears the row badge, so after a tap on the menu and then on
				// this row, both unread markers are gone.
				if ((badge != null) && (badge.isShown())) {
					badge.hide();//点击意见反馈时，菜单栏小红点消失
				}
				FeedbackAPI.openFeedbackActivity();
			}
		});
		//版本更新点击方法
		popupView.findViewById(R.id.pop_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				// A manual check from the menu passes true, where the check at startup passes
				// false.
				UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true,getString(R.string.updateurl));
			}
		});
		//关于点击方法
		popupView.findViewById(R.id.pop_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainPage.this, AboutActivity.class));
			}
		});
		//注销点击方法
		popupView.findViewById(R.id.pop_logon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//修改登录状态
				editor.putInt("uid", -1);
				editor.putString("name", "");
				editor.putString("cookieStr", "");
				editor.commit();

				//修改logon，line的显示状态

				iv_line.setVisibility(View.GONE);
				btn_logon.setVisibility(View.GONE);
				Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG).show();
				pop.dismiss();
				// WebView cookies are cleared as well, so web pages also lose the session along
				// with the stored cookie string.
				CookieManager.getInstance().removeAllCookie();
			}
		});
	}


	private void initAllItems() {
		// Asks for the first page of five articles, the same count as the five radio buttons that
		// track the banner.
		String bannerUrl = "http://api.assist.example/index.php?m=Article&a=lists&page=1&typeid=2931&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest( Request.Method.GET, bannerUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The parsed list replaces bannerList on the network callback thread; any UI work
				// is passed on to the handler.
				bannerList = NetAddress.getBannerData(response);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// initData runs only for a non-empty list, which also keeps the modulo in
						// onPageSelected from dividing by zero.
						if (bannerList != null && bannerList.size() > 0) {
							initData();
						}
					}
				};
				messageHandler.sendMessage(message);

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// On failure the user sees only a toast and the banner pager keeps no
						// adapter.
						ToastUtils.show(MainPage.this, "网络连接失败，请检查网络是否正常");
					}
				};

				messageHandler.sendMessage(message);
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// 5000 ms timeout, one retry, backoff 1.0; Volley adds timeout × multiplier on
				// each retry, so the retry waits 10000 ms and the worst case is about 15 s.
				return new DefaultRetryPolicy(
						5000, 1, 1.0f);
			}
		};
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);

	}


	private void initGuide() {
		// Guide dots: position 0 selects the first dot, and any other position selects the second,
		// which fits because there are two fragments.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new GudegFragmentone());
		fragmentList.add(new GudgeFragmentwo());
		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		guidepager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					imgone.setImageResource(R.drawable.guide_point_selct);
					imgtwo.setImageResource(R.drawable.guide_point_norm);
				} else {
					imgone.setImageResource(R.drawable.guide_point_norm);
					imgtwo.setImageResource(R.drawable.guide_point_selct);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


	private void initData() {
		pager.startAutoScroll();
		// The adapter is set to loop without end, so the positions it reports grow past the list
		// size; the switch below maps them back.
		pager.setAdapter(new ImagePagerAdapter(MainPage.this, bannerList).setInfiniteLoop(true));
		// The banner advances every 5000 ms and stops scrolling on its own when touched.
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The adapter loops infinitely, so position is raw; modulo the banner count
				// plus one gives 1..N, e.g. position 7 with 5 banners selects case 3. Only five
				// radio buttons exist, so banners past the fifth select none.
				switch (position % ListUtils.getSize(bannerList) + 1) {
					case 1:
						mGroup.check(R.id.radio0);
						break;
					case 2:
						mGroup.check( R.id.radio1);
						break;
					case 3:
						mGroup.check(R.id.radio2);
						break;
					case 4:
						mGroup.check(R.id.radio3);
						break;
					case 5:
						mGroup.check( R.id.radio4 );
						break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back goes to the double-click helper and its result is returned, so the helper decides
		// whether the press exits; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the in-memory image cache to the database under "IMAGE_CACHE" before unregistering
		// the login receiver.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		localBroadcastManager.unregisterReceiver(mLoginreceive);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here pair with page end and pause in onPause; two analytics SDKs
		// are told about each.
		MobclickAgent.onPageStart("MainPage");
		MobclickAgent.onResume(MainPage.this);
		StatService.onResume(MainPage.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage");
		MobclickAgent.onPause(MainPage.this);
		StatService.onPause(MainPage.this);

	}

	private void showFeedBackNotifi(final Context context) {
		// Queries the unread feedback count once, from onCreate. A positive count attaches new
		// badges to the menu button and the feedback row; zero or an error shows nothing.
		FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
					@Override
					public void onSuccess(int feedbackCount) {
						if (feedbackCount > 0) {
							modeBadge = new BadgeView(context, btnMode);
							modeBadge.setText("" + feedbackCount);
							// Both badges show the same unread count and are drawn in red at the top
							// right.
							modeBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
							modeBadge.setBadgeBackgroundColor(Color.RED);
							modeBadge.show();

							badge = new BadgeView(context, rl_feedback);
							badge.setText("" + feedbackCount);
							badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
							badge.setBadgeBackgroundColor(Color.RED);
							badge.show();
						}
					}

					@Override
					public void onError(int feedbackCount, String message) {
					}
				}
		);
	}


	/**
	 * Reports share results as toasts: WEIXIN_FAVORITE counts as a saved favourite and every other
	 * platform as a share; onError also logs the throwable's message when it is present.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat","platform"+platform);

			if(platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(MainPage.this," 收藏成功啦",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MainPage.this," 分享成功啦",Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MainPage.this," 分享失败啦",Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MainPage.this," 分享取消了",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};



	/**
	 * Only shows the logout row and its line; it reads nothing from the intent, so any broadcast
	 * with the login action reveals them.
	 */
	class resultLoginReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//登录后显示线条和登出的按键
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share SDK, so it can finish the share callbacks for
		// the platform apps it opened.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data );
		Log.d("result", "onActivityResult");
	}




}
