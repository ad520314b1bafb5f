/*
 * A splash step: it waits for MainApplication to finish setting up the start-page advertisement,
 * then opens StartPage whether that setup succeeded or failed.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.util.WecInterface;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class TransitionActivity extends Activity {

	/**
	 * Makes jump act only once. It is cleared after the first jump and in onDestroy, so a late or
	 * repeated callback never starts StartPage a second time or after this activity is gone.
	 */
	private boolean isgoing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);

		getImageAdForNet();
	}

	private void getImageAdForNet() {
		MainApplication.gApp.initAdvertisementStartPage(new WecInterface() {
			@Override
			public void success() {
				// Success and failure both move on, so a failed ad load never keeps the user on
				// this screen.
				jump();
			}

			@Override
			public void failed() {
				jump();
			}
		});
	}

	private void jump() {
		if (isgoing) {
			Intent intent = new Intent(TransitionActivity.this, StartPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.show,
					R.anim.exit);
			finish();
			isgoing = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isgoing = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TransitionActivity"); // 保证 onPageStart
		MobclickAgent.onResume(this); // 保证 onResume 调用
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TransitionActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
