/*
 * Tests the notice board. LoveActivity shows paged notices with a "更多" footer and pull-to-refresh,
 * rows render by sex and type, and copy puts the number on the clipboard. The my-notices button
 * goes to login or MyLoveNoticeActivity depending on the stored uid. The second test covers
 * MyLoveNoticeActivity's refresh and edit buttons, the once-a-day update rule, the
 * LoveMotifyActivity form and the reload on its result. Helpers read rows through the list's
 * HeaderViewListAdapter, where data item i is adapter item i + 1.
 */
package cn.gd.daypaoassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.gd.daypaoassist.adapter.LoveNoticeAdapter;
import cn.gd.daypaoassist.data.LoveData;
import cn.gd.daypaoassist.usemanager.LoginActivity;
import cn.gd.daypaoassist.view.DropDownListView;
import cn.lorvaria.daypaoassist.R;

import gamesite.ApiServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoveTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// The uid in this prefs file decides login: the test writes -1 to send the user to login
		// and a positive id to open their own notices.
		prefs = app.getSharedPreferences("daypaoassist", Context.MODE_PRIVATE);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static HeaderViewListAdapter adapter(Activity a) {
		return (HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listview)).getAdapter();
	}

	private static void waitForCount(final Activity a, final int n) {
		TestSupport.waitFor(() -> adapter(a).getWrappedAdapter().getCount() == n, 10000);
	}

	/** The row on screen showing item i. */
	private static View row(Activity a, int i) {
		// Idling 50 ms lets the list lay out, so getChildAt finds the current rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets the list lay out
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Child index is the adapter position minus the first visible position. For example, item
		// 0 with one header and the list at its top is child 1.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(View row, int id, String toast) {
		ShadowToast.reset();
		row.findViewById(id).performClick();
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void touch(View v, int action, float y) {
		// A MotionEvent at x 10 and the given y, with times 0, is fed straight to onTouchEvent and
		// bypasses dispatch.
		v.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	@Test
	public void boardShowsNoticesPagesRefreshesCopiesAndLeadsToMyNotices() {
		LoveActivity a = start(LoveActivity.class, null);
		waitForCount(a, 10);
		boolean weixin = false, qq = false;
		for (int i = 0; i < 3; i++) {
			final View row = row(a, i);
			LoveData d = (LoveData) adapter(a).getItem(i + 1);
			String nick = d.getNick(), intro = d.getIntroduce();
			// An empty nick shows "无昵称" instead of the prefixed nick, and an empty intro shows
			// "暂无介绍".
			assertEquals(nick.isEmpty() ? "无昵称" : "游戏昵称:" + nick, text(row, R.id.name));
			assertEquals("个人介绍：" + (intro.isEmpty() ? "暂无介绍" : intro), text(row, R.id.desc));
			// Sex "1" shows the nan drawable; any other value shows nv.
			assertEquals("1".equals(d.getSex()) ? R.drawable.nan : R.drawable.nv,
					shadowOf(row.findViewById(R.id.sex).getBackground()).getCreatedFromResId());
			// Type "1" rows use a fixed drawable. Other rows load an image through the network, so
			// those need waiting.
			if ("1".equals(d.getType())) {
				weixin = true;
				assertEquals("微信号：" + d.getNumber(), text(row, R.id.number));
				assertEquals(R.drawable.love_weixin,
						shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
			} else {
				qq = true;
				assertEquals("QQ号：" + d.getNumber(), text(row, R.id.number));
				// Volley's ImageLoader hands bitmaps out after a 100 ms batch delay.
				TestSupport.waitFor(() -> {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					return ((ImageView) row.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable;
				}, 10000);
			}
		}
		// The first three rows must include both types, so both branches above are checked.
		assertTrue(weixin && qq);

		click(row(a, 1), R.id.copy, "已复制到剪贴板");
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Row 1 is adapter item 2 because of the header. The clipboard must hold that item's
		// number.
		assertEquals(((LoveData) adapter(a).getItem(2)).getNumber(), cm.getPrimaryClip().getItemAt(0).getText().toString());

		// "更多" twice reaches the last page; a pull loads page 1 afresh.
		TextView more = (TextView) adapter(a).getView(adapter(a).getCount() - 1, null, null);
		assertEquals("更多", more.getText().toString());
		more.performClick();
		waitForCount(a, 20);
		more.performClick();
		// The second tap reaches the last page. The footer text switches and the count passes 20
		// with a partial page.
		TestSupport.waitFor(() -> "没有更多了".equals(more.getText().toString()), 10000);
		assertTrue(adapter(a).getWrappedAdapter().getCount() > 20);
		View list = a.findViewById(R.id.listview);
		// A press at y 10, moves to 40 and 300, and a release at 300 make a 290-pixel downward
		// pull. That reloads page 1 back to 10 rows and resets the footer text.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 40);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
		waitForCount(a, 10);
		assertEquals("更多", more.getText().toString());

		prefs.edit().putInt("uid", -1).commit();
		a.findViewById(R.id.btn_mynotice).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		prefs.edit().putInt("uid", 1001).commit();
		a.findViewById(R.id.btn_mynotice).performClick();
		assertEquals(MyLoveNoticeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myNoticesRefreshAndEditOnceADayAndReload() {
		prefs.edit().putInt("uid", 4321).commit();
		MyLoveNoticeActivity my = start(MyLoveNoticeActivity.class, null);
		// The activity publishes itself in a static field when created.
		assertEquals(my, MyLoveNoticeActivity.myLoveNoticeActivity);
		waitForCount(my, 2);
		// User 4321 has two notices: row 0 shows refresh and row 1 shows edit.
		View weixin = row(my, 0), qq = row(my, 1);
		assertEquals(View.VISIBLE, weixin.findViewById(R.id.btn_frush).getVisibility());
		assertEquals(View.VISIBLE, qq.findViewById(R.id.btn_motify).getVisibility());
		// A notice without a send time shows, with both buttons.
		LoveData noTime = new LoveData();
		noTime.setType("1");
		noTime.setSex("1");
		// A notice with no send time, passed through a fresh adapter, must still render with its
		// refresh button visible.
		View shown = new LoveNoticeAdapter(my, Arrays.asList(noTime), (DropDownListView) my.findViewById(R.id.listview))
				.getView(0, null, null);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_frush).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the refresh is refused with a toast. The original network info is
		// put back right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(qq, R.id.btn_frush, "当前无网络连接");
		shadowOf(cm).setActiveNetworkInfo(network);

		// Edit: the form comes filled; an empty number is refused; a save returns a result.
		weixin.findViewById(R.id.btn_motify).performClick();
		// Edit is started for a result; the test builds LoveMotifyActivity from that intent
		// itself.
		Intent edit = shadowOf(my).getNextStartedActivityForResult().intent;
		LoveMotifyActivity m = start(LoveMotifyActivity.class, edit);
		EditText number = (EditText) m.findViewById(R.id.et_number);
		// The form comes filled from the notice, with number, nick, type radio and sex radio.
		assertEquals("wx4321", number.getText().toString());
		assertEquals("酷跑4321", ((EditText) m.findViewById(R.id.et_nick)).getText().toString());
		assertTrue(((RadioButton) m.findViewById(R.id.rb_weixin)).isChecked() && ((RadioButton) m.findViewById(R.id.rb_nan)).isChecked());
		number.setText("");
		click(m.getWindow().getDecorView(), R.id.btn_save, "请输入QQ号或微信号");
		number.setText("wx_new");
		((EditText) m.findViewById(R.id.et_nick)).setText("新 昵称");
		click(m.getWindow().getDecorView(), R.id.btn_save, "数据更新成功");
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

		// The edit used today's update: a refresh of the still-shown row is refused.
		click(weixin, R.id.btn_frush, "更新失败，你今天已经更新过");
		// Delivering RESULT_OK makes the page reload. Row 0 then shows the new nick and number,
		// and its edit button is gone.
		shadowOf(my).receiveResult(edit, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> "游戏昵称:新 昵称".equals(text(row(my, 0), R.id.name)), 10000);
		assertEquals("微信号：wx_new", text(row(my, 0), R.id.number));
		assertEquals(View.GONE, row(my, 0).findViewById(R.id.btn_motify).getVisibility());

		// The "love/my" count is taken before the refresh. A successful refresh hides the button
		// and then triggers another load.
		int loads = ApiServer.hits("love/my");
		click(qq, R.id.btn_frush, "数据更新成功");
		assertEquals(View.GONE, qq.findViewById(R.id.btn_frush).getVisibility());
		TestSupport.waitFor(() -> ApiServer.hits("love/my") > loads, 10000);
	}
}
