/*
 * Pages through the friend-message list ten at a time. getData builds the page URL, and
 * NetAddress.getLoveListData turns the answer into a has-more flag and a LoveData list, which is
 * appended to the list field the adapter reads. A pull-down reloads page 1 and replaces the list,
 * and the bottom control appends the next page. The my-notices button opens MyLoveNoticeActivity
 * when a uid is stored, else LoginActivity.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.LoveAdapter;
import cn.gd.daypaoassist.data.LoveData;
import cn.gd.daypaoassist.usemanager.LoginActivity;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.view.DropDownListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 交友留言板：所有玩家的留言，下拉刷新，“更多”加载下一页；可进入我的留言。
 */
public class LoveActivity extends Activity {

	private DropDownListView listView;
	private ProgressBar proLoading;
	private LoveAdapter adapter;
	private List<LoveData> list = new ArrayList<LoveData>();
	/**
	 * pageNo is the last page loaded successfully. It only advances in the success listener, so a
	 * failed request leaves the next page number unchanged.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_activity);
		listView = (DropDownListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				getData(true);
			}
		});
		listView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(false);
			}
		});
		adapter = new LoveAdapter(this, list, listView);
		listView.setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_mynotice).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 未登录先去登录
				boolean login = getSharedPreferences("daypaoassist", MODE_PRIVATE).getInt("uid", -1) != -1;
				startActivity(new Intent(LoveActivity.this, login ? MyLoveNoticeActivity.class : LoginActivity.class));
			}
		});
		getData(true);
	}

	/** A drop-down loads page 1 afresh; otherwise the next page is appended. */
	private void getData(final boolean isDropDown) {
		// With pageNo 3, a bottom load asks for page 4, while a pull-down always asks for page 1.
		final int page = isDropDown ? 1 : pageNo + 1;
		String url = "http://api.assist.example/index.php?m=love&a=lists&pageSize=10&page=" + page;
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(JSONObject response) {
				Object[] result = NetAddress.getLoveListData(response);
				if (isDropDown) {
					// The list is cleared only on a pull-down, so appended pages keep earlier
					// rows. The clear happens only once an answer arrives, so a failed refresh
					// leaves the old rows in place.
					list.clear();
				}
				list.addAll((List<LoveData>) result[1]);
				pageNo = page;
				proLoading.setVisibility(View.GONE);
				// result[0] from getLoveListData is passed as the list's has-more flag for its
				// bottom control.
				listView.setHasMore((Boolean) result[0]);
				listView.onBottomComplete();
				if (isDropDown) {
					listView.onDropDownComplete("更新于" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				proLoading.setVisibility(View.GONE);
				listView.onBottomComplete();
				listView.onDropDownComplete();
				ToastUtils.show(LoveActivity.this, "留言加载失败");
			}
		});
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}
}
