/*
 * Shows a paged grid of articles for the category id passed in the "sid" extra, fetching page 1
 * when the page opens and each further 20-item page when a scroll stops at the last row. Each
 * Volley response first sets next from the server's "next" flag, then wraps the list and view
 * updates in a MessageHandler.HandlerMission sent through messageHandler. tongyongList, pageNo,
 * isIdle and next are shared by the first-page loader and the scroll loader. initView has to run
 * before initData and initClick, because both use the views it finds. The search field and button
 * do not filter this grid; they open SearchPage.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.ChuangGuanListAdapter;
import cn.gd.daypaoassist.data.NewsRaiders;
import cn.gd.daypaoassist.util.AppManager;
import cn.gd.daypaoassist.util.MessageHandler;
import cn.gd.daypaoassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TongYongListPage extends Activity {

	private GridView gridView;
	private ChuangGuanListAdapter tongyongAdapter;
	private RequestQueue mQueue;
	/**
	 * One list shared with the adapter; both loaders append to it, so the adapter built on the
	 * first response shows later pages after notifyDataSetChanged.
	 */
	private List<NewsRaiders> tongyongList;
	private View loadingTishi;
	private RelativeLayout noResult;
	/**
	 * Guards the scroll trigger so a second page request is not sent while one is out. It is reset
	 * when the page has been added or the request has failed.
	 */
	private boolean isIdle = true;
	private ImageView ivBack;
	/**
	 * Taken from each response's "next" flag, and while it is false the scroll trigger sends
	 * nothing. If the flag is missing, the parse error is printed and the old value stays,
	 * starting from true.
	 */
	private boolean next = true;
	/**
	 * Category id from the "sid" extra; it stays 0 when the intent has no extras, and it goes into
	 * every request URL and every search intent.
	 */
	private int sid;
	private String title;
	private RelativeLayout loadMoreView;
	/**
	 * Number of the last page asked for; initData always fetches page 1, so the first scroll load
	 * asks for page 2.
	 */
	private int pageNo = 1;
	/**
	 * Only the scroll-loaded pages put this in their URL, and it stays empty in this class; the
	 * first page takes its keyword from the initData parameter instead.
	 */
	private String keyword = "";
	private EditText searched;
	private Button btn_search;
	private ImageView cancle;
	
    private Handler messageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		// Built on the main looper; every list and view change from the network listeners goes
		// through it as a HandlerMission.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		
		// initView has to come first, since the initData handlers and every listener set up in
		// initClick use the views it looks up.
		initView();
		initData("");
		initClick();
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 当手指松开，滚到底部自动加载数据
				if (view.getLastVisiblePosition() == (view.getCount() - 1)&&isIdle&&next) {// 如果当前页面总项数减一项等于滚动到最后一项
					isIdle = false;
					
					// The page number rises before the request is sent. A failed request takes it
					// back, so that page is asked for again on the next scroll.
					pageNo++;
					// Same endpoint as initData, but with the current page number and the field
					// keyword.
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&arcenumid=" + sid + "&page=" + pageNo+"&keyword="+keyword;
					JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							try {
								next = response.getBoolean("next");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									tongyongList.addAll(NetAddress.getTujianData(response));

									// 如果没有更多的数据了，去除底部的点点点
									if(!next){
										loadMoreView.setVisibility(View.GONE);
									}
									// The adapter wraps tongyongList, so this refresh shows the
									// appended rows; isIdle is reset only after that, so the next
									// scroll may load again.
									tongyongAdapter.notifyDataSetChanged();
									isIdle = true;
								}
							};
							messageHandler.sendMessage(message);
						}
													
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed later page leaves the grid as it is; the next scroll asks again.
							pageNo--;
							isIdle = true;
						}

					}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// 5000 ms initial timeout and one retry; with multiplier 1.0 Volley
							// raises the timeout to 10000 ms for that retry.
							return new DefaultRetryPolicy(5000, 1, 1.0F);
						}
					};
					// Lets Volley answer a repeated URL from its cache.
					jor.setShouldCache(true);
					mQueue.add(jor);
					
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Registers this page with AppManager; onDestroy makes the matching finishActivity call.
		AppManager.getAppManager().addActivity(TongYongListPage.this);
	}
			
	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
	}
	
	/**
	 * Failure view for the first page: it hides the loading hint and shows the no-result layout,
	 * going through messageHandler like the success path.
	 */
	public void errorLogView(){
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}
	
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard tied to the search field's window before the page
				// closes.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the tapped row through the grid's adapter and hands its aid, title and
				// litpic to the detail page.
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(TongYongListPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);

			}
		});
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TongYongListPage.this, SearchPage.class);
				// SearchPage gets this category's id and the name of the query parameter this page
				// filters by, arcenumid.
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "arcenumid");
				startActivity(intent);
			}
		});
		
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hs) {
				if(hs){
					// Turning focusability off clears the focus, so the field is never typed into
					// here; touch-mode focus is then turned back on, so the next touch opens
					// SearchPage again.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					
					Intent intent = new Intent(TongYongListPage.this, SearchPage.class);
					intent.putExtra("typeid", sid);
					intent.putExtra("type", "arcenumid");
					startActivity(intent);
				}
			}
		});
		
		searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TongYongListPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "arcenumid");
				startActivity(intent);
			}
		});
	}
		
	/**
	 * 加载数据
	 */
	public void initData(String keyword) {
		// 加载通用列表数据
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&arcenumid=" + sid+"&keyword="+keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				try {
					next = response.getBoolean("next");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						tongyongList.addAll(NetAddress.getTujianData(response)); 
						// The adapter is created only here, over the shared list; the scroll
						// loader's notifyDataSetChanged needs this step to have run first.
						tongyongAdapter = new ChuangGuanListAdapter(TongYongListPage.this, tongyongList, "");
						if(next){
							// The bottom loading row is shown only when the server reports more
							// pages; the scroll loader hides it once next turns false.
							loadMoreView.setVisibility(View.VISIBLE);
						}
						// An empty first page leaves the grid without an adapter and shows the
						// no-result layout instead.
						if(!tongyongAdapter.isEmpty()){
							gridView.setAdapter(tongyongAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						}else{
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				messageHandler.sendMessage(message);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a failed first page changes the screen; a failed later page just takes
				// pageNo back.
				errorLogView();
			}

		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here closes the onPageStart made in onResume, so the analytics time covers
		// only the span while the page is showing.
		MobclickAgent.onPageEnd("TongYongListPage");
        MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TongYongListPage");
        MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
