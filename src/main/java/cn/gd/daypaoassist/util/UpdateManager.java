/*
 * Fetches the newest version's JSON with a Volley request and compares its versionCode with the
 * installed one. When the server's version is newer, it shows a dialog whose download button hands
 * a GGData holding versionName and url to DownloadServices.
 */
package cn.gd.daypaoassist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.data.GGData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Asks the site for the newest version; a newer one is offered for download.
 */
public class UpdateManager {

	/**
	 * Created on first use by getUpdateManager. The instance holds no state, so one shared
	 * instance serves every caller.
	 */
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param showIfLatest true when the user asked: then "latest" and failures are told too.
	 */
	public void checkAppUpdate(final Context context, final boolean showIfLatest, String url) {
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// For example, server 12 against installed 11 opens the dialog. A missing
				// versionCode reads as 0.
				if (response.optInt("versionCode") > currentVersionCode(context)) {
					showUpdateDialog(context, response);
				} else if (showIfLatest) {
					ToastUtils.show(context, "当前已是最新版本");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showIfLatest) {
					ToastUtils.show(context, "检查更新失败，请检查网络");
				}
			}
		}));
	}

	private int currentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields 0, so any positive server version then counts as newer.
			return 0;
		}
	}

	private void showUpdateDialog(final Context context, JSONObject response) {
		final GGData data = new GGData();
		data.setName(response.optString("versionName"));
		data.setUrl(response.optString("url"));
		new AlertDialog.Builder(context).setTitle("发现新版本 " + data.getName())
				.setMessage(response.optString("desc"))
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "addata" key and the GGData type are what DownloadServices reads.
						// That service takes the file name from the data's aid, which this code
						// leaves unset.
						context.startService(new Intent(context, DownloadServices.class).putExtra("addata", data));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
