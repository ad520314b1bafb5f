/*
 * Supplies one ImageView per image URL. Each view is a third of the given width wide and is filled
 * from the shared image cache.
 */
package cn.gd.daypaoassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.gd.daypaoassist.MainApplication;

import java.util.List;

/**
 * An app's screenshots in a row, each a third of the screen wide.
 */
public class GGImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> urls;
	/**
	 * Full width in pixels; each cell takes width / 3, for example 360 when width is 1080.
	 */
	private final int width;

	public GGImageAdapter(Context context, List<String> urls, int width) {
		this.context = context;
		this.urls = urls;
		this.width = width;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is: its size and padding were set when it was created, and
		// only its image is reloaded.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setPadding(4, 4, 4, 4);
			image.setLayoutParams(new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Runs for new and recycled views alike, so a reused view is pointed at the URL for this
		// position.
		MainApplication.IMAGE_CACHE.get(urls.get(position), image);
		return image;
	}
}
