package cn.gd.daypaoassist.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.data.GiftData;
import cn.gd.daypaoassist.data.HDData;
import cn.gd.daypaoassist.data.LoveData;
import cn.gd.daypaoassist.data.NewsRaiders;
import cn.gd.daypaoassist.webinterface.GetDataBackcall;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Addresses of the site's API and the parsers of its answers.
 */
public class NetAddress {

	/** An article list answer as {next (Boolean), the page's articles}. */
	public static Object[] getNewsRaidersData(JSONObject response) {
		// A missing "next" means there is no further page.
		return new Object[] { response.optBoolean("next", false), getTujianData(response) };
	}

	/** The articles of an article list answer; empty when it has none. */
	public static List<NewsRaiders> getTujianData(JSONObject response) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray data = response.optJSONArray("data");
		// A missing or non-array "data" gives an empty list.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			NewsRaiders news = new NewsRaiders();
			news.setAid(item.optString("aid"));
			news.setTitle(item.optString("title"));
			news.setShortTitle(item.optString("shorttitle"));
			// litpic stays null, not "", when absent, so callers can tell "no picture" apart.
			news.setLitpic(item.optString("litpic", null));
			news.setPubdate(item.optString("pubdate"));
			list.add(news);
		}
		return list;
	}

	/** An article view answer as {the article (NewsRaiders), its HTML body}; null when none. */
	public static Object[] getArticleView(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		// Any status but 1 means there is no article.
		if (response.optInt("status") != 1 || data == null) {
			return null;
		}
		NewsRaiders news = new NewsRaiders();
		news.setAid(data.optString("aid"));
		news.setTitle(data.optString("title"));
		news.setLitpic(data.optString("litpic", null));
		news.setPubdate(data.optString("pubdate"));
		return new Object[] { news, data.optString("body") };
	}

	/** The banner articles, each with its ad when the slot carries one. */
	public static List<HDData> getBannerData(JSONObject response) {
		List<HDData> list = new ArrayList<HDData>();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			HDData banner = new HDData();
			// Here aid is an int; a non-numeric aid becomes 0.
			banner.setAid(item.optInt("aid"));
			banner.setTitle(item.optString("title"));
			banner.setLitpic(item.optString("litpic", null));
			JSONObject ad = item.optJSONObject("ggdata");
			if (ad != null) {
				// Slots without "ggdata" leave the banner's ad unset.
				banner.setGgdata(getGGData(ad));
			}
			list.add(banner);
		}
		return list;
	}

	/** An ad object: aid, url, name, litpic, token. */
	public static GGData getGGData(JSONObject ad) {
		GGData data = new GGData();
		data.setAid(ad.optInt("aid"));
		// url stays null when absent; DownloadServices refuses a GGData without url.
		data.setUrl(ad.optString("url", null));
		data.setName(ad.optString("name"));
		data.setLitpic(ad.optString("litpic", null));
		data.setToken(ad.optString("token"));
		return data;
	}

	/** The register address; the values come ready for a query string. */
	public static String getUserRegist(String[][] params) {
		// Values are appended exactly as given; withParams does not encode them.
		return withParams("http://pass.example/index.php?m=api5&a=register", params);
	}

	/** An account answer (register, forgotten password) as {status (Integer), msg}. */
	public static Object[] getUserRegistData(JSONObject response) {
		return new Object[] { response.optInt("status"), response.optString("msg") };
	}

	/** The address that mails a new password to a registered email. */
	public static String getUserReturnPwd(String email) {
		// The email is percent-encoded here, unlike the values passed through withParams.
		return "http://pass.example/index.php?m=api5&a=getpwd&email=" + Uri.encode(email);
	}

	/** The user's avatar picture. */
	public static String getUserInfoFace(int uid) {
		return "http://pass.example/avatar.php?uid=" + uid + "&size=middle";
	}

	/**
	 * A gift list answer handed to callback as {list, hasNext (Boolean), errcode (Integer: -1 wrong
	 * time, -2 wrong key, else 0), msg}; a claimed gift's code shows as its reward.
	 */
	public static void getCardGiftListData(GetDataBackcall callback, JSONObject response) {
		// Gifts of this list are of type 0.
		callback.backcall(getGiftList(response, 0));
	}

	/** The recommended gift list, as getCardGiftListData; its gifts are of type 1. */
	public static void getCardGiftListDataMy(GetDataBackcall callback, JSONObject response) {
		callback.backcall(getGiftList(response, 1));
	}

	/**
	 * Queues a gift list request whose answer goes to callback as getCardGiftListData hands it on,
	 * a failure to errorBackcall. With login headers the answer belongs to one user and is not
	 * cached.
	 */
	public static void requestCardGiftList(String url, final Map<String, String> headers,
			final GetDataBackcall callback) {
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				getCardGiftListData(callback, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.errorBackcall(error);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Without login headers Volley's default headers are sent.
				return headers != null ? headers : super.getHeaders();
			}
		};
		// Answers sent with a login cookie belong to one user, so they are kept out of Volley's
		// shared cache.
		request.setShouldCache(headers == null);
		MainApplication.queue.add(request);
	}

	private static Object[] getGiftList(JSONObject response, int type) {
		List<GiftData> list = new ArrayList<GiftData>();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			GiftData gift = new GiftData();
			gift.setAid(item.optInt("aid"));
			gift.setDname(item.optString("dname"));
			gift.setTitle(item.optString("title"));
			// A present "code" marks a claimed gift; e.g. code "AB12" shows as "激活码:AB12" in place
			// of the reward.
			gift.setReward(item.has("code") ? "激活码:" + item.optString("code") : item.optString("reward"));
			gift.setIcon(item.optString("icon", null));
			gift.setStatus(item.optInt("status"));
			gift.setType(type);
			list.add(gift);
		}
		int status = response.optInt("status");
		// Only -1 and -2 reach callers as errcodes; every other status, success or not, becomes 0.
		return new Object[] { list, response.optBoolean("next", false), status == -1 || status == -2 ? status : 0,
				response.optString("msg") };
	}

	/** The saved login cookie as a request header: the gift site's proof of the login. */
	public static Map<String, String> getLoginHeaders(Context context) {
		SharedPreferences p = context.getSharedPreferences("daypaoassist", Context.MODE_PRIVATE);
		Map<String, String> headers = new HashMap<String, String>();
		// Without a saved login both parts are empty and the header is just "=".
		headers.put("Cookie", p.getString("name", "") + "=" + p.getString("value", ""));
		return headers;
	}

	/** The address that updates a friends-board notice; the values come ready for a query string. */
	public static String getLoveUpdate(String[][] params) {
		return withParams("http://api.assist.example/index.php?m=love&a=update", params);
	}

	/** The address of an advertised app's details. */
	public static String getAppdetail(String[][] params) {
		return withParams("http://api.example/index.php?m=ad&a=detail", params);
	}

	/** The base address followed by each {name, value} as "&name=value". */
	public static String withParams(String base, String[][] params) {
		StringBuilder url = new StringBuilder(base);
		for (String[] param : params) {
			// Each pair starts with "&", so base must already hold a query; e.g. "x?a=b" with
			// {{"c","1"}} gives "x?a=b&c=1". Values holding "&", "=" or spaces must be encoded by
			// the caller.
			url.append('&').append(param[0]).append('=').append(param[1]);
		}
		return url.toString();
	}

	/** A notice update answer as {status (Integer), msg}. */
	public static Object[] getLoveData(JSONObject response) {
		// Same layout as the account answers.
		return getUserRegistData(response);
	}

	/** A friends-board list answer as {next (Boolean), the notices}. */
	public static Object[] getLoveListData(JSONObject response) {
		List<LoveData> list = new ArrayList<LoveData>();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			LoveData love = new LoveData();
			love.setId(item.optString("id"));
			love.setType(item.optString("type"));
			love.setNumber(item.optString("number"));
			love.setSex(item.optString("sex"));
			love.setNick(item.optString("nick"));
			love.setIntroduce(item.optString("introduce"));
			love.setSenddata(item.optString("senddata"));
			list.add(love);
		}
		// The order is {next, list} here, the reverse of the gift list's {list, next, ...}.
		return new Object[] { response.optBoolean("next", false), list };
	}
}
