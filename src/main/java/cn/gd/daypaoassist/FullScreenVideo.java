/*
 * Loads the page whose address arrives in the url extra into a video-capable WebView and lets its
 * video go fullscreen inside this activity. VideoEnabledWebChromeClient is given the normal
 * layout, the video container and the WebView, and reports fullscreen changes through the callback
 * set in onCreate, which switches window flags and system UI to match. onResume and onPause
 * forward to the WebView and to Baidu statistics.
 */
package cn.gd.daypaoassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.view.VideoEnabledWebChromeClient;
import cn.gd.daypaoassist.view.VideoEnabledWebView;

import com.baidu.mobstat.StatService;

public class FullScreenVideo extends Activity{
	private VideoEnabledWebChromeClient webChromeClient;
	private VideoEnabledWebView webView;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testwebview);
		url = getIntent().getStringExtra("url");
		webView = (VideoEnabledWebView) findViewById(com.geetest.sdk.R.id.webView);
		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FullScreenVideo.this.finish();
			}
		});
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		webChromeClient =  new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView)
	    {
	        @Override
	        public void onProgressChanged(WebView view, int progress)
	        {
	            // 不处理加载进度
	        }
	    };
	    webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
	    {
	        @Override
	        @SuppressLint("NewApi")
	        public void toggledFullscreen(boolean fullscreen)
	        {
	            // 全屏时隐藏状态栏并保持屏幕常亮，退出全屏时恢复
	            if (fullscreen)
	            {
	            	// Starting from flags 0, the two ORs leave both FLAG_FULLSCREEN and
	            	// FLAG_KEEP_SCREEN_ON set; setAttributes is needed so the window applies the
	            	// changed parameters.
	            	WindowManager.LayoutParams attrs = getWindow().getAttributes();
	                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	                getWindow().setAttributes(attrs);
	                // The low-profile system UI flag needs API 14, so older devices get only the
	                // window flags.
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	                {
	                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	                }
	            }
	            else
	            {
	            	WindowManager.LayoutParams attrs = getWindow().getAttributes();
	                // AND with the complement clears just these two bits and leaves every other
	                // window flag as it was.
	                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
	                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	                getWindow().setAttributes(attrs);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	                {
	                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	                }
	            }

	        }
	    });
	    // Attached before loading, so the client is in place when the page starts.
	    webView.setWebChromeClient(webChromeClient);
	    // Without a url extra the view stays blank; the back button still closes the screen.
	    if (url != null) {
			webView.loadUrl(url);
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			// Resumes the WebView's paused processing, such as media playback, in step with the
			// activity; onPause below pauses it.
			webView.onResume();
		}
		 StatService.onResume(this);//百度移动统计
	}
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		 StatService.onPause(this);//百度移动统计
	}
}
