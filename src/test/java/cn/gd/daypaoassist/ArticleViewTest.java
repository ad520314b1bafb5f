/*
 * Robolectric tests of search, the article detail page with collecting, the collection list, and
 * the web and forum pages, using ArticleListPagesTest's start, next and until helpers against the
 * test server. The login state is put straight into SharedPreferences, and the forum cookie is
 * read back from CookieManager.
 */
package cn.gd.daypaoassist;

import static cn.gd.daypaoassist.ArticleListPagesTest.next;
import static cn.gd.daypaoassist.ArticleListPagesTest.start;
import static cn.gd.daypaoassist.ArticleListPagesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.gd.daypaoassist.data.NewsRaiders;
import cn.lorvaria.daypaoassist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Searches keyword on the page and waits for the answer (which shows or hides tv_none). */
	private static ListView search(Activity page, String keyword) {
		final ListView lv = (ListView) page.findViewById(R.id.listview);
		final View none = page.findViewById(R.id.tv_none);
		// INVISIBLE marks "no answer yet": the page sets tv_none to VISIBLE or GONE when results
		// come, so until stops at the first change.
		none.setVisibility(View.INVISIBLE);
		((EditText) page.findViewById(R.id.searched)).setText(keyword);
		page.findViewById(R.id.btn_search).performClick();
		until(() -> none.getVisibility() != View.INVISIBLE);
		return lv;
	}

	@Test
	public void searchRefusesEmptyKeywordAndListsMatchesOfItsType() {
		// typeid goes in as a String here and as an int for 4031 below; start chooses the extra's
		// type from the value.
		SearchPage page = start(SearchPage.class, "typeid", "3198", "type", "typeid");
		page.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		assertEquals(0, search(page, "没有这篇").getCount());
		ListView lv = search(page, "高分");
		assertEquals(View.GONE, page.findViewById(R.id.tv_none).getVisibility());
		assertEquals(5, lv.getCount());
		assertEquals("高分技巧 3198-2", ((NewsRaiders) lv.getItemAtPosition(0)).getTitle());
		// This list has no header or footer, so position 0 is the first match and its count equals
		// the number of matches.
		lv.performItemClick(null, 0, 0);
		assertEquals("319802", next(page, NewsDetailActivity.class).getStringExtra("aid"));

		page = start(SearchPage.class, "typeid", 4031, "type", "arcenumid");
		// Searching by arcenumid: position 1, the second match, is aid 403107.
		assertEquals("403107", ((NewsRaiders) search(page, "高分").getItemAtPosition(1)).getAid());
	}

	@Test
	public void articleShowsAndIsCollectedOnceThenListedInCollection() {
		// Checked before anything is collected: an empty collection shows tv_none.
		CollectListPage empty = start(CollectListPage.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_none).getVisibility());

		final NewsDetailActivity page = start(NewsDetailActivity.class, "aid", "319803", "title", "宠物搭配 3198-3",
				"litpic", "http://img.assist.example/litpic/319803.png");
		// The date is filled only when the article arrives, so a non-empty date means the page has
		// loaded.
		until(() -> text(page, R.id.tv_date).length() > 0);
		assertEquals("宠物搭配 3198-3", text(page, R.id.tv_title));
		assertEquals("21小时前", text(page, R.id.tv_date));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.startsWith("<p>宠物搭配 3198-3</p>"));
		page.findViewById(R.id.btn_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second tap on the same article is refused, so the collection holds it once.
		page.findViewById(R.id.btn_collect).performClick();
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());

		CollectListPage list = start(CollectListPage.class);
		assertEquals(View.GONE, list.findViewById(R.id.tv_none).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("宠物搭配 3198-3", ((TextView) row.findViewById(R.id.tv_newsraiders_title)).getText().toString());
		lv.performItemClick(row, 0, 0);
		assertEquals("319803", next(list, NewsDetailActivity.class).getStringExtra("aid"));
	}

	@Test
	public void webPagesLoadTheirUrlAndTheForumGetsTheLoginCookieOnlyWhileLoggedIn() {
		String game = "http://h5game.gfan.com/html.php?gid=7";
		GGWebActivity web = start(GGWebActivity.class, "webtitle", "游戏推荐", "weburl", game);
		assertEquals("游戏推荐", text(web, R.id.tv_title));
		assertEquals(game, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// As after a logout from the main page: the old cookie's value stays, the name and uid are cleared.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("daypaoassist", Context.MODE_PRIVATE);
		// The logged-out state: uid -1 and an empty name, while the old value, domain and path
		// stay stored. The forum URL is built from the stored domain.
		prefs.edit().putInt("uid", -1).putString("name", "").putString("value", "u41").putString("domain", "pass.example")
				.putString("path", "/").commit();
		BbsPage bbs = start(BbsPage.class, "fid", 301);
		String url = shadowOf((WebView) bbs.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://pass.example/forum.php?mod=forumdisplay&fid=301", url);
		// While logged out, no cookie is set for the forum URL.
		assertNull(CookieManager.getInstance().getCookie(url));

		// Logging in here changes only uid, name and value, so the URL is the same and the cookie
		// reads name=value.
		prefs.edit().putInt("uid", 42).putString("name", "Lorvaria_auth_info").putString("value", "u42").commit();
		start(BbsPage.class, "fid", 301);
		assertEquals("Lorvaria_auth_info=u42", CookieManager.getInstance().getCookie(url));
	}
}
