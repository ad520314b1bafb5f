/*
 * Lists the articles of one category, given by the typeid and title extras, in a pull-to-refresh
 * list that loads ten entries per page through the shared Volley queue. GetDataTask only queues
 * the request; its response and error listeners wrap their UI work in a HandlerMission and post it
 * to a MessageHandler on the main looper, where newsList, pageNo and the list footer are updated.
 * Pull-down starts a replacing task, and once a page reports more data a footer click starts an
 * appending task. The search button, the field's focus and its click each open SearchPage with the
 * typeid instead of searching here.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.NewsRaidersAdapter;
import cn.gd.daypaoassist.data.NewsRaiders;
import cn.gd.daypaoassist.util.AppManager;
import cn.gd.daypaoassist.util.MessageHandler;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsListPage extends Activity {

	private DropDownListView listView;
	private NewsRaidersAdapter newsRaidersAdapter;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private ImageView btn_back,cancle;
	private ProgressBar proLoading;
	/**
	 * Page number placed in the next request URL; the response handler resets it to 1 on a refresh
	 * and raises it when the server reports another page.
	 */
	private int pageNo = 1;
	private int typeid;
	/**
	 * Written from the first element of the parsed response; true means another page is available.
	 */
	private boolean next = false;
	/**
	 * Shared with the adapter, so responses clear and append to this list in place rather than
	 * replacing it.
	 */
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private EditText searched;
	private String title;
	private Button btn_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		// Responses post their UI work through this handler so it runs on the main looper rather
		// than on Volley's callback path.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		// typeid picks the category in the URL and in the search intents; title is only used in
		// the error toast.
		typeid=bundle.getInt("typeid");
		title=bundle.getString("title");
		initView();
		// Built after initView because it needs the listView found there.
		newsRaidersAdapter=new NewsRaidersAdapter(this, newsList, listView, 0);
		listView.setAdapter(newsRaidersAdapter);
		initData();
		
		// The first load runs as a refresh, so a successful answer clears the list and installs
		// the footer listener.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
        searched=(EditText) findViewById(R.id.searched);
        btn_search=(Button) findViewById(R.id.btn_search);
        cancle=(ImageView) findViewById(R.id.cancle);
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        // Hides the keyboard before finishing so it does not stay on screen over the
		        // previous page.
		        imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
		        finish();
			}
		});
        
	}
	private void initData(){
		cancle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NewsListPage.this,SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
        searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The field takes no input here; gaining focus only forwards to SearchPage with
				// the same extras as the search button.
				if (hasFocus) {
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent=new Intent(NewsListPage.this,SearchPage.class);
					intent.putExtra("typeid", typeid);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
        searched.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NewsListPage.this,SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
			    // A refresh starts again from page 1; its answer replaces the entries in newsList.
			    pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
		
	}
	
    private String getUrl(int typeid){
        // The page size is fixed at 10 and pageNo is read at call time, so pageNo must hold the
        // wanted page before a task builds its URL.
        return "http://assistant-api.example/index.php?m=Article&a=lists&pageSize=10&page="+pageNo+"&typeid="+typeid;
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	/**
	 * Loads one page; isDropDown true means the answer replaces the current entries, false means
	 * they are appended.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			String raidersURL=getUrl(typeid);		
			JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, (JSONObject) null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {	
					final Object[] object = NetAddress.getNewsRaidersData(response);
					// object[0] is the more-pages flag and object[1] the list of entries parsed
					// from the response.
					next = (Boolean) object[0];
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {		
						@Override
						public void exec() {
							// A missing or empty page goes to the else branch: the footer reports
							// no more and both loading states end, with the list left as it was.
							if (object[1]!= null&& ((List<NewsRaiders>)object[1]).size() > 0) {	
								proLoading.setVisibility(View.GONE);
								if (isDropDown) {
									newsList.clear();
									// Reset here and incremented below, so a refresh that reports
									// more leaves pageNo at 2 and the next footer click fetches
									// page 2.
									pageNo = 1;
								}
								if (next) {
									pageNo++;
									if (isDropDown) {
										listView.setDropDownStyle(false);
										// The footer is configured only on a refresh; later
										// appends reuse the listener set here, each click starting
										// a new appending task.
										listView.setOnBottomStyle(true);
										listView.setHasMore(true);
										listView.setOnBottomListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												new GetDataTask(false).execute();
											}
										});
										newsList.addAll((List<NewsRaiders>)object[1]);
										// Month-day and time of the refresh, shown after the fixed
										// label text.
										SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于" + dateFormat.format(new Date()));
									} else {
										newsList
												.addAll((List<NewsRaiders>)object[1]);
										listView.onBottomComplete();
									}

								} else {
									// Last page: fewer than 8 entries also turns off the pull-down
									// style. Example: a final page of 5 entries turns it off, one
									// of 9 leaves it on.
									List<NewsRaiders> list=((List<NewsRaiders>)object[1]);
									if(list.size()<8)
										listView.setDropDownStyle(false);
									newsList.addAll(list);
									listView.setHasMore(false);
									listView.onBottomComplete();
									listView.onDropDownComplete();
								}					
							} else {
								listView.setHasMore(false);
								listView.onBottomComplete();
								listView.onDropDownComplete();
							}
						}
					};
					messageHandler.sendMessage(message);				
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Message message = Message.obtain();
					message.obj=new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							// Shows a fixed prefix followed by the category title from the extras.
							ToastUtils.show(NewsListPage.this, "没有"+title);
							proLoading.setVisibility(View.GONE);
							listView.onDropDownComplete();
							listView.onBottomComplete();
						}
					};
					messageHandler.sendMessage(message);					
				}
			}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// 5000 ms timeout with one retry; Volley grows the timeout by itself times the
					// 1.0 multiplier, so the retry waits 5000 + 5000 × 1.0 = 10000 ms.
					return new DefaultRetryPolicy(5000,1,1.0F);
				}
			};
			// Lets Volley answer from its cache when a stored response for this URL exists.
			jrequest.setShouldCache(true);	
		    mQueue.add(jrequest);		
			// Returns at once after queueing; the data reaches newsList later through the
			// listeners above, not through this return value.
			return newsList;
	    }
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage"); // 统计页面
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	
}
