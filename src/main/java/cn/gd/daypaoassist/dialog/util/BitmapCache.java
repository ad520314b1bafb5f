/*
 * Gives Volley's ImageLoader an in-memory LRU cache keyed by the URL it passes.
 */
package cn.gd.daypaoassist.dialog.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache in memory, bounded to 10 MB of bitmaps.
 */
public class BitmapCache implements ImageLoader.ImageCache {

	/**
	 * The capacity is in bytes because sizeOf returns bytes: 10 * 1024 * 1024 = 10485760.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Row bytes times height. For example, a 100 by 100 ARGB_8888 bitmap counts 400 * 100
			// = 40000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
