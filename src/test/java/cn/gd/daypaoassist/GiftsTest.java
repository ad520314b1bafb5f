/*
 * Exercises the gift screens against the test server: NewGiftPage's two tabs and their paged
 * lists, the refresh view and error texts on failure, claiming a code in GiftDetailActivity after
 * login, MyGiftActivity and SearchGiftPage. Helpers reach each tab's fragment view through the
 * pager adapter and unwrap the list adapter from the footer wrapper. They also fake a fling that
 * asks for the next page. ApiServer.hits counts "apizhushou/lists" requests, so a scroll can be
 * proven to fetch exactly one page.
 */
package cn.gd.daypaoassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gd.daypaoassist.adapter.GiftAdapter;
import cn.gd.daypaoassist.adapter.PagerSlidingTabGiftdapter;
import cn.gd.daypaoassist.data.GiftData;
import cn.gd.daypaoassist.fragment.LatestGiftFragment;
import cn.gd.daypaoassist.usemanager.LoginActivity;
import cn.gd.daypaoassist.webinterface.DataGeterImpl;
import cn.gd.daypaoassist.webinterface.GetDataBackcall;
import cn.lorvaria.daypaoassist.R;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import gamesite.ApiServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

	/**
	 * Each gift row holds these four buttons; shownButton reads which of them is visible.
	 */
	private static final int[] BUTTONS = {R.id.game_gift_item_btn, R.id.game_gift_item_btn_yellow,
			R.id.game_gift_item_btn_overtime, R.id.game_gift_item_btn_wait};

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The page's fragment view at position. */
	private static View tab(NewGiftPage page, int position) {
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		// getItem(position).getView() is the fragment's root view, so tab content can be searched
		// without the pager laying it out.
		return ((PagerSlidingTabGiftdapter) pager.getAdapter()).getItem(position).getView();
	}

	private static GiftAdapter gifts(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Once a footer is added the ListView wraps its adapter in HeaderViewListAdapter. The
		// GiftAdapter is unwrapped in that case and used directly otherwise.
		return (GiftAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static GiftAdapter waitForGifts(final ListView lv, final int count) {
		// The adapter is checked for null first, because the list has none until the first answer
		// arrives.
		TestSupport.waitFor(() -> lv.getAdapter() != null && gifts(lv).getCount() == count, 10000);
		return gifts(lv);
	}

	/** Flings the list to its end (the scroll state changes twice there). */
	private static void fling(ListView lv) {
		// Selecting the last item and idling the main looper lays the list out at its end before
		// the scroll listener runs. Otherwise the listener would not see the end reached.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// FLING then IDLE are the two state changes a real fling ends with. They are sent straight
		// to the listener the list holds.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Flings the list to its end and waits for the next page, asked for once. */
	private static void scrollToEnd(ListView lv, int count) {
		// The count is read before the fling and again after the 300 ms sleep, so a late duplicate
		// request would make lists + 1 fail.
		int lists = ApiServer.hits("apizhushou/lists");
		fling(lv);
		waitForGifts(lv, count);
		SystemClock.sleep(300);
		assertEquals(lists + 1, ApiServer.hits("apizhushou/lists"));
	}

	private static String shownButton(View row) {
		String shown = "";
		for (int id : BUTTONS) {
			// Texts of the visible buttons are concatenated. No visible button gives "", and two
			// give both texts joined, so matching a single label proves exactly one button is
			// shown.
			shown += row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) : "";
		}
		return shown;
	}

	@Test
	public void tabsRecommendedThenPagedGiftsWithTheirButtonsAndLatestPaged() {
		NewGiftPage page = start(NewGiftPage.class, null);
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		TextView hot = (TextView) page.findViewById(R.id.tv_tab_hot), latest = (TextView) page.findViewById(R.id.tv_tab_new);
		assertEquals("热门推荐", pager.getAdapter().getPageTitle(0));
		assertEquals("最新礼包", pager.getAdapter().getPageTitle(1));
		latest.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(latest.getBackground() instanceof GradientDrawable && hot.getBackground() instanceof ColorDrawable);
		pager.setCurrentItem(0);
		assertTrue(hot.getBackground() instanceof GradientDrawable && latest.getBackground() instanceof ColorDrawable);
		page.findViewById(R.id.rl_search).performClick();
		assertEquals(SearchGiftPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// The 4 recommended gifts, then page 1 of the regular list, the footer while more follow.
		ListView lv = (ListView) tab(page, 0).findViewById(R.id.lv_gift);
		// 24 is the 4 recommended gifts plus the 20 of page 1 of the regular list.
		GiftAdapter adapter = waitForGifts(lv, 24);
		// Item 4 is the first regular gift, aid 2001 again, so a gift may appear in both parts.
		// Type 1 marks recommended rows and 0 regular ones.
		int[] aids = {2001, 2010, 2019, 2028, 2001};
		for (int i = 0; i < 5; i++) {
			GiftData gift = (GiftData) adapter.getItem(i);
			assertEquals(aids[i], gift.getAid());
			assertEquals(i < 4 ? 1 : 0, gift.getType());
		}
		View row = adapter.getView(0, null, lv);
		// Only the recommended row gets a GradientDrawable background, here with colour
		// 0xfffff3d0.
		assertEquals(0xfffff3d0, ((GradientDrawable) row.getBackground()).getColor().getDefaultColor());
		assertEquals("节日礼包1", text(row, R.id.game_gift_item_name_tv));
		assertEquals("金币x1000 钻石x20", text(row, R.id.game_gift_item_reward));
		// Expected labels for rows 4 to 11, the first eight regular gifts. For example row 9, the
		// sixth regular gift, shows "过期".
		String[] buttons = {"领号", "领号", "淘号", "领号", "领号", "过期", "领号", "等待"};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(buttons[i], shownButton(adapter.getView(4 + i, null, lv)));
		}
		assertEquals(1, lv.getFooterViewsCount());
		// Paging away and back makes a new view, which shows the lists once.
		PagerSlidingTabGiftdapter tabs = (PagerSlidingTabGiftdapter) pager.getAdapter();
		// Detaching and reattaching tab 0's fragment makes it build a new view. After settling the
		// count must still be 24, so the lists are not appended twice.
		page.getSupportFragmentManager().beginTransaction().detach(tabs.getItem(0)).commit();
		page.getSupportFragmentManager().executePendingTransactions();
		page.getSupportFragmentManager().beginTransaction().attach(tabs.getItem(0)).commit();
		page.getSupportFragmentManager().executePendingTransactions();
		lv = (ListView) tab(page, 0).findViewById(R.id.lv_gift);
		adapter = waitForGifts(lv, 24);
		TestSupport.settle();
		assertEquals(24, adapter.getCount());
		// Page 2 brings the count to 24 + 20 = 44, and the last page of 5 brings it to 49. After
		// that the footer is removed.
		scrollToEnd(lv, 44);
		scrollToEnd(lv, 49);
		assertEquals(0, lv.getFooterViewsCount());

		// A row, or a button of it, opens the gift's detail.
		lv.performItemClick(null, 6, 6);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2003, detail.getIntExtra("aid", 0));
		assertEquals("http://img.assist.example/gift/2003.png", detail.getStringExtra("icon"));
		// Row 9 is aid 2006, whose expired button still opens the detail.
		adapter.getView(9, null, lv).findViewById(R.id.game_gift_item_btn_overtime).performClick();
		assertEquals(2006, shadowOf(page).getNextStartedActivity().getIntExtra("aid", 0));

		ListView newest = (ListView) tab(page, 1).findViewById(R.id.lv_gift);
		// The latest tab runs by descending aid. Page 1 covers 2045 down to 2026, so item 20, the
		// first of page 2, is 2025.
		assertEquals(2045, ((GiftData) waitForGifts(newest, 20).getItem(0)).getAid());
		scrollToEnd(newest, 40);
		assertEquals(2025, ((GiftData) gifts(newest).getItem(20)).getAid());
		assertTrue(((PagerSlidingTabGiftdapter) pager.getAdapter()).getItem(1) instanceof LatestGiftFragment);
	}

	@Test
	public void unreachableServerShowsTheRefreshViewAndWrongTimeOrKeyTheirText() {
		final boolean[] down = {true};
		// Replacing MainApplication.queue routes the app's requests through this stack. It throws
		// ConnectException while down[0] is true, so the test can switch the network off and on.
		MainApplication.queue = Volley.newRequestQueue(app, new HurlStack() {
			@Override
			protected HttpURLConnection createConnection(URL url) throws IOException {
				if (down[0]) {
					throw new ConnectException("unreachable");
				}
				return super.createConnection(url);
			}
		});
		final View rec = tab(start(NewGiftPage.class, null), 0);
		// broken_net_refresh exists in the tab only while the failure view is shown. After a
		// successful refresh findViewById returns null for it.
		TestSupport.waitFor(() -> rec.findViewById(R.id.broken_net_refresh) != null, 10000);
		ListView lv = (ListView) rec.findViewById(R.id.lv_gift);
		assertEquals(View.GONE, lv.getVisibility());
		down[0] = false;
		rec.findViewById(R.id.broken_net_refresh).performClick();
		waitForGifts(lv, 20);
		assertEquals(null, rec.findViewById(R.id.broken_net_refresh));
		assertEquals(View.VISIBLE, lv.getVisibility());

		// A failed page is asked for again by the next scroll.
		down[0] = true;
		// This fling's request fails with the error toast. The next scrollToEnd then gets page 2,
		// whose first item, index 20, is aid 2021, so no page was skipped.
		fling(lv);
		TestSupport.waitFor(() -> "数据访问有异常, 请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 10000);
		down[0] = false;
		scrollToEnd(lv, 40);
		assertEquals(2021, ((GiftData) gifts(lv).getItem(20)).getAid());

		// Leaving while a page is asked for: its answer no longer reaches the page.
		ActivityController<NewGiftPage> left = Robolectric.buildActivity(NewGiftPage.class).setup();
		final ListView leftList = (ListView) tab(left.get(), 0).findViewById(R.id.lv_gift);
		waitForGifts(leftList, 24);
		down[0] = true;
		fling(leftList);
		left.pause().stop().destroy();
		TestSupport.settle();
		down[0] = false;

		// answer[0] holds the Object[] given to backcall: slot 0 is the gift list, slot 1 is false
		// on the last page, and slot 2 is the status code.
		final Object[][] answer = new Object[1][];
		GetDataBackcall call = new GetDataBackcall() {
			@Override
			public void backcall(Object option) {
				answer[0] = (Object[]) option;
			}

			@Override
			public void errorBackcall(Object option) {
			}
		};
		// Page 3 carries the last 5 gifts, matching 49 = 4 recommended + 20 + 20 + 5, and slot 1
		// is false there.
		new DataGeterImpl().getCardGiftListDataOther(new String[][] {{"page", "3"}}, call, app);
		assertEquals(5, ((List<?>) answer[0][0]).size());
		assertEquals(false, answer[0][1]);
		try {
			for (final int errcode : new int[] {-1, -2}) {
				// The property sets the status the list answer carries, -1 or -2. Each shows its
				// own string in tv_noResult and comes back in answer[0][2].
				System.setProperty("gamesite.giftListStatus", String.valueOf(errcode));
				final String shown = app.getString(errcode == -1 ? R.string.different_time : R.string.invalid_key);
				final View v = tab(start(NewGiftPage.class, null), 0);
				TestSupport.waitFor(() -> shown.equals(text(v, R.id.tv_noResult))
						&& v.findViewById(R.id.tv_noResult).getVisibility() == View.VISIBLE, 10000);
				new DataGeterImpl().getCardGiftListDataOther(new String[][] {}, call, app);
				assertEquals(errcode, answer[0][2]);
			}
		} finally {
			// Cleared in finally so a failed assertion cannot leave the status set for later
			// tests.
			System.clearProperty("gamesite.giftListStatus");
		}
	}

	private static void click(Activity a, int id, final String toast) {
		// Reset first so that an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static GiftDetailActivity detail(int aid) {
		final GiftDetailActivity d = start(GiftDetailActivity.class, new Intent().putExtra("aid", aid)
				.putExtra("icon", "http://img.assist.example/gift/" + aid + ".png"));
		// The name text stays empty until the detail answer has been applied, so a non-empty name
		// means the page is loaded.
		TestSupport.waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_gift_name).length() > 0, 10000);
		return d;
	}

	@Test
	public void detailClaimsACodeAfterLoginOnceAndMyGiftsListsIt() {
		GiftDetailActivity d = detail(2001);
		View v = d.getWindow().getDecorView();
		assertEquals("节日礼包1", text(v, R.id.tv_gift_name));
		// The remaining count is 20 of 21 before the claim and 19 after. A repeated claim must
		// leave both the code and the count as they were.
		assertEquals("剩余:20/21", text(v, R.id.tv_gift_remain));
		assertTrue(text(v, R.id.tv_gift_content).contains("金币x1000"));
		d.findViewById(R.id.btn_gift_get).performClick();
		// Claiming while logged out starts LoginActivity; the test builds that activity from the
		// queued intent.
		LoginActivity login = start(LoginActivity.class, shadowOf(d).getNextStartedActivity());
		((EditText) login.findViewById(R.id.usermanage_username)).setText("kupao");
		((EditText) login.findViewById(R.id.usermanage_passwd)).setText("123456");
		click(login, R.id.usermanage_btn_login, "登录成功");

		final MyGiftActivity none = start(MyGiftActivity.class, null);
		// Before any claim, MyGiftActivity shows the no-gifts text.
		TestSupport.waitFor(() -> "您还没有领取过礼包".equals(text(none.getWindow().getDecorView(), R.id.tv_noResult)), 10000);

		click(d, R.id.btn_gift_get, "领取成功");
		String code = text(v, R.id.tv_gift_code);
		// The code shows as the prefix followed by exactly 12 uppercase hexadecimal characters.
		assertTrue(code.matches("激活码:[0-9A-F]{12}"));
		assertEquals("剩余:19/21", text(v, R.id.tv_gift_remain));
		click(d, R.id.btn_gift_get, "您已领取过该礼包");
		assertEquals(code, text(v, R.id.tv_gift_code));
		assertEquals("剩余:19/21", text(v, R.id.tv_gift_remain));
		// Gift 2003 has no codes left, so claiming it gives the sold-out toast.
		click(detail(2003), R.id.btn_gift_get, "礼包已被领完,请关注下一期");

		MyGiftActivity mine = start(MyGiftActivity.class, null);
		GiftData gift = (GiftData) waitForGifts((ListView) mine.findViewById(R.id.lv_gift), 1).getItem(0);
		assertEquals(2001, gift.getAid());
		// The row in My Gifts carries, in its reward field, the same text as the detail's code
		// view.
		assertEquals(code, gift.getReward());
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndListsMatchingGifts() {
		SearchGiftPage s = start(SearchGiftPage.class, null);
		// An empty keyword only toasts; the list is not used.
		click(s, R.id.btn_search, "请输入搜索关键字");
		EditText keyword = (EditText) s.findViewById(R.id.et_search);
		keyword.setText("宠物");
		s.findViewById(R.id.btn_search).performClick();
		GiftAdapter found = waitForGifts((ListView) s.findViewById(R.id.lv_gift), 5);
		for (int i = 0; i < 5; i++) {
			assertTrue(((GiftData) found.getItem(i)).getDname().startsWith("宠物礼包"));
		}
		keyword.setText("不存在");
		s.findViewById(R.id.btn_search).performClick();
		// A keyword with no match leaves 0 rows and sets the no-result text.
		waitForGifts((ListView) s.findViewById(R.id.lv_gift), 0);
		assertEquals("没有找到相关礼包", text(s.getWindow().getDecorView(), R.id.tv_noResult));
	}
}
