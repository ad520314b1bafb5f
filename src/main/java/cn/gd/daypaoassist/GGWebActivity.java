package cn.gd.daypaoassist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;

/**
 * A web page (extras webtitle, weburl) shown inside the app.
 */
public class GGWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same web_page layout as BbsPage. Only the title and the URL come from the
		// intent.
		setContentView(R.layout.web_page);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("webtitle"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		// The page loads once, in onCreate. Nothing here reloads it later.
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
