/*
 * Robolectric tests drive the account screens (login, register with its agreement page, forgotten
 * password) against the local API server and judge each step by the latest toast. The submit
 * helper fills fields, clicks and waits for that toast. After a step the tests check what the
 * screens leave behind: the "daypaoassist" preferences, the persistent cookie store and the
 * CyanSdk account. Tests swap the static MainApplication.cookiequeue or MainApplication.queue for
 * queues whose HurlStack rewriter either records URLs or returns null; Volley then refuses the
 * request, which acts like having no network.
 */
package cn.gd.daypaoassist.usemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.TestSupport;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.PersistentCookieStore;
import cn.lorvaria.daypaoassist.R;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Runs before every test, and TestSupport starts the server only once per JVM, so repeated
		// calls are harmless.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("daypaoassist", Context.MODE_PRIVATE);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the fields (id, text pairs), clicks the button and waits for the toast. */
	private static void submit(Activity a, int button, String toast, Object... fields) {
		// Fields come as id and text pairs, so i steps by two; with no pairs only the click
		// happens and the earlier text stays in the fields.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		a.findViewById(button).performClick();
		// Waits on the latest toast, so a toast with the same text shown earlier would match at
		// once; this is why the tests call ShadowToast.reset before repeating a message.
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndNoNetwork() {
		LoginActivity a = start(LoginActivity.class, null);
		int login = R.id.usermanage_btn_login;
		// Each call adds one field to what earlier calls typed, so the checks fail one after
		// another in the order the screen tests them.
		submit(a, login, "用户名不能为空！");
		submit(a, login, "密码不能为空！", R.id.usermanage_username, "kupao");
		submit(a, login, "密码错误", R.id.usermanage_passwd, "654321");
		assertFalse(a.isFinishing());
		assertEquals(-1, prefs.getInt("uid", -1));

		// A rewriter that returns null makes HurlStack refuse every request, so the login fails as
		// a network error.
		MainApplication.cookiequeue = Volley.newRequestQueue(app, new HurlStack(url -> null));
		submit(a, login, "请检查网络是否正常,登录失败");
		// The waiting dialog must be closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		// With no active network the same message is expected, so a failed request and a missing
		// network both end in that toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(a, login, "请检查网络是否正常,登录失败");
	}

	@Test
	public void loginSavesTheAccountAndCookieBroadcastsAndFinishes() {
		final boolean[] broadcast = new boolean[1];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcast[0] = true;
			}
		}, new IntentFilter("cn.lorvaria.LOGIN"));
		LoginActivity a = start(LoginActivity.class, null);
		// Remember-password starts ticked.
		assertTrue(((CheckBox) a.findViewById(R.id.check_rememberpwd)).isChecked());
		((CheckBox) a.findViewById(R.id.check_autologin)).setChecked(true);
		submit(a, R.id.usermanage_btn_login, "登录成功", R.id.usermanage_username, "kupao", R.id.usermanage_passwd, "123456");
		// Idles again so the finish that follows the success toast is processed before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertTrue(broadcast[0]);

		assertEquals(1001, prefs.getInt("uid", -1));
		assertEquals("kupao", prefs.getString("userName", null));
		assertEquals("123456", prefs.getString("password", null));
		assertTrue(prefs.getBoolean("isRemember", false) && prefs.getBoolean("isAutoLogin", false));
		assertTrue(prefs.getLong("logintime", 0) > 0);
		assertEquals("Lorvaria_auth_info", prefs.getString("name", null));
		assertEquals("pass.example", prefs.getString("domain", null));
		// The auth cookie value begins with the uid and an underscore, e.g. "1001_…".
		assertTrue(prefs.getString("value", "").startsWith("1001_"));
		// The cookie store must hold the same cookie as the preferences, with its expiry date
		// matching the stored text.
		Cookie kept = new PersistentCookieStore(app).getCookies().get(0);
		assertEquals(prefs.getString("value", null), kept.getValue());
		assertEquals(prefs.getString("expiry", null), kept.getExpiryDate() + "");

		AccountInfo account = CyanSdk.getInstance(app).getAccountInfo();
		assertEquals("1001", account.isv_refer_id);
		assertEquals("kupao", account.nickname);
		assertEquals(NetAddress.getUserInfoFace(1001), account.img_url);

		LoginActivity next = start(LoginActivity.class, null);
		assertEquals("kupao", text(next, R.id.usermanage_username));
		assertEquals("123456", text(next, R.id.usermanage_passwd));
		assertTrue(((CheckBox) next.findViewById(R.id.check_rememberpwd)).isChecked());

		((CheckBox) next.findViewById(R.id.check_rememberpwd)).setChecked(false);
		// Clears the first "登录成功" so the wait below sees a fresh one.
		ShadowToast.reset();
		submit(next, R.id.usermanage_btn_login, "登录成功");
		// With remember-password unticked, a successful login removes the saved password, and a
		// new login screen shows it empty.
		assertFalse(prefs.contains("password"));
		assertEquals("", text(start(LoginActivity.class, null), R.id.usermanage_passwd));
	}

	@Test
	public void registerRefusesInOrderShowsTheAgreementAndFillsTheLoginThatThenLogsIn() {
		// Every URL Volley sends is recorded so the test can later check that the password never
		// appears in one.
		final List<String> urls = new ArrayList<String>();
		final boolean[] down = {false};
		MainApplication.queue = Volley.newRequestQueue(app, new HurlStack(url -> {
			urls.add(url);
			// While down[0] is true the rewriter returns null, so registration fails as a network
			// error.
			return down[0] ? null : url;
		}));
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.usermanage_btn_reg).performClick();
		// The register page is started from the intent LoginActivity asked to start for a result,
		// so the result can be fed back at the end.
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		UserRegistPage r = start(UserRegistPage.class, request);

		r.findViewById(R.id.tv_login_registargen).performClick();
		UserRegistAgreePage agree = start(UserRegistAgreePage.class, shadowOf(r).getNextStartedActivity());
		assertTrue(agree.findViewById(R.id.tv_regist_agreement).getParent() instanceof ScrollView);
		assertTrue(text(agree, R.id.tv_regist_agreement).contains("注册"));
		agree.findViewById(R.id.btn_back).performClick();
		assertTrue(agree.isFinishing());

		int reg = R.id.btn_usermanage_btn_reg, email = R.id.et_usermanage_username, nick = R.id.et_usermanage_nickname;
		submit(r, reg, "注册邮箱不能为空！");
		submit(r, reg, "注册邮箱输入不正确!", email, "kupao.example");
		submit(r, reg, "密码不能为空！", email, "kupao@assist.example");
		submit(r, reg, "昵称不能为空！", R.id.et_regist_passwd, "pw+24#68");
		// By this point email, password and nickname are all filled, so only the agreement box is
		// left.
		submit(r, reg, "请勾选同意并已阅读注册协议!", nick, "kupao");
		((CheckBox) r.findViewById(R.id.check_zhucexieyi)).setChecked(true);
		down[0] = true;
		submit(r, reg, "请检查网络是否正常,注册失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		down[0] = false;
		// The nickname "kupao" is already taken on the server.
		submit(r, reg, "该昵称已被注册");
		// nanoTime mod 100000 gives a suffix of up to five digits, so each run uses a fresh
		// nickname; the old email is still taken.
		String name = "酷跑新人" + System.nanoTime() % 100000;
		submit(r, reg, "该邮箱已被注册", nick, name);
		assertFalse(r.isFinishing());

		((EditText) r.findViewById(email)).setText(name.hashCode() + "@assist.example");
		r.findViewById(reg).performClick();
		ShadowDialog.getLatestDialog().cancel(); // the answer still shows after the wait is cancelled
		TestSupport.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.isFinishing());
		for (String url : urls) {
			// The password contains "pw", so neither it nor the word "password" may show up in any
			// request URL.
			assertFalse(url, url.contains("pw") || url.contains("password"));
		}
		// A newly registered account gets a uid above kupao's 1001.
		assertTrue(prefs.getInt("uid", -1) > 1001);
		assertEquals(name.hashCode() + "@assist.example", prefs.getString("name", null));
		// Robolectric does not pass results back on its own, so the register page's result is
		// handed to the login screen here.
		shadowOf(login).receiveResult(request, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		// The login screen is filled with the nickname rather than the email, along with the
		// password, and that login must succeed.
		assertEquals(name, text(login, R.id.usermanage_username));
		assertEquals("pw+24#68", text(login, R.id.usermanage_passwd));
		submit(login, R.id.usermanage_btn_login, "登录成功");
	}

	@Test
	public void forgottenPasswordRefusesABadEmailAndShowsTheServerAnswer() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tv_login_fogatepwd).performClick();
		UserReturnPwdPage a = start(UserReturnPwdPage.class, shadowOf(login).getNextStartedActivity());
		int send = R.id.btn_returnpwd, email = R.id.et_returnpwd_email;
		// "kupao" has no email form and is refused before any request; the next two answers come
		// from the server.
		submit(a, send, "请输入正确的注册邮箱!", email, "kupao");
		submit(a, send, "该邮箱未注册", email, "nobody@assist.example");
		submit(a, send, "重置密码的邮件已发送到kupao@assist.example,请查收", email, "kupao@assist.example");
	}
}
