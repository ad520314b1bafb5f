/*
 * Shows the app name followed by " V" and the installed version name, with a back button that
 * closes the screen.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.tv_title)).setText("关于");
		String version = "";
		// If looking up this app's own package throws NameNotFoundException, version stays empty
		// and the label ends in a bare " V".
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + version);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
