/*
 * Builds its whole screen in code: a black ViewPager with one ImageView per URL from the "urls"
 * extra, and a white "n/total" label overlaid at the bottom centre. Callers start it through
 * showImagePreview, which packs the start position and the URL list into the intent. Each page's
 * image is requested from the shared image cache when the pager creates that page.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, swiped one by one, opened at the tapped one.
 */
public class ImagePreviewActivity extends Activity {

	public static void showImagePreview(Context context, int position, List<String> urls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra("position", position);
		// The list is copied into an ArrayList because putStringArrayListExtra accepts only that
		// type.
		intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> urls = getIntent().getStringArrayListExtra("urls");
		final TextView index = new TextView(this);
		index.setTextColor(Color.WHITE);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView that is added to the container and returned as the
				// page key, which is why isViewFromObject compares by identity and destroyItem
				// removes that same view.
				ImageView image = new ImageView(ImagePreviewActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				MainApplication.IMAGE_CACHE.get(urls.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index.setText((position + 1) + "/" + urls.size());
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// Zero-based positions are shown one-based: position 2 of 5 URLs reads "3/5". Setting the
		// label here makes it correct before any swipe.
		index.setText((position + 1) + "/" + urls.size());
		FrameLayout root = new FrameLayout(this);
		root.addView(pager);
		root.addView(index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}
}
