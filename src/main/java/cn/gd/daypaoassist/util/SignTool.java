package cn.gd.daypaoassist.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: MD5 of the parameters sorted by name as "k=v&k=v" followed by the key.
 */
public class SignTool {

	public static String signVerify(String key, Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		// The TreeMap sorts by name, so the caller's map order does not matter; e.g. {b=2, a=1}
		// with key "k" hashes "a=1&b=2k".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			// Values are signed as given, before any URL encoding.
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return Md5Tool.md5(text.append(key).toString());
	}
}
