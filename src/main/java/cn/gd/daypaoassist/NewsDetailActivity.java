/*
 * Shows one article fetched by its aid and lets the user save it to the collect table in
 * collect.db, which CollectListPage also reads through openCollectDb. The title and litpic from
 * the intent are shown first; the article answer overwrites them and sets pubdate. collect()
 * stores the latest values, so collecting before the answer arrives stores an empty pubdate.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.data.NewsRaiders;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.StringUtils;
import cn.gd.daypaoassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * One article (extras aid, title, litpic): title, date and HTML body; the collect button keeps it
 * in the local collection.
 */
public class NewsDetailActivity extends Activity {

	private String aid, title, litpic, pubdate = "";
	private TextView tvTitle, tvDate;
	private WebView webView;

	/** The local collection database, with its table made when missing. */
	static SQLiteDatabase openCollectDb(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("collect.db", MODE_PRIVATE, null);
		// The create statement does nothing when the table already exists, so every caller can
		// open the database through here without any other setup.
		db.execSQL("create table if not exists collect (aid integer, title text, litpic text, pubdate text)");
		return db;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		Bundle bundle = getIntent().getExtras();
		// aid is read with getString, so the intent must carry it as a string extra; an int extra
		// would come back null.
		aid = bundle.getString("aid");
		title = bundle.getString("title");
		litpic = bundle.getString("litpic");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		webView = (WebView) findViewById(R.id.webview);
		tvTitle.setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		String url = "http://api.example/index.php?m=Article&a=view&aid=" + aid;
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Object[] article = NetAddress.getArticleView(response);
				// getArticleView returns null when the answer holds no article; then only the
				// server's msg is toasted and the intent's title stays on screen.
				if (article == null) {
					ToastUtils.show(NewsDetailActivity.this, response.optString("msg"));
					return;
				}
				NewsRaiders news = (NewsRaiders) article[0];
				title = news.getTitle();
				pubdate = news.getPubdate();
				// A missing litpic in the answer keeps the one from the intent, which is what
				// collect() would store.
				if (news.getLitpic() != null) {
					litpic = news.getLitpic();
				}
				tvTitle.setText(title);
				tvDate.setText(StringUtils.friendly_time(pubdate));
				// The body HTML in article[1] is loaded as data rather than fetched from a URL.
				webView.loadDataWithBaseURL(null, (String) article[1], "text/html", "utf-8", null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(NewsDetailActivity.this, "文章加载失败");
			}
		}));
	}

	private void collect() {
		SQLiteDatabase db = openCollectDb(this);
		Cursor cursor = db.rawQuery("select aid from collect where aid = ?", new String[] { aid });
		// aid is bound as a query parameter, and moveToFirst is true when any row already has this
		// aid, so this method stores an article at most once.
		boolean collected = cursor.moveToFirst();
		cursor.close();
		if (collected) {
			ToastUtils.show(this, "已经收藏过了");
		} else {
			db.execSQL("insert into collect (aid, title, litpic, pubdate) values (?, ?, ?, ?)",
					new Object[] { aid, title, litpic, pubdate });
			ToastUtils.show(this, "收藏成功");
		}
		db.close();
	}
}
