/*
 * Registers a user from an email, a nickname and a password after checking them in a fixed order.
 * It posts a request whose URL carries the URL-encoded email and nickname plus a key and time
 * taken from Md5Tool, while the password goes in the form body. On a positive status it saves the
 * uid and email to the shared "daypaoassist" preferences. It then posts work to the main thread
 * that returns the nickname and password to the login screen through RESULT_FIRST_USER and
 * finishes. As on the login screen, an already-showing progress dialog blocks repeat submissions.
 */
package cn.gd.daypaoassist.usemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.util.StringUtils;
import cn.gd.daypaoassist.util.AppManager;
import cn.gd.daypaoassist.util.CustomRequest;
import cn.gd.daypaoassist.util.Md5Tool;
import cn.gd.daypaoassist.util.MessageHandler;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员注册页面
 */
@SuppressLint("SimpleDateFormat")
public class UserRegistPage extends Activity {
	private ImageView btnBack;

	private EditText etUsername;
	private EditText etNickname;
	private EditText etPassword;
	/**
	 * Public, and opened in onCreate on the same "daypaoassist" file that LoginActivity reads.
	 */
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	private Handler messageHandler;// 主线程消息处理
	private ProgressDialog mProDialog;
	private RequestQueue queue;
	private CheckBox checkShowpwd;
	private Button btnRegist;
	private CheckBox checkRegistagr;
	private TextView tvRegistagree;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.user_main_regist_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		// 获取SharedPreferences对象
		preferences = getSharedPreferences("daypaoassist", MODE_PRIVATE);
		editor = preferences.edit();
		initView();
		initClick();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Looks up every view used by initClick, so it must run first.
	 */
	private void initView() {
		// 注册页面后退按钮
		btnBack = (ImageView) findViewById(R.id.btn_regist_back);
		// 注册页面密码输入框
		etPassword = (EditText) findViewById(R.id.et_regist_passwd);
		// 注册页面显示密码多选框
		checkShowpwd = (CheckBox) findViewById(R.id.check_xianshipwd);
		// 注册页面协议文本框
		tvRegistagree = (TextView) findViewById(R.id.tv_login_registargen);
		// 注册页面注册按钮
		btnRegist = (Button) findViewById(R.id.btn_usermanage_btn_reg);
		// 注册页面用户名输入框
		etUsername = (EditText) findViewById(R.id.et_usermanage_username);
		etNickname = (EditText) findViewById(R.id.et_usermanage_nickname);
		// 注册页面注册验证多选框
		checkRegistagr = (CheckBox) findViewById(R.id.check_zhucexieyi);

	}

	/** 注册页面监听事件 */
	private void initClick() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checkShowpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches keep TYPE_CLASS_TEXT; only the variation switches between plain
				// and masked password text.
				if (isChecked) {
					// 显示明文密码
					etPassword
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		// 显示注册条款
		tvRegistagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserRegistPage.this, UserRegistAgreePage.class));

			}
		});
		btnRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty email, email format via StringUtils.isEmail, empty
				// password, empty nickname, then the agreement box. The first failure shows a
				// toast and stops.
				if (etUsername.getText().toString().equals("")) {
					Toast.makeText(UserRegistPage.this, "注册邮箱不能为空！", Toast.LENGTH_LONG).show();
				} else if (!StringUtils.isEmail(etUsername.getText().toString())) {
					Toast.makeText(UserRegistPage.this, "注册邮箱输入不正确!", Toast.LENGTH_LONG).show();
				} else if (etPassword.getText().toString().equals("")) {
					Toast.makeText(UserRegistPage.this, "密码不能为空！", Toast.LENGTH_LONG).show();
				} else if (etNickname.getText().toString().equals("")) {
					Toast.makeText(UserRegistPage.this, "昵称不能为空！", Toast.LENGTH_LONG).show();
				} else if (!checkRegistagr.isChecked()) {
					Toast.makeText(UserRegistPage.this, "请勾选同意并已阅读注册协议!", Toast.LENGTH_LONG).show();
				} else {
					// 等待进度对话框
					if (mProDialog == null) {
						// Created on the first tap and reused afterwards; a tap while it is
						// showing returns without sending a second request.
						mProDialog = ProgressDialog.show(UserRegistPage.this, null, "正在注册,请稍等...", true, true);
					} else {
						if (mProDialog.isShowing()) {
							return;
						}
						mProDialog.show();
					}

					if (NetTool.isConnecting(UserRegistPage.this)) { // 判断网络是否连接
						// These start as empty strings, so if encoding throws, the request still
						// goes out with empty values rather than nulls.
						String name = "";
						String email = "";
						// Encoded because they are passed as key/value pairs to
						// NetAddress.getUserRegist for the URL. The key pair is the MD5 of (MD5 of
						// Md5Tool.keyvalue followed by Md5Tool.time), and that same time is sent
						// as its own pair.
						try {
							name = URLEncoder.encode(etNickname.getText().toString(), "UTF-8");
							email = URLEncoder.encode(etUsername.getText().toString(), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// 重新生成url
						String url = NetAddress.getUserRegist(new String[][] { {"email", email }, 
								{"username", name }, 
								{"gamedogkey", Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) }, 
								{"time", "" + Md5Tool.time } });
						// The password is sent only in the POST form body, not in the URL.
						Map<String, String> form = new HashMap<String, String>();
						form.put("password", etPassword.getText().toString());
						CustomRequest jor = new CustomRequest(Request.Method.POST, url, form, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// getUserRegistData returns an array of status (Integer) and
								// message (String); a positive status is stored as the new uid.
								Object[] object = NetAddress.getUserRegistData(response);
								final int status = (Integer) object[0];
								final String msg = (String) object[1];
								if (status > 0) {
									editor.putInt("uid", status);
									// The preference key "name" receives the entered email.
									editor.putString("name", etUsername.getText().toString());
									editor.commit();// 提交
								}

								// Runs for every successful HTTP response before the toast is
								// posted, so the dialog never outlives the request.
								if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Message message = Message.obtain();
								message.obj = new MessageHandler.HandlerMission() {

									@SuppressLint("NewApi")
									@Override
									public void exec() {
										Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
										// 判断是否注册成功
										if (status > 0) {
											// 注册信息返回给登录页面
											Intent intent = new Intent(UserRegistPage.this, LoginActivity.class);
											// 将用户输入的用户名和密码封装到Bundle
											Bundle bundle = new Bundle();
											// The nickname is sent under "username", so
											// LoginActivity.onActivityResult fills its username
											// field with the nickname. Both values are trimmed
											// here.
											bundle.putString("username", etNickname.getText().toString().trim());
											bundle.putString("password", etPassword.getText().toString().trim());
											intent.putExtras(bundle);
											// 向其他Activity传递数据
											setResult(RESULT_FIRST_USER, intent);
											// Finishing right after setResult delivers
											// RESULT_FIRST_USER and these extras to the login
											// screen that started this one for a result.
											finish();
										}
									}
								};
								messageHandler.sendMessage(message);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A network or HTTP error dismisses and clears the dialog so the
								// next tap builds a new one.
								if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Toast.makeText(UserRegistPage.this, "请检查网络是否正常,注册失败", Toast.LENGTH_LONG).show();
							}
						}) {
							@Override
							public RetryPolicy getRetryPolicy() {
								// Same policy as login: 5000 ms timeout, one retry, and no growth
								// in the timeout.
								return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
							}
						};
						// Goes through the plain MainApplication queue, unlike login, which uses
						// cookiequeue.
						queue.add(jor);
					} else {
						// In the offline branch the dialog shown just above is dismissed and
						// cleared, and the failure toast is posted through the handler.
						if (mProDialog == null || mProDialog.isShowing()) {
							if (mProDialog != null) {
								mProDialog.dismiss();
								mProDialog = null;
							}
							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									Toast.makeText(UserRegistPage.this, "请检查网络是否正常,注册失败", Toast.LENGTH_LONG).show();

								}
							};
							messageHandler.sendMessage(msg);
						}
					}
				}
			}
		});
	}

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// This analytics page start is paired with the page end in onPause.
		MobclickAgent.onPageStart("UserRegistPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	// 友盟统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserRegistPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() { // 界面回掉方法，当当前activity销毁是调用该方法
		super.onDestroy();
		// Removes the AppManager registration made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
