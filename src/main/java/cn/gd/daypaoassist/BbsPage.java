package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;

/**
 * The forum board of the "fid" extra in a WebView, signed in with the cookie saved at login.
 */
public class BbsPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		((TextView) findViewById(R.id.tv_title)).setText("论坛");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing "fid" extra gives fid=0 in the URL.
		String url = "http://pass.example/forum.php?mod=forumdisplay&fid="
				+ getIntent().getIntExtra("fid", 0);
		// LoginActivity keeps the login cookie (set by the passport host, which serves the forum too)
		// under these keys.
		SharedPreferences preferences = getSharedPreferences("daypaoassist", MODE_PRIVATE);
		// uid -1 means nobody has logged in, and then the page loads without the saved cookie.
		if (preferences.getInt("uid", -1) != -1) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// The cookie is set for this url before loadUrl, so the first page request already
			// carries it. Missing name or value give a bare "=", and a missing path falls back to
			// "/".
			cookieManager.setCookie(url, preferences.getString("name", "") + "=" + preferences.getString("value", "") + "; domain="
					+ preferences.getString("domain", "") + "; path=" + preferences.getString("path", "/"));
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
