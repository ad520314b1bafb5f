package cn.gd.daypaoassist;

import android.app.Application;

import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.PersistentCookieStore;
import cn.gd.daypaoassist.util.WecInterface;
import cn.trinea.android.common.service.impl.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The application: the shared request queues, the login cookie store, the image cache and the
 * start-page ad.
 */
public class MainApplication extends Application {

	public static MainApplication gApp;
	/** Requests that need no login. */
	public static RequestQueue queue;
	/** The HTTP client behind cookiequeue; it keeps the cookies the login answer sets. */
	public static DefaultHttpClient httpclient;
	public static PersistentCookieStore cookieStore;
	/** Requests that carry the login cookie. */
	public static RequestQueue cookiequeue;
	public static final ImageCache IMAGE_CACHE = new ImageCache();
	/** The start-page ad, once it has been fetched. */
	public static GGData lorvariaAdone;

	@Override
	public void onCreate() {
		super.onCreate();
		gApp = this;
		queue = Volley.newRequestQueue(this);
		httpclient = new DefaultHttpClient();
		cookieStore = new PersistentCookieStore(this);
		// cookiequeue goes through httpclient, so cookies set by the login answer stay in that
		// client and go out with later cookiequeue requests. queue has its own default stack
		// without them.
		cookiequeue = Volley.newRequestQueue(this, new HttpClientStack(httpclient));
		// initData needs a Context, so it runs here even though the cache itself is created
		// statically.
		IMAGE_CACHE.initData(this, "IMAGE_CACHE");
	}

	/** Fetches the start-page ad into lorvariaAdone; success() when there is one, else failed(). */
	public void initAdvertisementStartPage(final WecInterface callback) {
		String url = "http://api.example/index.php?m=ad&a=view&id=750";
		queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// Only status 3 with a data object counts as an ad. Any other answer, or a network
				// error, clears lorvariaAdone and calls failed(), so every path ends in exactly
				// one callback.
				if (response.optInt("status") == 3 && data != null) {
					lorvariaAdone = NetAddress.getGGData(data);
					callback.success();
				} else {
					lorvariaAdone = null;
					callback.failed();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lorvariaAdone = null;
				callback.failed();
			}
		}));
	}
}
