/*
 * Checks FullScreenVideo, which start() builds with an optional "url" extra and runs through
 * setup. The first test drives the web view's chrome client by hand. Showing a custom view must
 * move it into videoLayout, hide nonVideoLayout and set both window flags. Hiding it must undo all
 * of that and call the callback. The second test checks that no extra means no load, and that the
 * back button finishes the activity.
 */
package cn.gd.daypaoassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.gd.daypaoassist.view.VideoEnabledWebView;
import cn.lorvaria.daypaoassist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {

	private static final String URL = "http://www.assist.example/video/1.html";

	private ActivityController<FullScreenVideo> start(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenVideo.class);
		// With a null url no extra is put at all, so the activity sees the key as missing rather
		// than empty.
		if (url != null) {
			intent.putExtra("url", url);
		}
		return Robolectric.buildActivity(FullScreenVideo.class, intent).setup();
	}

	@Test
	public void loadsTheUrlAndTogglesFullScreenThroughTheChromeClient() {
		FullScreenVideo activity = start(URL).get();
		// The web view id is looked up through com.geetest.sdk.R, not the app's own R class.
		WebView webView = (WebView) activity.findViewById(com.geetest.sdk.R.id.webView);
		assertTrue(webView instanceof VideoEnabledWebView);
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

		View nonVideo = activity.findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) activity.findViewById(R.id.videoLayout);
		WebChromeClient client = shadowOf(webView).getWebChromeClient();
		View video = new View(activity);
		// A one-element array lets the anonymous callback set a flag that the test reads after
		// onShowCustomView returns.
		final boolean[] hidden = new boolean[1];
		client.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			@Override
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		// Masking the window flags with both bits gives full only when both are set, and 0 only
		// when both are cleared. That lets one assertEquals cover each state.
		int full = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertSame(videoLayout, video.getParent());
		assertEquals(View.VISIBLE, videoLayout.getVisibility());
		assertEquals(View.INVISIBLE, nonVideo.getVisibility());
		assertEquals(full, activity.getWindow().getAttributes().flags & full);

		client.onHideCustomView();
		assertTrue(hidden[0]);
		assertEquals(0, videoLayout.getChildCount());
		assertEquals(View.VISIBLE, nonVideo.getVisibility());
		assertEquals(0, activity.getWindow().getAttributes().flags & full);
	}

	@Test
	public void backFinishesAndNoUrlLoadsNothing() {
		FullScreenVideo activity = start(null).get();
		assertNull(shadowOf((WebView) activity.findViewById(com.geetest.sdk.R.id.webView)).getLastLoadedUrl());
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
