package cn.gd.daypaoassist.webinterface;

import android.content.Context;

import cn.gd.daypaoassist.util.DataTypeMap;
import cn.gd.daypaoassist.util.NetAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches data on the calling thread, for systems without the request queue (SDK 13 and below).
 */
public class DataGeterImpl {

	/**
	 * The regular gift list, with the extra {name, value} params, handed to call as
	 * NetAddress.getCardGiftListData does; errorBackcall on failure.
	 */
	public void getCardGiftListDataOther(String[][] params, GetDataBackcall call, Context context) {
		// NetAddress.withParams appends the {name, value} pairs to this fixed list query.
		String url = NetAddress.withParams(DataTypeMap.NetHeadURL.NEW_HEAD_URL()
				+ "m=apizhushou&a=lists&kstate=4&pageSize=20&flag=i", params);
		JSONObject response;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 5 seconds each for connecting and for reading; a timeout ends in the catch and goes
			// to errorBackcall.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			response = new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			call.errorBackcall(e);
			return;
		}
		// Runs only after a parsed response, outside the try, so its exceptions are not turned
		// into errorBackcall.
		NetAddress.getCardGiftListData(call, response);
	}
}
