/*
 * Shows gift packs in one list: a short recommended list is fetched first and its items are kept,
 * then page 1 of the main list is fetched and appended after them. Replies are parsed by
 * NetAddress into an Object[] of list, has-next flag, error code and message and handed to one of
 * three GetDataBackcall objects, which post HandlerMission objects to a main-looper handler for
 * their view changes. On API 14 and up the main list goes through the shared Volley queue, with
 * requests tagged by this fragment so onDestroy can cancel them, while older systems fetch on a
 * plain thread through DataGeterImpl. Scrolling to the end loads further pages, and a failed first
 * load shows a broken-network view whose refresh button retries.
 */
package cn.gd.daypaoassist.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.adapter.GiftAdapter;
import cn.gd.daypaoassist.data.GiftData;
import cn.gd.daypaoassist.util.AnimationUtil;
import cn.gd.daypaoassist.util.DataTypeMap;
import cn.gd.daypaoassist.util.MessageHandler;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.gd.daypaoassist.webinterface.DataGeterImpl;
import cn.gd.daypaoassist.webinterface.GetDataBackcall;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼包界面
 */
@SuppressLint("ValidFragment")
public class RecGiftFragment extends Fragment {

	private View view;
	private ListView lv_gift;
	private ProgressBar progressBarLoading;
	private View loadMoreView, gift_loadMoreView;
	private RelativeLayout tv_more;
	private TextView tv_noResult;
	/**
	 * Gates scroll paging: it is set false while a page loads, then to the server's has-next flag,
	 * and back to true when a page request fails.
	 */
	private boolean isHaveNextPage = true;
	private int pageNumber = 1;// 当前加载到第几页
	private GiftAdapter giftAdapter;
	/**
	 * Main-looper handler; the callbacks post their view changes to it as HandlerMission objects.
	 */
	private Handler handler;
	private View brokenNetView;
	private ImageView brokeView;
	private RelativeLayout rl_content;
	private boolean isAddBrokenNetView1 = false;// 刷新异常的view是否被添加至布局
	private String keywordEncode = "";
	/**
	 * The one backing list for the adapter: recommended items first, then each main page appended
	 * in order.
	 */
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private RequestQueue queue;
	private boolean isFirstLoad = true;
	/**
	 * Handles the first main-list page; errcode -1 and -2 each put their string in tv_noResult
	 * instead of showing the list.
	 */
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errorMessage = ((String) ((Object[]) option)[3]);

			Message msg = Message.obtain();
			MessageHandler.HandlerMission message = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					progressBarLoading.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);

					if (errcode == -1) {// 时间不对
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);
					} else if (errcode == -2) {// key值不对
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);
					} else if (list != null && list.size() != 0) {
						giftDataList.addAll(list);
						if (isHaveNextPage) {
							// Added before setAdapter below, the order ListView needs before API
							// 19.
							lv_gift.addFooterView(loadMoreView);
						}
						giftAdapter = new GiftAdapter(getActivity(),
								giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoading.setVisibility(View.GONE);
						// brokeView is non-null only once the broken-network view has been
						// inflated, so a successful retry stops its animation and removes it.
						if (brokeView != null) {
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView1 = false;
						}
					} else {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					}
				}

			};

			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			MessageHandler.HandlerMission action = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					// showErrorView posts again, so the view change happens in a second mission.
					showErrorView();
				}
			};
			message.obj = action;
			handler.sendMessage(message);
		}
	};

	/**
	 * Handles the recommended list: except for error codes -1 and -2, which stop with a message,
	 * its items are appended and then the main list is requested.
	 */
	private final GetDataBackcall getDataBackCallMy = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errorMessage = ((String) ((Object[]) option)[3]);

			Message msg = Message.obtain();
			MessageHandler.HandlerMission message = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					progressBarLoading.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);

					if (errcode == -1) {// 时间不对
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);
					} else if (errcode == -2) {// key值不对
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);
					} else {
						giftDataList.addAll(list);
						getGiftData();
					}
				}
			};
			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			MessageHandler.HandlerMission action = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					// A failure while handling the recommended list still goes on to the main
					// list.
					getGiftData();
				}
			};
			message.obj = action;
			handler.sendMessage(message);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		// loadMoreView is the footer that the callbacks add to and remove from lv_gift.
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();
		setEncode();
		// A new view (e.g. after paging away and back) loads both lists from the start.
		giftDataList.clear();
		pageNumber = 1;
		// Only the recommended request starts here; it leads to getGiftData on success or failure.
		getGiftDataMy();
		return view;
	}

	private void getGiftDataMy() {
		String url = getUrlMy();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						NetAddress.getCardGiftListDataMy(getDataBackCallMy,
								response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure on the recommended list goes straight to the main
						// list.
						getGiftData();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000,
						1,
						1.0F); // 单位为ms
			}
		};
		// Tagged so queue.cancelAll(this) in onDestroy drops it.
		jsonObjectRequest.setTag(this);
		queue.add(jsonObjectRequest);
	}

	private void initView() {

		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);
		progressBarLoading = (ProgressBar) view.findViewById(R.id.progress_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);
		tv_more = (RelativeLayout) gift_loadMoreView
				.findViewById(R.id.gift_load_more);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGiftData();
			}
		});
		// 取消滚动时列表边缘的渐隐效果
		lv_gift.setFadingEdgeLength(0);
		// Hidden until the first main page arrives with items, or until a refresh tap in the
		// broken-network view.
		lv_gift.setVisibility(View.GONE);

		lv_gift.setOnScrollListener(scrollListener);

	}

	/**
	 * Returns keyword URL-encoded as UTF-8, or an empty string when the encoding is refused.
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}

	private void getGiftData() {
		// API 14 and up use the shared Volley queue; older releases fetch through DataGeterImpl on
		// a worker thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			String url = getUrl();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							NetAddress.getCardGiftListData(getDataBackCall,
									response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A Volley failure on the first page shows the broken-network view.
							showErrorView();
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(5000,
							1,
							1.0F); // 单位为ms
				}
			};
			jsonObjectRequest.setTag(this);
			queue.add(jsonObjectRequest);
		} else {
			// 低版本系统在线程中获取数据
			initData235(rl_content);
		}
	}

	/**
	 * Carries no page number, so every call fetches the same single recommended page.
	 */
	private String getUrlMy() {
		// 推荐礼包列表的URL
		return DataTypeMap.NetHeadURL.NEW_HEAD_URL()
				+ "m=apizhushou&a=lists&kstate=4&did=453414&pageSize=4";
	}

	private void initData235(final RelativeLayout content) {
		new Thread() {

			@Override
			public void run() {
				// Checked on the worker thread; when offline the broken-network view is shown and
				// no request is made.
				if (NetTool.isConnecting(getActivity())) {
					getDataBackCall(getDataBackCall);
				} else {
					// 无网络连接,显示断网界面
					showErrorView();
				}
			}
		}.start();
	}

	private void getDataBackCall(GetDataBackcall call) {
		DataGeterImpl dataGeter = new DataGeterImpl();
		// The fetch runs on the calling thread, a worker thread at both call sites, and its result
		// goes to call.
		dataGeter.getCardGiftListDataOther(new String[][] {}, call, getActivity());

	}

	private String getUrl() {
		// Twenty items per page; the page comes from pageNumber, which is 1 for the first load.
		return "http://gift-api.example/index.php?m=apizhushou&a=lists&kstate=4&pageSize=20&flag=i&page="
				+ pageNumber;
	}

	private void setEncode() {
		// 对关键词进行URL编码
		try {
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到最后一项且还有下一页时加载下一页
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& isHaveNextPage) {
				pageNumber++;
				// No further page is asked for until this one has answered.
				isHaveNextPage = false;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
					String url = getUrl();
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
							url, null, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									NetAddress.getCardGiftListData(
											scrollDataBackCall, response);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Runs on the request queue's delivery thread. The page
									// is taken back, so the next scroll asks for it again.
									pageNumber--;
									isHaveNextPage = true;
									Toast.makeText(getActivity(),
											"数据访问有异常, 请稍后再试",
											Toast.LENGTH_LONG).show();
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							return new DefaultRetryPolicy(
									5000,
									1,
									1.0F); // 单位为ms
						}
					};
					jsonObjectRequest.setTag(RecGiftFragment.this);
					queue.add(jsonObjectRequest);
				} else {
					new Thread() {
						@Override
						public void run() {
							// Older releases page on a worker thread through the same
							// DataGeterImpl path as the first load.
							getDataBackCall(scrollDataBackCall);
						}
					}.start();

				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

	/**
	 * Handles pages after the first: it appends to giftDataList and refreshes the existing
	 * adapter, so giftAdapter must already exist from the first-page callback.
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		// Errors while paging only take the page back here. The scroll error listener shows the
		// toast instead.
		@Override
		public void errorBackcall(Object option) {
			pageNumber--;
			isHaveNextPage = true;
		}

		@Override
		public void backcall(final Object option) {
			// Set from the reply even when errcode is -1 or -2, so an error reply whose flag is
			// false also stops paging.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errorMessage = ((String) ((Object[]) option)[3]);
			Message msg = Message.obtain();
			MessageHandler.HandlerMission message = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					if (errcode == -1) {// 时间不对
						Toast.makeText(getActivity(),
								getString(R.string.different_time),
								Toast.LENGTH_LONG).show();
					} else if (errcode == -2) {// key值不对
						Toast.makeText(getActivity(),
								getString(R.string.invalid_key),
								Toast.LENGTH_LONG).show();
					} else {
						giftDataList
								.addAll(((List<GiftData>) ((Object[]) option)[0]));
						if (!isHaveNextPage) {
							// The footer is removed once the server reports no further page, and
							// isHaveNextPage, now false, keeps paging stopped.
							lv_gift.removeFooterView(loadMoreView);
						}
						giftAdapter.notifyDataSetChanged();
					}
				}

			};

			msg.obj = message;
			handler.sendMessage(msg);
		};
	};

	/**
	 * Posts its own mission, so callers on worker threads such as initData235 reach the views only
	 * through the handler.
	 */
	private void showErrorView() {

		// 如果初始化异常 屏幕空白 是否添加断网界面(刷新)
		Message msg = Message.obtain();
		MessageHandler.HandlerMission message = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoading.setVisibility(View.GONE);
					initBrokenNetView();
					if (!isAddBrokenNetView1) {
						// Added only once, tracked by isAddBrokenNetView1, sized to rl_content's
						// width and height at that moment; later failures only hide the list and
						// toast again.
						rl_content.addView(brokenNetView, new ViewGroup.LayoutParams(
								rl_content.getWidth(), rl_content.getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常",
							Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		msg.obj = message;
		handler.sendMessage(msg);
	}

	private void initBrokenNetView() {

		// 显示刷新的view
		if (brokenNetView == null) {

			// Inflated once and reused, so the same view is removed and re-added across failures.
			brokenNetView = getActivity().getLayoutInflater().inflate(
					R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView
					.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnimationUtil.loadanim(brokeView, getActivity(),
							R.anim.xuanzhuan);
					// The list is shown at once, and the request's callback hides it again on a
					// failure or an empty page.
					lv_gift.setVisibility(View.VISIBLE);
					// 再次重启请求方法

					getGiftData();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with this fragment, which covers the three Volley requests
		// built here.
		queue.cancelAll(this);
		// Drops missions still queued, so none of them reaches the views after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecGiftFragment"); // 页面统计结束
		// 百度统计按页面统计方法：onPause中调用,用于获取时长、起始时间等
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecGiftFragment"); // 统计页面
		// 百度统计按页面统计方法：onResume中调用,用于获取时长、起始时间等
		StatService.onResume(this);
	}
}
