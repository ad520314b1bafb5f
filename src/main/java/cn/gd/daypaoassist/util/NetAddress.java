package cn.gd.daypaoassist.util;

import android.net.Uri;

import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.data.HDData;
import cn.gd.daypaoassist.data.LoveData;
import cn.gd.daypaoassist.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Addresses of the site's API and the parsers of its answers.
 */
public class NetAddress {

	/** An article list answer as {next (Boolean), the page's articles}. */
	public static Object[] getNewsRaidersData(JSONObject response) {
		return new Object[] { response.optBoolean("next", false), getTujianData(response) };
	}

	/** The articles of an article list answer; empty when it has none. */
	public static List<NewsRaiders> getTujianData(JSONObject response) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			NewsRaiders news = new NewsRaiders();
			news.setAid(item.optString("aid"));
			news.setTitle(item.optString("title"));
			news.setShortTitle(item.optString("shorttitle"));
			news.setLitpic(item.optString("litpic", null));
			news.setPubdate(item.optString("pubdate"));
			list.add(news);
		}
		return list;
	}

	/** The banner articles, each with its ad when the slot carries one. */
	public static List<HDData> getBannerData(JSONObject response) {
		List<HDData> list = new ArrayList<HDData>();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			HDData banner = new HDData();
			banner.setAid(item.optInt("aid"));
			banner.setTitle(item.optString("title"));
			banner.setLitpic(item.optString("litpic", null));
			JSONObject ad = item.optJSONObject("ggdata");
			if (ad != null) {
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
		data.setUrl(ad.optString("url", null));
		data.setName(ad.optString("name"));
		data.setLitpic(ad.optString("litpic", null));
		data.setToken(ad.optString("token"));
		return data;
	}

	/** The register address; the values come ready for a query string. */
	public static String getUserRegist(String[][] params) {
		StringBuilder url = new StringBuilder("http://pass.example/index.php?m=api5&a=register");
		for (String[] param : params) {
			url.append('&').append(param[0]).append('=').append(param[1]);
		}
		return url.toString();
	}

	/** An account answer (register, forgotten password) as {status (Integer), msg}. */
	public static Object[] getUserRegistData(JSONObject response) {
		return new Object[] { response.optInt("status"), response.optString("msg") };
	}

	/** The address that mails a new password to a registered email. */
	public static String getUserReturnPwd(String email) {
		return "http://pass.example/index.php?m=api5&a=getpwd&email=" + Uri.encode(email);
	}

	/** The user's avatar picture. */
	public static String getUserInfoFace(int uid) {
		return "http://pass.example/avatar.php?uid=" + uid + "&size=middle";
	}

	/** The address that updates a friends-board notice; the values come ready for a query string. */
	public static String getLoveUpdate(String[][] params) {
		StringBuilder url = new StringBuilder("http://api.assist.example/index.php?m=love&a=update");
		for (String[] param : params) {
			url.append('&').append(param[0]).append('=').append(param[1]);
		}
		return url.toString();
	}

	/** A notice update answer as {status (Integer), msg}. */
	public static Object[] getLoveData(JSONObject response) {
		return new Object[] { response.optInt("status"), response.optString("msg") };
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
		return new Object[] { response.optBoolean("next", false), list };
	}
}
