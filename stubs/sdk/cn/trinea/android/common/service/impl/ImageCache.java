// Stand-in for the Trinea android-common image cache (not served by any registry): called members only.
// Keeps up to 64 bitmaps in memory (least recently used dropped first), loads missing ones over
// HTTP on a background thread, and can save them to / read them back from an SQLite table.
package cn.trinea.android.common.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageCache {
	private static final int MAX_IMAGES = 64;
	private static final int TIMEOUT_MS = 5000;
	private static final String DB_NAME = "image_cache.db";
	private static final String TABLE = "image_cache";

	private final Map<String, Bitmap> images = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MAX_IMAGES;
				}
			});
	// The url last asked for each view, so a late download does not overwrite a newer image.
	private final Map<View, String> wanted = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageCache-loader");
			t.setDaemon(true);
			return t;
		}
	});
	private Handler mainHandler;

	public ImageCache() {
	}

	/**
	 * Shows the image for imageUrl on view (an ImageView). Returns true if it was in memory and
	 * was set at once; otherwise starts a download that sets it later, and returns false.
	 */
	public boolean get(final String imageUrl, final View view) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return false;
		}
		if (view != null) {
			wanted.put(view, imageUrl);
		}
		Bitmap cached = images.get(imageUrl);
		if (cached != null) {
			show(view, cached);
			return true;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				if (bitmap == null) {
					return;
				}
				images.put(imageUrl, bitmap);
				if (view == null) {
					return;
				}
				mainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (imageUrl.equals(wanted.get(view))) {
							show(view, bitmap);
						}
					}
				});
			}
		});
		return false;
	}

	/** How many images are in memory. */
	public int getSize() {
		return images.size();
	}

	/** Writes every image in memory (url and PNG bytes) under tag into the database. */
	public void saveDataToDb(Context context, String tag) {
		List<Map.Entry<String, Bitmap>> entries;
		synchronized (images) {
			entries = new ArrayList<Map.Entry<String, Bitmap>>(images.entrySet());
		}
		DbHelper helper = new DbHelper(appContext(context));
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			try {
				for (Map.Entry<String, Bitmap> e : entries) {
					Bitmap bitmap = e.getValue();
					if (bitmap == null || bitmap.isRecycled()) {
						continue;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put("tag", tag);
					values.put("url", e.getKey());
					values.put("data", out.toByteArray());
					db.replace(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			helper.close();
		}
	}

	/** Reads the images saved under tag back into memory. */
	public void initData(Context context, String tag) {
		DbHelper helper = new DbHelper(appContext(context));
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query(TABLE, new String[] { "url", "data" }, "tag = ?",
					new String[] { tag }, null, null, null);
			try {
				while (c.moveToNext()) {
					String url = c.getString(0);
					byte[] data = c.getBlob(1);
					if (url == null || data == null) {
						continue;
					}
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						images.put(url, bitmap);
					}
				}
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}

	private synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private static Context appContext(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (tag TEXT, url TEXT, data BLOB, PRIMARY KEY (tag, url))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
