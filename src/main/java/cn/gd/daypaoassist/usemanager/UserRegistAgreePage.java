/*
 * Shows the user registration agreement from a fixed layout; the back button only closes the page,
 * returning to whatever opened it.
 */
package cn.gd.daypaoassist.usemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorvaria.daypaoassist.R;

/**
 * 用户注册协议
 */
public class UserRegistAgreePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist_agree_page);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
