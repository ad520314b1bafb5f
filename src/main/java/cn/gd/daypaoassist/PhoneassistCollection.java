/*
 * Fetches the ad list and shows each entry as an icon and a name in a grid; tapping an entry
 * starts GGDetailsPage with that entry's aid. The grid's adapter is an anonymous BaseAdapter over
 * the games list. That list starts empty and is filled by the response listener, which then calls
 * notifyDataSetChanged to redraw the grid. Icons come through the shared image cache.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gd.daypaoassist.adapter.ViewHolder;
import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.lorvaria.daypaoassist.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recommended games in a grid; a tap opens the game's details.
 */
public class PhoneassistCollection extends Activity {

	/**
	 * The adapter and the response listener share this list; the code here only appends to it.
	 */
	private final List<GGData> games = new ArrayList<GGData>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneassist_collection);
		((TextView) findViewById(R.id.tv_title)).setText("游戏推荐");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.gv_games);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return games.size();
			}

			@Override
			public Object getItem(int position) {
				return games.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is, and only a missing one is inflated from
				// chuangguan_list_item; in both cases the icon and title are rewritten for this
				// position.
				View row = convertView != null ? convertView
						: View.inflate(PhoneassistCollection.this, R.layout.chuangguan_list_item, null);
				MainApplication.IMAGE_CACHE.get(games.get(position).getLitpic(),
						ViewHolder.<ImageView>get(row, R.id.iv_tongyong_icon));
				ViewHolder.<TextView>get(row, R.id.iv_tongyong_title).setText(games.get(position).getName());
				return row;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhoneassistCollection.this, GGDetailsPage.class);
				intent.putExtra("aid", games.get(position).getAid());
				startActivity(intent);
			}
		});
		MainApplication.queue.add(new JsonObjectRequest("http://api.example/index.php?m=ad&a=lists", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONArray data = response.optJSONArray("data");
						// The null check in the loop condition means a missing or non-array data
						// field adds nothing and leaves the grid empty.
						for (int i = 0; data != null && i < data.length(); i++) {
							games.add(NetAddress.getGGData(data.optJSONObject(i)));
						}
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure nothing is added, so the grid stays empty and only this toast
						// tells the user why.
						ToastUtils.show(PhoneassistCollection.this, "网络连接失败，请检查网络是否正常");
					}
				}));
	}
}
