package cn.gd.daypaoassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支持全屏播放视频的WebView：记住设置给它的WebChromeClient，
 * 以便查询当前是否处于视频全屏状态。
 */
public class VideoEnabledWebView extends WebView {

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		if (client instanceof VideoEnabledWebChromeClient) {
			videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
		} else {
			videoEnabledWebChromeClient = null;
		}
		super.setWebChromeClient(client);
	}

	/**
	 * 是否正在全屏播放视频
	 */
	public boolean isVideoFullscreen() {
		return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
	}
}
