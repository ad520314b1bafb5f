/*
 * Shows one news column, chosen by the typeid argument, as a paged list with pull-down refresh and
 * a tap-to-load footer. Every load runs a GetDataTask that builds a Volley GET for the current
 * pageNo and queues it. NetAddress parses the reply into a has-next flag and a list, and a mission
 * posted to a main-looper handler then updates newsList, the adapter and the list's header and
 * footer state. pageNo and next are shared between URL building and those missions: a refresh
 * resets pageNo to 1, and pageNo advances by one after each non-empty page except a final page
 * past page 1.
 */
package cn.gd.daypaoassist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.adapter.NewsRaidersAdapter;
import cn.gd.daypaoassist.data.NewsRaiders;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻列表界面,按栏目typeid分页拉取并显示数据
 */
@SuppressLint("ValidFragment")
public class NewsListPageFragment extends Fragment {

	private View view;
	private NewsRaidersAdapter newsRaidersAdapter;
	private ProgressBar proLoading;
	/**
	 * Built on the main looper; the response listeners hand their view work to it as a mission in
	 * Message.obj instead of touching views themselves.
	 */
	private Handler messageHandler;
	private DropDownListView listView;
	private ImageView btn_back;
	private TextView tvTitle;
	private String title;
	private int typeid;

	/**
	 * Page number placed in the next request URL; it starts at 1 and goes to 2 after the first
	 * non-empty load, so a footer tap then asks for page=2.
	 */
	private int pageNo = 1;
	/**
	 * Has-next flag taken from result[0] of the latest reply and read by the mission built for
	 * that same reply.
	 */
	private boolean next = false;
	/**
	 * The adapter is built over this same list, so items added or cleared here are what the list
	 * shows.
	 */
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private RequestQueue mQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化界面样式,数据,以及涉及的布局文件及布局类的对象实例
		view = View.inflate(getActivity(), R.layout.news_list_fragment, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		Bundle b = getArguments();
		// getInt gives 0 when the key is absent, and getArguments() must be non-null here or this
		// line throws.
		typeid = b.getInt("typeid");
		initView();

		// Created only after initView has looked up listView, which the adapter is given.
		newsRaidersAdapter = new NewsRaidersAdapter(getActivity(), newsList,
				listView, 1);
		listView.setAdapter(newsRaidersAdapter);
		initData();
		// 拉取数据的异步类方法
		new GetDataTask(true).execute();
		return view;
	}

	/**
	 * 初始化平时需要用到的一些布局文件实例_v
	 */
	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
	}

	/**
	 * 初始化数据的方法_v
	 */
	private void initData() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Reset before the task builds its URL, so a refresh always asks for page 1.
				pageNo = 1;
				// 拉取数据的异步类方法
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * 异步拉取数据类_v
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The URL takes pageNo as it is at this moment, so pageNo must be set before execute()
			// is called.
			String raidersURL = getUrl(typeid);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// 解析返回的数据
							final Object[] result = NetAddress
									.getNewsRaidersData(response);
							next = (boolean) result[0];
							// 界面相关的代码交由主线程执行
							Message message = Message.obtain();
							MessageHandler.HandlerMission missionLoad = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// On a later page with no next page, its items are appended and
									// the footer is closed. On page 1 this branch is skipped
									// even when next is false, so a single-page list still shows.
									if (!next && pageNo != 1) {
										newsList.addAll((List<NewsRaiders>) (result[1]));
										listView.setHasMore(false);
										listView.onBottomComplete();
									} else {
										if (result[1] != null
												&& ((List) result[1]).size() > 0) {

											proLoading.setVisibility(View.GONE);
											if (isDropDown) {
												newsList.clear();
												pageNo = 1;
											}
											// After a refresh this makes pageNo 2; after a footer
											// load of page 3 it becomes 4.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(false);
												listView.setOnBottomStyle(false);
												// The footer listener is only installed on a refresh
												// result; each tap starts a non-drop-down task for
												// the current pageNo.
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														// 拉取数据的异步类方法
														new GetDataTask(false)
																.execute();
													}
												});
												// newsList was cleared above, so a refresh replaces
												// the items shown.
												newsList.addAll((List<NewsRaiders>) (result[1]));
												SimpleDateFormat format = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												// 刷新完成,显示更新时间
												listView.onDropDownComplete("更新于"
														+ format.format(new Date()));


											} else {
												newsList.addAll((List<NewsRaiders>) (result[1]));
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}

										} else {

											// A null or empty page stops further footer loading.
											listView.setHasMore(false);
											listView.onBottomComplete();

											ToastUtils
													.show(getActivity(), "没有"
															+ title);
										}
									}
								}
							};
							message.obj = missionLoad;
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							MessageHandler.HandlerMission missionLoadA = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									ToastUtils.show(getActivity(), "没有" + title);
									proLoading.setVisibility(View.GONE);
									// Both completion calls run, so neither the header nor the
									// footer stays in its loading state, whichever one started the
									// request.
									listView.onDropDownComplete();
									listView.onBottomComplete();
								}
							};
							message.obj = missionLoadA;
							messageHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// Volley's DefaultRetryPolicy with a 5000 ms timeout, one retry and backoff
					// multiplier 1.0, so the retry waits up to 10000 ms.
					return new DefaultRetryPolicy(5000,
							1,
							1.0F); // 单位为ms
				}

			};

			jrequest.setShouldCache(true);
			mQueue.add(jrequest);

			// Returns as soon as the request is queued; results arrive later through the listeners
			// above, not through this return value.
			return newsList;
		}
	}

	/**
	 * 返回栏目列表的URL
	 */
	private String getUrl(int typeid) {

		// Ten items per page; page and typeid come from pageNo and the argument.
		return "http://news-api.example/index.php?m=Article&a=lists&pageSize=10&page="
				+ pageNo + "&typeid=" + typeid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度统计按页面统计方法：onResume中调用,用于获取时长、起始时间等
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计按页面统计方法：onPause中调用,用于获取时长、起始时间等
		StatService.onPause(this);

	}
}
