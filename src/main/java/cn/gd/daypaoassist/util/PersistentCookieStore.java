/*
 * Keeps cookies in memory in a ConcurrentHashMap and mirrors each change into SharedPreferences.
 * The entry "names" holds the comma-joined map keys, and each cookie is stored as JSON under
 * "cookie_" plus its key. The constructor rebuilds the map from those entries and drops expired
 * cookies. Every add, expiry sweep and clear writes both the map and the stored entries, so the
 * two stay in step.
 */
package cn.gd.daypaoassist.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store kept in SharedPreferences, so that the login cookie outlives the process.
 */
public class PersistentCookieStore implements CookieStore {

	private static final String PREFS = "CookiePrefsFile";
	private static final String NAMES = "names";
	private static final String PREFIX = "cookie_";

	/**
	 * Keyed by cookie name followed by domain, so a cookie of the same name on another domain is a
	 * separate entry.
	 */
	private final ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String names = prefs.getString(NAMES, "");
		for (String name : names.split(",")) {
			String text = prefs.getString(PREFIX + name, null);
			if (text != null) {
				Cookie cookie = decode(text);
				if (cookie != null) {
					cookies.put(name, cookie);
				}
			}
		}
		clearExpired(new Date());
	}

	@Override
	public void addCookie(Cookie cookie) {
		// For example, name "sid" and domain "a.example" give the key "sida.example", stored under
		// "cookie_sida.example". Adding an already expired cookie acts as a delete of that key.
		String key = cookie.getName() + cookie.getDomain();
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
		} else {
			cookies.put(key, cookie);
		}
		SharedPreferences.Editor editor = prefs.edit();
		// The names list is rewritten on every call, so a reload after a restart finds exactly the
		// keys now in the map.
		editor.putString(NAMES, join());
		if (cookies.containsKey(key)) {
			editor.putString(PREFIX + key, encode(cookie));
		} else {
			editor.remove(PREFIX + key);
		}
		editor.commit();
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = prefs.edit();
		// The concurrent map's iterator tolerates the removals made inside this loop.
		for (String name : cookies.keySet()) {
			if (cookies.get(name).isExpired(date)) {
				cookies.remove(name);
				editor.remove(PREFIX + name);
				cleared = true;
			}
		}
		if (cleared) {
			editor.putString(NAMES, join());
		}
		editor.commit();
		return cleared;
	}

	@Override
	public void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String name : cookies.keySet()) {
			editor.remove(PREFIX + name);
		}
		editor.remove(NAMES).commit();
		cookies.clear();
	}

	private String join() {
		StringBuilder names = new StringBuilder();
		for (String name : cookies.keySet()) {
			names.append(names.length() > 0 ? "," : "").append(name);
		}
		return names.toString();
	}

	private static String encode(Cookie cookie) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			json.put("version", cookie.getVersion());
			if (cookie.getExpiryDate() != null) {
				json.put("expiry", cookie.getExpiryDate().getTime());
			}
			return json.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	private static Cookie decode(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// A missing name makes getString throw, so such an entry decodes to null and the
			// constructor skips it.
			BasicClientCookie cookie = new BasicClientCookie(json.getString("name"),
					json.optString("value", null));
			cookie.setDomain(json.optString("domain", null));
			cookie.setPath(json.optString("path", null));
			cookie.setVersion(json.optInt("version"));
			// A cookie saved without an expiry date is restored without one.
			if (json.has("expiry")) {
				cookie.setExpiryDate(new Date(json.getLong("expiry")));
			}
			return cookie;
		} catch (JSONException e) {
			return null;
		}
	}
}
