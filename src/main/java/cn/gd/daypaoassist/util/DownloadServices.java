/*
 * Runs one download per start command. The GGData passed as the serializable extra "addata"
 * supplies the address, name and id, and a new thread writes the file into the app's files
 * directory. The main-thread handler then either shows a failure toast or opens the package
 * installer on the file. Each start stops itself through its own startId once its result is
 * handled.
 */
package cn.gd.daypaoassist.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import cn.gd.daypaoassist.data.GGData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app of the GGData handed over as "addata" into the app's storage, then offers to
 * install it.
 */
public class DownloadServices extends Service {

	/**
	 * Bound to the main looper so the toast and the installer start run on the UI thread, not on
	 * the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent, a missing extra or a missing address ends this start at once without
		// starting a thread.
		final GGData data = intent == null ? null : (GGData) intent.getSerializableExtra("addata");
		if (data == null || data.getUrl() == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Toast.makeText(this, "开始下载" + data.getName(), Toast.LENGTH_SHORT).show();
		new Thread() {
			@Override
			public void run() {
				final File file = download(data);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (file == null) {
							Toast.makeText(DownloadServices.this, data.getName() + "下载失败", Toast.LENGTH_SHORT).show();
						} else {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						}
						stopSelf(startId);
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** The downloaded file, or null when the download failed. */
	private File download(GGData data) {
		File dir = new File(getFilesDir(), "download");
		// The file is named by the ad id, so downloading the same id again overwrites the earlier
		// file.
		File file = new File(dir, "app" + data.getAid() + ".apk");
		HttpURLConnection connection = null;
		try {
			dir.mkdirs();
			connection = (HttpURLConnection) new URL(data.getUrl()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			// Removes a partly written file so that a failed download leaves no file behind; the
			// finally block still disconnects afterwards.
			file.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
