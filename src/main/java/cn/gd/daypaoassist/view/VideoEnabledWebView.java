/*
 * A WebView with no behaviour of its own: each constructor passes straight to WebView's, and this
 * type is what VideoEnabledWebChromeClient's constructor takes.
 */
package cn.gd.daypaoassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 支持全屏播放视频的WebView，与VideoEnabledWebChromeClient一起使用。
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
