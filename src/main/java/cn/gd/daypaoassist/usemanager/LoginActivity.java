/*
 * Signs a user in with a username and password, pre-filling the fields from the "daypaoassist"
 * preferences and posting a signed form through the cookie-aware Volley queue. A response with a
 * status of 1 or more counts as success. It copies the HTTP client's cookies into the persistent
 * store, saves the remember and auto-login choices along with the name, uid and login time, and
 * hands the account to the Cyan SDK. On the main thread it then broadcasts a local login action
 * and finishes. The progress dialog field doubles as a guard: while it is showing, further login
 * taps return early. Registration is opened for a result so that new credentials can be filled
 * back in.
 */
package cn.gd.daypaoassist.usemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.util.AppManager;
import cn.gd.daypaoassist.util.CustomRequest;
import cn.gd.daypaoassist.util.Md5Tool;
import cn.gd.daypaoassist.util.MessageHandler;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.NetTool;
import cn.gd.daypaoassist.util.PersistentCookieStore;
import cn.gd.daypaoassist.util.SignTool;
import cn.gd.daypaoassist.util.TelephoneUtils;
import cn.gd.daypaoassist.util.ToastUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText txtUserName;
	private SharedPreferences preferences;
	/**
	 * Obtained once in onCreate and reused, so setLoginData can stage many values and write them
	 * with a single commit.
	 */
	private SharedPreferences.Editor ed;//SharedPreferences编辑器
	private EditText txtUserPwd;
	private ImageView back_btn;
	private CheckBox cb_remember;// 记住用户名和密码
	private CheckBox cb_autoLogin;// 自动登录
	private TextView btnRegist;
	private TextView tvFogatepwd;
	private Button btnLogin;
	private ProgressDialog mProDialog;
	private RequestQueue queue;
	private LocalBroadcastManager localBroadcastManager;// 本地广播，用于发送登录广播
	private Handler messageHandler;// 主线程消息处理
	/**
	 * Set when the instance is constructed, not when the login button is pressed.
	 */
	private long time = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Runs each posted HandlerMission on the main looper, so toasts and finish() queued from
		// network callbacks happen on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;

		// 获取SharedPreferences对象
		preferences = getSharedPreferences("daypaoassist", MODE_PRIVATE);
		ed = preferences.edit();

		findView();
		initView();

		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	private void findView() {
		txtUserName = (EditText) findViewById(R.id.usermanage_username);
		txtUserPwd = (EditText) findViewById(R.id.usermanage_passwd);
		cb_remember = (CheckBox) findViewById(R.id.check_rememberpwd);
		cb_autoLogin = (CheckBox) findViewById(R.id.check_autologin);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		btnRegist = (TextView) findViewById(R.id.usermanage_btn_reg);
		btnLogin = (Button) findViewById(R.id.usermanage_btn_login);
		tvFogatepwd = (TextView) findViewById(R.id.tv_login_fogatepwd);
	}

	/**
	 * Must run after findView, because every listener set up here dereferences the views that
	 * findView looks up.
	 */
	private void initView() {
		// 填入上次保存的用户名，没有则为空
		txtUserName.setText(preferences.getString("userName", ""));
		// Swaps the hint on focus: gaining focus stashes the current hint in the view tag and
		// clears it, and losing focus restores it from the tag. Restoring depends on an earlier
		// focus gain having set that tag.
		txtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					txtUserName.setHint(txtUserName.getTag().toString());
				} else {
					String textHint = txtUserName.getHint().toString();
					txtUserName.setTag(textHint);
					txtUserName.setHint("");
				}
			}
		});
		txtUserPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					txtUserPwd.setHint(txtUserPwd.getTag().toString());
				} else {
					String textHint = txtUserPwd.getHint().toString();
					txtUserPwd.setTag(textHint);
					txtUserPwd.setHint("");
				}

			}
		});
		// 判断是否记住了密码
		if (preferences.getBoolean("isRemember", false)) {
			txtUserPwd.setText(preferences.getString("password", ""));
		}

		/* 设置退出按钮的监听事件 */
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/* 设置注册按钮的监听事件 */
		btnRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到新页面
				Intent intent = new Intent(LoginActivity.this, UserRegistPage.class);
				// Request code 0 is ignored later; onActivityResult switches on the result code
				// alone.
				startActivityForResult(intent, 0);
			}
		});

		/* 设置忘记密码的监听事件 */
		tvFogatepwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, UserReturnPwdPage.class));
			}
		});

		/* 设置登陆按钮的监听事件 */
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order (empty name, then empty password), and only input with both
				// fields non-empty reaches the network code.
				if (txtUserName.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "用户名不能为空！", Toast.LENGTH_LONG).show();
				} else if (txtUserPwd.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
				} else {
					// 等待进度对话框
					if (mProDialog == null) {
						// The first tap creates a cancelable, indeterminate dialog. Later taps
						// reuse it and return early if it is still showing, so a visible dialog
						// means a request is already in flight.
						mProDialog = ProgressDialog.show(LoginActivity.this, null, "正在登录,请稍等...", true, true);
					} else {
						if (mProDialog.isShowing()) {
							return;
						}
						mProDialog.show();
					}

					if (NetTool.isConnecting(LoginActivity.this)) { // 判断网络是否连接
						try {
							URLEncoder.encode(txtUserName.getText().toString(), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// 登录接口地址
						String url = "http://pass.example/index.php?m=api5&a=login&type=3";

						// The body argument is null because the form fields come from the
						// getParams override below, which reads the text fields when Volley builds
						// the request body.
						CustomRequest jor = new CustomRequest(Request.Method.POST , url , null , new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								setLoginData(response);
							}
						}, new Response.ErrorListener(){

							@Override
							public void onErrorResponse(VolleyError error) {
								// Clears the dialog field so the next tap creates a fresh dialog,
								// and re-enables the button.
								btnLogin.setClickable(true);
						        if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Toast.makeText(LoginActivity.this, "请检查网络是否正常,登录失败", Toast.LENGTH_LONG).show();
							}
							
						}){
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								// The timestamp is in Unix seconds; for example, 1700000000123 ms
								// becomes "1700000000". The sign is computed over the map before
								// "sign" is added, so it covers only the five other fields.
								Map<String, String> map = new HashMap<String, String>();
								map.put("username", txtUserName.getText().toString());
								map.put("password", txtUserPwd.getText().toString());
								map.put("signid", Md5Tool.getprisignid());
								map.put("imei", TelephoneUtils.getImei(getApplicationContext()));
								map.put("timestamp", (System.currentTimeMillis() / 1000) + "");
								String signstr = SignTool.signVerify("YOUR_SIGN_KEY", map);
								map.put("sign", signstr);
								return map;
							}
							
							@Override
							public RetryPolicy getRetryPolicy() {
							    // 5000 ms initial timeout with one retry; a backoff multiplier of
							    // 1.0 keeps the retry timeout at 5000 ms as well.
							    return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
							}
						};
						jor.setShouldCache(false);
						// Sent through cookiequeue rather than the queue field; on success,
						// setLoginData reads the session cookies from MainApplication.httpclient.
						MainApplication.cookiequeue.add(jor);
					} else {
						// In the offline branch the dialog was just shown above, so this normally
						// dismisses and clears it, then posts the failure toast through the
						// handler.
						if (mProDialog == null || mProDialog.isShowing()) {
							if (mProDialog != null) {
								mProDialog.dismiss();
								mProDialog = null;
							}
							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									Toast.makeText(LoginActivity.this, "请检查网络是否正常,登录失败", Toast.LENGTH_LONG).show();

								}
							};
							messageHandler.sendMessage(msg);
						}
					}
				}
			}
		});
	}

	/**
	 * 设置登陆数据
	 */
	private void setLoginData( JSONObject response) {
		// Only a response containing "status" is treated as a login result. The status is sent as
		// a string and parsed to an int, and a value of 1 or more means success.
		try {
			if (response.has("status")) {
				final int status = Integer.valueOf(response.getString("status"));
				final String msg = response.getString("msg");
				Log.i("loginmsg>>>", msg);
				int u_id = 0;
				if(status >= 1){
					PersistentCookieStore myCookieStore = MainApplication.cookieStore;
					myCookieStore.getCookies();
					List<Cookie> cookies = MainApplication.httpclient.getCookieStore().getCookies();
					// Each cookie held by the HTTP client is copied into the persistent store. The
					// one named Lorvaria_auth_info also has its fields mirrored into preferences,
					// staged on the editor until the commit below.
					for (Cookie cookie : cookies) {         
						myCookieStore.addCookie(cookie);
						if(cookie.getName().equals("Lorvaria_auth_info")){
							ed.putString("version", cookie.getVersion() + "");
							ed.putString("name", cookie.getName());
							ed.putString("value", cookie.getValue());
							ed.putString("domain", cookie.getDomain());
							ed.putString("path", cookie.getPath());
							ed.putString("expiry", cookie.getExpiryDate() + "");
						}
					}

					// The positive status itself serves as the user id; for example, status 4821
					// stores uid 4821 and builds the avatar URL for id 4821.
					u_id = status;
					// Unchecking remember removes the saved password, so initView will not
					// pre-fill it next time.
					if (cb_remember.isChecked()) {
						ed.putBoolean("isRemember", true);
						ed.putString("password", txtUserPwd.getText().toString()); // 相应的输入框的字符串
					} else {
						ed.putBoolean("isRemember", false);
						ed.remove("password");
					}
					if (cb_autoLogin.isChecked()) {
						ed.putBoolean("isAutoLogin", true);
					} else {
						ed.putBoolean("isAutoLogin", false);
					}
					
					ed.putInt("from", 0);
					ed.putString("userName", txtUserName.getText().toString());// 保存用户名
					ed.putInt("uid", u_id);
					ed.putLong("logintime", System.currentTimeMillis());
					// A synchronous write of every value staged above, including the cookie
					// fields, in one step.
					ed.commit();// 提交
					

					
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
					Date date = new Date(time);
					//创建AccountInfo实例
					AccountInfo account = new AccountInfo();
					//全局唯一用户标识
					account.isv_refer_id = u_id +"";
					//昵称
					account.nickname = txtUserName.getText().toString();
					//头像图片URL
					account.img_url = NetAddress.getUserInfoFace(u_id);
					
					
					//传入account
					CyanSdk.getInstance(this).setAccountInfo(account, new CallBack() {
						@Override
						public void success() {
						}						
						@Override
						public void error(CyanException e) {
							// Only the "time illegal" error produces a toast. Success and every
							// other error are ignored, and the login flow continues either way.
							if(e.error_msg.equals("time illegal")){
								Toast.makeText(LoginActivity.this, "\u7487\u950b\ue5c5\u93cc\u30e6\u589c\u93c8\u70d8\u6902\u95c2\u6751\u62f0\u93c3\u8dfa\u5c2f\u93c4\ue21a\u60c1\u59dd\uff47\u2018", Toast.LENGTH_SHORT).show();
							}
						}
					});

				}
				// Posted for both success and failure. It always shows the server message, and
				// only on success sends the local "cn.lorvaria.LOGIN" broadcast and finishes this
				// screen.
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
						if (status >= 1) {
							Intent intent = new Intent();
							intent.setAction("cn.lorvaria.LOGIN");
							localBroadcastManager.sendBroadcast(intent);

							// 登录成功后调用finish()方法终止当前Activity
							finish();
						}

					}
				};
				messageHandler.sendMessage(message);
				// A dialog that exists but is hidden was cancelled by the user, so only the button
				// is re-enabled. Otherwise the dialog is dismissed and cleared.
				if (mProDialog != null && !mProDialog.isShowing()) {
					btnLogin.setClickable(true);
				} else {
					if(mProDialog != null){
						mProDialog.dismiss();
						mProDialog = null;
					}
				}
			}else{
				// A response without "status" dismisses the dialog and shows a fixed toast.
				if(mProDialog != null){
					mProDialog.dismiss();
					mProDialog = null;
				}
				ToastUtils.show(getApplicationContext(), "\u9427\u5a5a\u6ab0\u6fb6\u8fab\u89e6");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON parse failure follows the same path as a missing status; the finally block
			// re-enables the button on every outcome.
			btnLogin.setClickable(true);
			if(mProDialog != null){
				mProDialog.dismiss();
				mProDialog = null;
			}
			ToastUtils.show(getApplicationContext(), "\u9427\u5a5a\u6ab0\u6fb6\u8fab\u89e6");
		} finally{
			btnLogin.setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FIRST_USER, which the registration screen sets on success, carries the
		// username and password extras; any other result, such as backing out, is ignored.
		switch (resultCode) {
		case RESULT_FIRST_USER: // 判断结果码
			// 获取Bundle对象
			Bundle bundle = data.getExtras();
			// 设置文本为获取到的字符串
			txtUserName.setText(bundle.getString("username"));
			txtUserPwd.setText(bundle.getString("password"));
			break;
		}
	}

	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		// This page start for analytics is paired with the page end in onPause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	// 友盟统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() { // 界面回掉方法，当当前activity销毁是调用该方法
		super.onDestroy();
		// Undoes the AppManager registration made in onCreate.
		AppManager.getAppManager().finishActivity(this);

	}

}
