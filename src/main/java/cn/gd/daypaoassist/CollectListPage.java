/*
 * Reads every row of the local collect table into CollectData objects and lists them through
 * CollectAdapter, making a placeholder text visible when no rows come back. The database is opened
 * through NewsDetailActivity.openCollectDb, so the table exists even before anything has been
 * collected.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.CollectAdapter;
import cn.gd.daypaoassist.data.CollectData;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected articles, newest first; a tap opens the article.
 */
public class CollectListPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<CollectData> list = new ArrayList<CollectData>();
		SQLiteDatabase db = NewsDetailActivity.openCollectDb(this);
		// rowid grows with each insert, so descending order puts the latest collected article
		// first; the column order here fixes the cursor indexes 0 to 3 read below.
		Cursor cursor = db.rawQuery("select aid, title, litpic, pubdate from collect order by rowid desc", null);
		while (cursor.moveToNext()) {
			CollectData data = new CollectData();
			data.setAid(cursor.getInt(0));
			data.setTitle(cursor.getString(1));
			data.setLitpic(cursor.getString(2));
			data.setPubdate(cursor.getString(3));
			list.add(data);
		}
		cursor.close();
		// Both are closed before the adapter is built, since every row has already been copied
		// into the list.
		db.close();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new CollectAdapter(this, list, listView, 0));
		TextView none = (TextView) findViewById(R.id.tv_none);
		none.setText("还没有收藏文章");
		none.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
