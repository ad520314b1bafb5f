/*
 * Searches the article titles of one column and lists the hits. The launching intent supplies the
 * filter name ("type") and its value ("typeid"), which stay fixed for the page's life and go into
 * every request. Each search hides the keyboard, asks Volley for the first 20 matching articles,
 * and hands the parsed list to show. show replaces the shared newsList and toggles the
 * empty-result text. A network error is shown the same way as zero hits.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.NewsRaidersAdapter;
import cn.gd.daypaoassist.data.NewsRaiders;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Searches the article titles of one column; "type" names the filter (typeid or arcenumid) and
 * "typeid" its value.
 */
public class SearchPage extends Activity {

	private EditText searched;
	private TextView noResult;
	private NewsRaidersAdapter adapter;
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	/**
	 * String form of the typeid extra; together with type it forms one query pair, for example
	 * typeid=12 when type is typeid.
	 */
	private String typeid;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		// typeid comes as an int from most pages and as a String from DZSPPage.
		typeid = String.valueOf(getIntent().getExtras().get("typeid"));
		// If this extra is missing, getStringExtra gives null and the query carries the text null
		// as the filter name.
		type = getIntent().getStringExtra("type");
		searched = (EditText) findViewById(R.id.searched);
		noResult = (TextView) findViewById(R.id.tv_none);
		ListView listView = (ListView) findViewById(R.id.listview);
		// The adapter shares newsList, so show only has to change that list and notify.
		adapter = new NewsRaidersAdapter(this, newsList, listView, 1);
		listView.setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only clears the field; the listed results stay until the next search.
		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searched.getText().toString().trim());
			}
		});
	}

	private void search(String keyword) {
		// The keyword arrives trimmed, so whitespace-only input ends here and no request is sent.
		if (keyword.length() == 0) {
			ToastUtils.show(this, "请输入关键字");
			return;
		}
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				searched.getWindowToken(), 0);
		// Always page 1 with pageSize 20, so at most 20 hits are listed and there is no paging.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&" + type + "="
				+ typeid + "&keyword=";
		try {
			// UTF-8 percent-encoding turns a Chinese keyword into %XX escapes; URLEncoder also
			// turns spaces into +.
			url += URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run; if it did, no
			// request would be made.
			return;
		}
		// Volley delivers both listeners on the main thread, so show can touch views directly.
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				show(NetAddress.getTujianData(response));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An error is shown as an empty result: the user sees the no-result text rather
				// than an error message.
				show(new ArrayList<NewsRaiders>());
			}
		}));
	}

	/**
	 * Replaces the list contents in place and shows the no-result view only for an empty list.
	 */
	private void show(List<NewsRaiders> found) {
		newsList.clear();
		newsList.addAll(found);
		adapter.notifyDataSetChanged();
		noResult.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
