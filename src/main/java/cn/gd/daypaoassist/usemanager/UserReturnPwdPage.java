/*
 * Asks the server to send a password-reset mail to a registration email. The button trims the
 * field and shows a toast for any text that StringUtils.isEmail rejects. Otherwise it queues a
 * Volley request whose URL NetAddress.getUserReturnPwd builds from the address. The reply's
 * message is shown as a toast, and a failed request shows a network toast.
 */
package cn.gd.daypaoassist.usemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.StringUtils;
import cn.gd.daypaoassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 找回密码：向注册邮箱发送重置密码的邮件
 */
public class UserReturnPwdPage extends Activity {

	private EditText etEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_return_pwd_page);
		etEmail = (EditText) findViewById(R.id.et_returnpwd_email);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_returnpwd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so leading or trailing spaces do not fail the email check.
				String email = etEmail.getText().toString().trim();
				if (!StringUtils.isEmail(email)) {
					ToastUtils.show(UserReturnPwdPage.this, "请输入正确的注册邮箱!");
					return;
				}
				MainApplication.queue.add(new JsonObjectRequest(NetAddress.getUserReturnPwd(email), null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// The second element of the parsed reply is the message text shown
								// here; the first element is not read.
								ToastUtils.show(UserReturnPwdPage.this, (String) NetAddress.getUserRegistData(response)[1]);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(UserReturnPwdPage.this, "请检查网络是否正常");
							}
						}));
			}
		});
	}
}
