/*
 * Fetches one app's details by the aid extra and fills an ad detail screen with its icon, star
 * rating, name, size and version, description and screenshot strip, then offers a download.
 * initData queues a cacheable Volley JSON request on the shared queue; on success Gson turns the
 * reply into AppDetailData, kept in appdata and read by the views and listeners. The download
 * button gets its listener only inside that success callback, so it does nothing until details
 * arrive; a tap hands a GGData built from appdata to DownloadServices. Back opens MainPage first
 * when the screen was shown as a welcome ad.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.GGImageAdapter;
import cn.gd.daypaoassist.data.AppDetailData;
import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.util.DownloadServices;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.StringUtils;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.view.HorizontalListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class GGDetailsPage extends Activity {
	private ImageView iv_back, iv_icon, iv_ad_level;
	private Button btn_download;
	private TextView tv_title, tv_name, tv_desc, tv_sizeandvision;
	/**
	 * Defaults to 0 when the intent has no aid value; it is the only parameter of the details
	 * request.
	 */
	private int aid;
	private AppDetailData appdata;
	/**
	 * Width of the default display in pixels, handed to GGImageAdapter together with the image
	 * URLs.
	 */
	private int width;
	private HorizontalListView imageListView;
	private RequestQueue mQueue;
	/**
	 * True when shown as a welcome ad; back then opens MainPage before this screen finishes.
	 */
	private boolean isWelcomeadv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetail_ad_view);
		mQueue = MainApplication.queue;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		aid = getIntent().getExtras().getInt("aid", 0);
		isWelcomeadv = getIntent().getExtras().getBoolean("isWelcomeadv", false);
		initView();
		initData();
	}

	private void initView() {
		tv_desc = (TextView) findViewById(R.id.tv_ad_desc);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_ad_name);
		iv_icon = (ImageView) findViewById(R.id.iv_ad_icon);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		iv_ad_level = (ImageView) findViewById(R.id.iv_ad_level);
		tv_sizeandvision = (TextView) findViewById(R.id.tv_ad_sizeandvision);// app的大小和版本
		imageListView = (HorizontalListView) findViewById(R.id.listview_ad_appicon);// 获取图集控件
		btn_download = (Button) findViewById(R.id.btn_ad_download_submit);// 下载按钮

	}

	private void initData() {
		// NetAddress builds the address from key and value pairs; the only pair here is aid, so
		// aid 12 gives the pair aid and "12".
		String urlPath = NetAddress
				.getAppdetail(new String[][] { { "aid", String.valueOf(aid) } });
		// A null request body makes Volley send this as a GET.
		JsonObjectRequest jq = new JsonObjectRequest(urlPath, null,  
                new Response.Listener<JSONObject>() {  
                    @Override  
                    public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						// appdata is assigned only here, so it stays null until the first
						// successful reply.
						appdata = gson.fromJson(response.toString(), AppDetailData.class);
						StringUtils.loadImageView(iv_icon, appdata.getIcon());
						// 设置星级
						switch (appdata.getRank()) {
						// Ranks 1 to 5 pick the matching grade image; any other value, such as 0
						// or 6, matches no case and leaves the background unchanged.
						case 1:
							iv_ad_level
									.setBackgroundResource(R.drawable.app_grade_1);
							break;
						case 2:
							iv_ad_level
									.setBackgroundResource(R.drawable.app_grade_2);
							break;
						case 3:
							iv_ad_level
									.setBackgroundResource(R.drawable.app_grade_3);
							break;
						case 4:
							iv_ad_level
									.setBackgroundResource(R.drawable.app_grade_4);
							break;
						case 5:
							iv_ad_level
									.setBackgroundResource(R.drawable.app_grade_5);
							break;
						}
						tv_title.setText(appdata.getName());
						tv_name.setText(appdata.getName());
						// With size 25 and version 1.2 this reads 大小：25MB | 版本：1.2.
						tv_sizeandvision.setText("大小："
								+ appdata.getSize() + "MB | 版本："
								+ appdata.getVersions());
						tv_desc.setText(appdata.getDescription());
						// The strip gets an adapter only when the reply lists image URLs;
						// otherwise it has none.
						if (appdata.getImgurls() != null) {
							imageListView.setAdapter(new GGImageAdapter(
									GGDetailsPage.this, appdata
											.getImgurls(), width));
						}
						imageListView.setFadingEdgeLength(0);
						imageListView.setSelection(0);
						// 点击下载按钮之后的操作
						btn_download.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								btn_download.setText("正在下载中...");
								// 生成需要下载的广告实体
								GGData adddata = new GGData();
								// getAid is a string in the reply; Integer.parseInt throws
								// NumberFormatException unless it is a plain integer.
								adddata.setAid(Integer.parseInt(appdata
										.getAid()));
								// 获得游戏名称
								adddata.setName(appdata.getName());
								// 获得游戏的下载地址
								adddata.setUrl(appdata.getWlink());
								// GGData is put in the intent under the key addata, which compiles
								// only because it is Serializable or Parcelable.
								Intent downloadIntent = new Intent(
										GGDetailsPage.this,
										DownloadServices.class);

								// 将广告实体携带进Service
								downloadIntent.putExtra("addata", adddata);
								// 开启下载服务
								startService(downloadIntent);

							}
						});
					}
                	  
                }, new Response.ErrorListener() {  
                    // On failure the page stays empty and says why.
                    @Override  
                    public void onErrorResponse(VolleyError error) { 
                    	ToastUtils.show(GGDetailsPage.this, "网络连接失败，请检查网络是否正常");
                    }  
                });
		// Lets Volley keep the reply in its cache, subject to the response's cache headers.
		jq.setShouldCache(true);
		mQueue.add(jq);
		// A screenshot tap opens ImagePreviewActivity at the tapped position over the whole URL
		// list.
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImagePreviewActivity.showImagePreview(
						GGDetailsPage.this, position, appdata.getImgurls());
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isWelcomeadv) {
					startActivity(new Intent(GGDetailsPage.this, MainPage.class));
				}
				GGDetailsPage.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics page that onPause closes under the same name, so the pair measures
		// time on this screen.
		MobclickAgent.onPageStart("GGDetailsPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);// 百度移动统计

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GGDetailsPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);// 百度移动统计
	}
}
