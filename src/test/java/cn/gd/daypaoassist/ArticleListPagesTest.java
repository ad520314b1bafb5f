/*
 * Robolectric tests of the article list screens, run against the test server through a Volley
 * queue whose URL rewriter lets each test refuse or delay requests. In the ListView pages a header
 * comes first and the load-more footer comes last, so position 1 is the first article. Served aids
 * read as the list's id followed by a two-digit index, and the assertions rely on that.
 */
package cn.gd.daypaoassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gd.daypaoassist.data.NewsRaiders;
import cn.lorvaria.daypaoassist.R;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import gamesite.ApiServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleListPagesTest {

	/**
	 * While offline, the app's queue reaches no server (blocked counts the requests it refused);
	 * while held, its requests wait.
	 */
	private static volatile boolean offline, held;
	/**
	 * Written by the test thread and read on Volley's network threads, so they are volatile.
	 * Blocked only grows, so a test compares it to a value it noted earlier.
	 */
	private static volatile int blocked;

	@Before
	public void setUp() {
		TestSupport.startServer();
		offline = false;
		held = false;
		// Rebuilt before every test. Returning null from the rewriter makes HurlStack throw an
		// IOException, so the request fails without reaching the server, and a held request parks
		// its network thread.
		MainApplication.queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(),
				new HurlStack(url -> {
					// Checked before offline, so a request released while offline is still
					// refused.
					while (held) {
						SystemClock.sleep(10);
					}
					if (offline) {
						blocked++;
						return null;
					}
					return url;
				}));
	}

	/**
	 * Extras come as name/value pairs, and an Integer value becomes an int extra while any other
	 * value is cast to String. For example, "sid", 3199, "title", "x" gives an int sid and a
	 * String title.
	 */
	static <T extends Activity> T start(Class<T> c, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Consumes the next started intent, so two calls check two launches; if nothing was started,
	 * the component lookup fails.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void until(TestSupport.Condition condition) {
		TestSupport.waitFor(condition, 10000);
	}

	/**
	 * Counts data rows only: an adapter count of 12 with one header and one footer gives 10.
	 */
	private static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Builds a fresh view for the last position, the load-more footer whose click asks for the
	 * next page.
	 */
	private static TextView footer(ListView lv) {
		return (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
	}

	/** Pulls the list down far enough to refresh it. */
	private static void pull(ListView lv) {
		// All four events share one timestamp: the finger goes down at y 10, moves to 60 and then
		// 460, and lifts there, a 450 pixel drag at x 50.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 60, 460, 460 };
		for (int i = 0; i < 4; i++) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
		}
	}

	/**
	 * A pull while the first page loads (the page's first requests are held until then): page 1
	 * shows once and "更多" goes on with page 2.
	 */
	private static void pullWhileLoading(int lists, int requests, ListView lv, String secondPageAid) {
		// Requires held to have been true when the page started, so the first requests are still
		// waiting when the pull is made. Ten rows rather than 20 shows page 1 was not added twice.
		pull(lv);
		held = false;
		// The requests argument is how many list requests the page and the pull make together.
		until(() -> ApiServer.hits("Article/lists") == lists + requests);
		TestSupport.settle();
		assertEquals(10, rows(lv));
		more(lv, 20);
		// Position 11 is the first article of page 2, after the header and ten page-1 rows.
		assertEquals(secondPageAid, ((NewsRaiders) lv.getItemAtPosition(11)).getAid());
	}

	/** Taps "更多" and waits until the list holds count rows. */
	private static void more(final ListView lv, final int count) {
		footer(lv).performClick();
		until(() -> rows(lv) == count);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // lays the page out and gives it focus as a device does
	public void newsListFailsRefreshesPagesAndOpensArticleAndSearch() {
		// Offline from the first request, so the first load fails: nothing is launched, a toast
		// names the missing title, and the progress view ends up hidden.
		offline = true;
		NewsListPage page = start(NewsListPage.class, "typeid", 2931, "title", "每日更新");
		assertNull(shadowOf(page).getNextStartedActivity());
		until(() -> "没有每日更新".equals(ShadowToast.getTextOfLatestToast()));
		final ListView lv = (ListView) page.findViewById(R.id.listview);
		assertEquals(0, rows(lv));

		assertEquals(View.GONE, page.findViewById(R.id.progress_list).getVisibility());

		offline = false;
		pull(lv);
		until(() -> rows(lv) == 10);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("新手攻略1", ((TextView) row.findViewById(R.id.tv_newsraiders_title)).getText().toString());
		assertEquals("7小时前", ((TextView) row.findViewById(R.id.tv_newsraiders_date)).getText().toString());
		final ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);
		until(() -> icon.getDrawable() != null);

		assertEquals("更多", footer(lv).getText().toString());
		// Pages hold ten rows, so the list goes to 20 and then 25; after 25 rows the footer reads
		// 没有更多了.
		more(lv, 20);
		assertEquals("更多", footer(lv).getText().toString());
		more(lv, 25);
		assertEquals("没有更多了", footer(lv).getText().toString());

		// Position 2 is the second article, so its aid is 2931 followed by 02.
		lv.performItemClick(null, 2, lv.getItemIdAtPosition(2));
		Intent detail = next(page, NewsDetailActivity.class);
		assertEquals("293102", detail.getStringExtra("aid"));
		assertEquals("高分技巧 2931-2", detail.getStringExtra("title"));
		assertEquals("http://img.assist.example/litpic/293102.png", detail.getStringExtra("litpic"));

		// The search page gets the typeid as an int, plus a type extra naming the field it
		// searches by.
		page.findViewById(R.id.btn_search).performClick();
		Intent search = next(page, SearchPage.class);
		assertEquals(2931, search.getIntExtra("typeid", 0));
		assertEquals("typeid", search.getStringExtra("type"));
	}

	@Test
	public void tabPagesLoadEachTabsOwnListAndSwitchOnTap() {
		// Each call gives the page class, its title (null means it starts with no extras), and the
		// typeids of its tabs in order.
		tabs(GFSPPage.class, "高分视频", 33052, 38132, 38130);
		tabs(ThreeVSThreePage.class, null, 40704, 42351);
		tabs(RMBPACtivity.class, null, 30202, 30204, 30206, 30208);
		tabs(BWJNPage.class, "宝物技能", 40706, 3201);
		turned(GFSPPage.class, "3305201", "3813201", "3813001");
		turned(BWJNPage.class, "4070601", "320101");
	}

	/** Turns the phone on a tab page: the restored tabs show their lists again. */
	private void turned(Class<? extends Activity> c, String... aids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("sid", 3199).putExtra("title", "");
		// recreate() rebuilds the activity the way a rotation does, so the lists come from
		// restored tabs.
		Activity page = Robolectric.buildActivity(c, intent).setup().recreate().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		// A set is used because the pager's attached children need not be in tab order.
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			final ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
			until(() -> rows(lv) == 10);
			shown.add(((NewsRaiders) lv.getItemAtPosition(1)).getAid());
		}
		assertEquals(new HashSet<String>(Arrays.asList(aids)), shown);
	}

	private void tabs(Class<? extends Activity> c, String title, int... typeids) {
		Activity page = title == null ? start(c) : start(c, "sid", 3199, "title", title);
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(typeids.length, strip.getChildCount());
		// Goes from the last tab back to the first, so each tap selects a different tab than the
		// one before.
		for (int i = typeids.length - 1; i >= 0; i--) {
			// The tab's list is read through the adapter's fragment, so it is checked before its
			// tab is tapped.
			final ListView lv = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
					.findViewById(R.id.listview);
			until(() -> rows(lv) == 10);
			assertEquals(typeids[i] + "01", ((NewsRaiders) lv.getItemAtPosition(1)).getAid());
			strip.getChildAt(i).performClick();
			assertEquals(i, pager.getCurrentItem());
			if (i == 0 && c == GFSPPage.class) {
				more(lv, 20);
				more(lv, 25);
				assertEquals("没有更多了", footer(lv).getText().toString());
			}
		}
	}

	@Test
	public void gridListsPageOnScrollAndOpenArticleAndSearch() {
		grid(TongYongListPage.class, "arcenumid");
		grid(VideoListPage.class, "typeid");
	}

	private void grid(Class<? extends Activity> c, String type) {
		// sid 3198 has 25 articles: 20 on the first page and 5 on the next.
		Activity page = start(c, "sid", 3198, "title", "角色名称");
		final GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		until(() -> grid.getAdapter() != null && grid.getCount() == 20);
		View loading = page.findViewById(R.id.layout_loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.loading_tishi).getVisibility());

		// With item 19 selected and a 320 by 400 layout, the last loaded item is visible, which is
		// the case where an idle scroll asks for more.
		grid.setSelection(19);
		grid.layout(0, 0, 320, 400);
		assertEquals(19, grid.getLastVisiblePosition());
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		// A failed page leaves the grid shown and is asked for again; one request at a time.
		offline = true;
		int refused = blocked;
		// The refused page must leave the grid shown, not switch to the no-result layout.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> blocked == refused + 1);
		TestSupport.settle();
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		offline = false;
		int lists = ApiServer.hits("Article/lists");
		// A touch scroll followed by idle asks again, and the hit count rises by exactly one.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> grid.getCount() == 25);
		TestSupport.settle();
		assertEquals(lists + 1, ApiServer.hits("Article/lists"));
		assertEquals(View.GONE, loading.getVisibility());

		// Item 24 is the 25th article: 3198 followed by 25.
		grid.performItemClick(null, 24, 24);
		assertEquals("319825", next(page, NewsDetailActivity.class).getStringExtra("aid"));
		page.findViewById(R.id.btn_search).performClick();
		Intent search = next(page, SearchPage.class);
		assertEquals(3198, search.getIntExtra("typeid", 0));
		assertEquals(type, search.getStringExtra("type"));
	}

	private static View firstTab(Activity page) {
		return ((FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.pager)).getAdapter()).getItem(0).getView();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPullDuringTheFirstLoadShowsPageOneOnceAndAFailedPageCanBeAskedAgain() {
		// Set before the page starts, so its first load waits until pullWhileLoading releases it.
		held = true;
		int lists = ApiServer.hits("Article/lists");
		NewsListPage page = start(NewsListPage.class, "typeid", 2931, "title", "每日更新");
		pullWhileLoading(lists, 2, (ListView) page.findViewById(R.id.listview), "293111");

		// A tab list (its four tabs load at start): a failed first load stops the progress, a
		// failed "更多" can be tapped again.
		offline = true;
		// Started offline: the failed first load must still hide the progress view.
		final View tab = firstTab(start(RMBPACtivity.class));
		until(() -> tab.findViewById(R.id.progress_list).getVisibility() == View.GONE);
		offline = false;
		held = true;
		lists = ApiServer.hits("Article/lists");
		final ListView lv = (ListView) firstTab(start(RMBPACtivity.class)).findViewById(R.id.listview);
		// Five requests: the four tabs' start loads plus the pull.
		pullWhileLoading(lists, 5, lv, "3020211");
		offline = true;
		// A failed 更多 must put the footer's 更多 text back so it can be tapped again, which the next
		// lines do.
		footer(lv).performClick();
		until(() -> "更多".equals(footer(lv).getText().toString()));
		offline = false;
		more(lv, 25);
	}

	@Test
	public void gridShowsNoResultForEmptyOrFailedFirstPage() {
		// false runs online with sid 404, an empty first page; true runs offline with sid 3198, a
		// failed one.
		for (boolean fail : new boolean[] { false, true }) {
			offline = fail;
			final Activity page = start(TongYongListPage.class, "sid", fail ? 3198 : 404, "title", "x");
			until(() -> page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, page.findViewById(R.id.loading_tishi).getVisibility());
		}
	}

	@Test
	public void roleTilesOpenTheirNewsListAndMarkTheTile() {
		DZSPPage page = start(DZSPPage.class);
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		// The 25 tiles are counted right after setup, without waiting for the server.
		assertEquals(25, grid.getCount());
		grid.performItemClick(null, 3, 3);
		Intent list = next(page, NewsListPage.class);
		assertEquals(32246, list.getIntExtra("typeid", 0));
		assertEquals("吸血伯爵", list.getStringExtra("title"));
		assertTrue(grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_juese_name).isSelected());
		assertFalse(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_juese_name).isSelected());

		page.findViewById(R.id.btn_search).performClick();
		// This page passes the typeid as a String, while the list pages pass an int.
		assertEquals("3198", next(page, SearchPage.class).getStringExtra("typeid"));
	}
}
