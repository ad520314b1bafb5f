/*
 * Fetches the stored user's friend messages and shows them through LoveNoticeAdapter in a
 * DropDownListView set up with setDropDownStyle(false). reGetData replaces the contents of the
 * shared list on each answer and notifies the adapter. It runs on create and whenever an edit
 * returns RESULT_OK, and it is public so other code can call it through the static field.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.LoveNoticeAdapter;
import cn.gd.daypaoassist.data.LoveData;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.view.DropDownListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的留言：当前用户的留言，可刷新或编辑。
 */
public class MyLoveNoticeActivity extends Activity {

	/** The screen while it lives, so a row's refresh can reload it. */
	public static MyLoveNoticeActivity myLoveNoticeActivity;

	private LoveNoticeAdapter adapter;
	private List<LoveData> list = new ArrayList<LoveData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_love_notice);
		myLoveNoticeActivity = this;
		DropDownListView listView = (DropDownListView) findViewById(R.id.listview);
		listView.setDropDownStyle(false);
		adapter = new LoveNoticeAdapter(this, list, listView);
		listView.setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reGetData();
	}

	/** Loads the user's notices again. */
	public void reGetData() {
		// uid is -1 when no login is stored; it is put into the URL unchanged.
		int uid = getSharedPreferences("daypaoassist", MODE_PRIVATE).getInt("uid", -1);
		JsonObjectRequest request = new JsonObjectRequest("http://api.assist.example/index.php?m=love&a=my&uid=" + uid,
				null, new Response.Listener<JSONObject>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(JSONObject response) {
						// The same list object is cleared and refilled rather than replaced, so
						// the adapter stays bound to the data it was given.
						list.clear();
						list.addAll((List<LoveData>) NetAddress.getLoveListData(response)[1]);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(MyLoveNoticeActivity.this, "留言加载失败");
					}
				});
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK triggers a reload, whatever the request code; LoveMotifyActivity sets it
		// only after a successful save.
		if (resultCode == RESULT_OK) {
			reGetData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only while it still points at this instance, so a newer instance
		// created before this one is destroyed stays registered.
		if (myLoveNoticeActivity == this) {
			myLoveNoticeActivity = null;
		}
	}
}
