/*
 * Fetches one article list page through the app's Volley queue, then checks NetAddress's parsing
 * of it and ChuangGuanListAdapter's rows, including the image load.
 */
package cn.gd.daypaoassist;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gd.daypaoassist.adapter.ChuangGuanListAdapter;
import cn.gd.daypaoassist.data.NewsRaiders;
import cn.gd.daypaoassist.util.NetAddress;
import cn.lorvaria.daypaoassist.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {

	private final List<NewsRaiders> list = new ArrayList<NewsRaiders>();
	/**
	 * A one-element holder the anonymous listeners can assign: the parsed page result on success,
	 * or the VolleyError on failure. fetch waits until it is non-null.
	 */
	private final Object[] page = new Object[1];

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private void fetch(String url) {
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				page[0] = NetAddress.getNewsRaidersData(response);
				// Both parsers read the same response: the page result goes to page[0] and the
				// articles are added to list.
				list.addAll(NetAddress.getTujianData(response));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				page[0] = error;
			}
		}));
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return page[0] != null;
			}
		}, 10000);
	}

	@Test
	public void servedArticlesShowInChuangGuanRowsWithTheirPictures() {
		fetch("http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&arcenumid=3198");
		assertEquals(20, list.size());
		// page[0] is cast to Object[], so an error response fails the test here.
		assertEquals(Boolean.TRUE, ((Object[]) page[0])[0]);
		assertEquals("319801", list.get(0).getAid());

		Application app = RuntimeEnvironment.getApplication();
		ChuangGuanListAdapter adapter = new ChuangGuanListAdapter(app, list, "");
		assertEquals(20, adapter.getCount());
		// A null convertView and parent make the adapter inflate the row itself.
		View row = adapter.getView(0, null, null);
		assertEquals(list.get(0).getShortTitle(), ((TextView) row.findViewById(R.id.iv_tongyong_title)).getText().toString());
		final ImageView icon = (ImageView) row.findViewById(R.id.iv_tongyong_icon);
		// The picture arrives asynchronously; a drawable showing up means the row's image URL was
		// fetched.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return icon.getDrawable() != null;
			}
		}, 10000);
	}
}
