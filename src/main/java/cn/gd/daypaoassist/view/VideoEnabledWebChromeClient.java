package cn.gd.daypaoassist.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that shows a page's full screen video in a separate layout: the custom view
 * given by the WebView is put into the video layout while the normal content is hidden, and a
 * callback is told whenever full screen is entered or left.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	/** 全屏状态切换的回调 */
	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;

	private boolean isVideoFullscreen;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * @param activityNonVideoView 非视频时显示的布局，全屏时隐藏
	 * @param activityVideoView 全屏时放置视频的布局
	 * @param loadingView 视频加载时显示的View，可为null
	 * @param webView 使用这个client的WebView
	 */
	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView,
			View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Kept so onHideCustomView can tell the WebView that its custom view is gone.
		videoViewCallback = callback;
		if (activityNonVideoView != null) {
			// INVISIBLE rather than GONE, so the normal content keeps its layout space while the
			// video covers it.
			activityNonVideoView.setVisibility(View.INVISIBLE);
		}
		if (activityVideoView != null) {
			activityVideoView.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			activityVideoView.setVisibility(View.VISIBLE);
		}
		// onHideCustomView does nothing while this is false.
		isVideoFullscreen = true;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// A hide with no prior show, or a second hide, changes no layout and calls neither
		// callback.
		if (!isVideoFullscreen) {
			return;
		}
		if (activityVideoView != null) {
			activityVideoView.setVisibility(View.INVISIBLE);
			// Drops the custom view, so the next show starts with an empty video layout.
			activityVideoView.removeAllViews();
		}
		if (activityNonVideoView != null) {
			activityNonVideoView.setVisibility(View.VISIBLE);
		}
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		// Cleared after use, so a later hide cannot call the old callback again.
		videoViewCallback = null;
		isVideoFullscreen = false;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}
}
