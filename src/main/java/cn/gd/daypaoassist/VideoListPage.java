/*
 * Shows a paged grid of entries filtered by the typeid query parameter, using the same layout and
 * adapter as the general list page. Page 1 is fetched as the page opens, and each 20-item page
 * after that when a scroll stops at the last row. Every Volley response sets next from the
 * server's flag, then sends its list and view updates through messageHandler as a HandlerMission.
 * pageNo, isIdle, next and tongyongList are shared by both loaders. Search input is passed on to
 * SearchPage instead of filtering here.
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

/**
 * 视频列表列表
 */
public class VideoListPage extends Activity {

	private GridView gridView;
	private ChuangGuanListAdapter tongyongAdapter;
	private RequestQueue mQueue;
	/**
	 * The one list behind the adapter; the first-page handler and the scroll handler both append
	 * to it.
	 */
	private List<NewsRaiders> tongyongList;
	private View loadingTishi;
	private RelativeLayout noResult;
	/**
	 * Blocks overlapping scroll loads while a page request is out; it is set true again when the
	 * page has been added or the request has failed.
	 */
	private boolean isIdle = true;
	private ImageView ivBack;
	/**
	 * Set from each response's "next" flag; once false, the scroll trigger stops asking. A missing
	 * flag only prints the error and keeps the old value, which starts as true.
	 */
	private boolean next = true;
	/**
	 * The "sid" extra, used as typeid in every URL and every search intent; it is 0 when the
	 * intent has no extras.
	 */
	private int sid;
	private String title;
	private RelativeLayout loadMoreView;
	/**
	 * Last page requested; initData always asks for page 1, so the first scroll load fetches page
	 * 2.
	 */
	private int pageNo = 1;
	/**
	 * Stays empty in this class and feeds only the scroll-loaded URLs; the first page uses the
	 * initData argument.
	 */
	private String keyword = "";
	private EditText et_search;
	private Button btn_search;
	private EditText searched;
	private ImageView cancle;
	
	private Handler messageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		// Tied to the main looper, so the missions sent from the network listeners are handled on
		// the UI thread's queue.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		
		// Looks up the views that initData's handlers and initClick's listeners depend on.
		initView();
		// The adapter is created only in this response handler, so a scroll load must not
		// finish before it.
		initData("");
		initClick();
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当手指松开，滚到底部自动加载数据
				if (view.getLastVisiblePosition() == (view.getCount() - 1)&&isIdle&&next) {// 如果当前页面总项数减一项等于滚动到最后一项
					isIdle = false;
					// Incremented before sending. A failure takes it back, so the next scroll asks
					// for the same page again.
					pageNo++;
					
					// Same endpoint as the first page, but with the current pageNo and the keyword
					// field.
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + sid + "&page=" + pageNo+"&keyword="+keyword;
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
									// Refreshes the adapter built by initData over this list;
									// isIdle is set true only afterwards, so another page cannot
									// start earlier.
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
							// Initial timeout of 5000 ms with a single retry, whose timeout Volley
							// raises to 10000 ms because of the 1.0 multiplier.
							return new DefaultRetryPolicy(5000, 1, 1.0F);
						}
					};
					// A repeated URL may be served from Volley's cache.
					jor.setShouldCache(true);
					mQueue.add(jor);
					
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Paired with finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(VideoListPage.this);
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
	 * Shown only when the first page fails: it hides the loading hint and shows the no-result
	 * layout through the same handler as the success path.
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
				// Hides the keyboard attached to the search field's window before the page closes.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the row from the grid's adapter and passes its aid, title and litpic to
				// NewsDetailActivity.
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(VideoListPage.this, NewsDetailActivity.class);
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
				Intent intent = new Intent(VideoListPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				// Tells SearchPage to filter by typeid, the same query parameter this page's URLs
				// use.
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hs) {
				if(hs){
					// Clearing focusability drops the focus, so no text is entered here; turning
					// touch-mode focus back on lets a later touch reach SearchPage again.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					
					Intent intent = new Intent(VideoListPage.this, SearchPage.class);
					intent.putExtra("typeid", sid);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		
		searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoListPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}
		
	/**
	 * 加载数据
	 */
	public void initData(String keyword) {
		// 加载通用列表数据
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + sid+"&keyword="+keyword;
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
						// Built once, on the first response, over the same list the scroll loader
						// adds to.
						tongyongAdapter = new ChuangGuanListAdapter(VideoListPage.this, tongyongList, "");
						
						// The loading row at the bottom appears only while the server says more
						// pages exist.
						if(next){
							loadMoreView.setVisibility(View.VISIBLE);
						}
						
						// With no entries, the grid is left without an adapter and the no-result
						// layout is shown.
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
				// A failed first request ends in the empty-result view; there is no retry from
				// this screen beyond Volley's own.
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
		// Closes the analytics page span opened by onPageStart in onResume.
		MobclickAgent.onPageEnd("VideoListPage");
        MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoListPage");
        MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
