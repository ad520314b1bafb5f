/*
 * Tests the start flow and MainPage. TransitionActivity fetches the launch ad into
 * MainApplication.lorvariaAdone and starts StartPage, which goes on to MainPage or to the ad's
 * details. The MainPage tests cover the banner, menu pages, UMENG_CHANNEL-dependent entries, the
 * popup menu, search and the double-back exit. main() writes the channel into package metadata
 * before building the page and waits for the banner adapter. setUp and tearDown clear the static
 * ad, feedback count and version property so that tests stay independent.
 */
package cn.gd.daypaoassist;

import static cn.gd.daypaoassist.ArticleListPagesTest.next;
import static cn.gd.daypaoassist.ArticleListPagesTest.start;
import static cn.gd.daypaoassist.ArticleListPagesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gd.daypaoassist.adapter.ImagePagerAdapter;
import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.data.HDData;
import cn.gd.daypaoassist.usemanager.LoginActivity;
import cn.gd.daypaoassist.util.DownloadServices;
import cn.gd.daypaoassist.view.AutoScrollViewPager;
import cn.gd.daypaoassist.view.HorizontalListView;
import cn.gd.daypaoassist.view.JazzyViewPager;
import cn.lorvaria.daypaoassist.R;
import cn.trinea.android.common.service.impl.ImageCache;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import gamesite.ApiServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The ad lives in a static field that outlives each test, so each test starts without one.
		MainApplication.lorvariaAdone = null;
	}

	@After
	public void tearDown() {
		FeedbackAPI.unreadCount = 0;
		System.clearProperty("gamesite.latestVersion");
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Intent nextStarted() {
		// Peeking first means the intent is taken from the queue only once one is there.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main page with its banner loaded, on the given channel. */
	private MainPage main(String channel) throws Exception {
		// The channel is read from application metadata, so it must be written before the activity
		// is built.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
		final MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		until(() -> ((AutoScrollViewPager) page.findViewById(R.id.tuijian_pager)).getAdapter() != null);
		return page;
	}

	/** Taps a menu entry and returns what it opened after the click animation. */
	private Intent tap(Activity page, int id) {
		page.findViewById(id).performClick();
		// 400 ms lets the click animation finish before the activity start is read.
		idle(400);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the popup menu and finds an entry in it. */
	private View popup(MainPage page, int id) {
		View mode = page.findViewById(R.id.btn_mode);
		// A feedback badge wraps the menu button in a frame that takes over its id.
		(mode instanceof ImageView ? mode : ((ViewGroup) mode).getChildAt(0)).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	@Test
	public void startShowsTheAdWhoseTapOpensItsDetailsAndBackLeadsToMainPage() {
		build(TransitionActivity.class, new Intent(app, TransitionActivity.class));
		Intent start = nextStarted();
		assertEquals(StartPage.class.getName(), start.getComponent().getClassName());
		// The transition stores the fetched ad, aid 750, statically.
		assertEquals(750, MainApplication.lorvariaAdone.getAid());

		build(StartPage.class, start);
		// With no tap for 3000 ms, StartPage moves on to MainPage by itself.
		idle(3000);
		assertEquals(MainPage.class.getName(), nextStarted().getComponent().getClassName());

		// A second StartPage from the same intent checks the tap path instead.
		StartPage ad = build(StartPage.class, start);
		ad.findViewById(R.id.iv_start_ad).performClick();
		Intent details = next(ad, GGDetailsPage.class);
		assertTrue(details.getBooleanExtra("isWelcomeadv", false));

		final GGDetailsPage page = build(GGDetailsPage.class, details);
		until(() -> "推荐游戏750".equals(((TextView) page.findViewById(R.id.tv_ad_name)).getText().toString()));
		assertEquals(R.drawable.app_grade_1, shadowOf(page.findViewById(R.id.iv_ad_level).getBackground()).getCreatedFromResId());
		assertEquals("大小：40MB | 版本：1.0", ((TextView) page.findViewById(R.id.tv_ad_sizeandvision)).getText().toString());
		HorizontalListView shots = (HorizontalListView) page.findViewById(R.id.listview_ad_appicon);
		assertEquals(3, shots.getAdapter().getCount());
		// Tapping screenshot 1 opens the preview at position 1 with all 3 URLs.
		shots.performItemClick(null, 1, 1);
		Intent preview = next(page, ImagePreviewActivity.class);
		assertEquals(1, preview.getIntExtra("position", -1));
		assertEquals(3, preview.getStringArrayListExtra("urls").size());
		page.findViewById(R.id.btn_ad_download_submit).performClick();
		// Download relabels the button and starts DownloadServices with the ad's GGData.
		assertEquals("正在下载中...", ((TextView) page.findViewById(R.id.btn_ad_download_submit)).getText().toString());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("http://down.assist.example/apk/750.apk", ((GGData) service.getSerializableExtra("addata")).getUrl());
		// Back from a details page opened by the welcome ad goes on to MainPage and finishes the
		// details page.
		page.findViewById(R.id.btn_back).performClick();
		next(page, MainPage.class);
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutTheAdTheStartGoesOnToMainPageAndForgetsAnEarlierAd() {
		MainApplication.lorvariaAdone = new GGData();
		// A HurlStack rewriter that returns null makes Volley reject every URL, so every request
		// fails.
		MainApplication.queue = Volley.newRequestQueue(app, new HurlStack(url -> null));
		build(TransitionActivity.class, new Intent(app, TransitionActivity.class));
		Intent start = nextStarted();
		// The failed ad fetch clears an ad left from before.
		assertNull(MainApplication.lorvariaAdone);
		build(StartPage.class, start);
		assertEquals(MainPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Robolectric.buildActivity(MainPage.class).setup();
		until(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bannerAndMenuPagesOpenTheirScreens() throws Exception {
		MainPage page = main("official");
		AutoScrollViewPager banner = (AutoScrollViewPager) page.findViewById(R.id.tuijian_pager);
		// Page 2 of the banner checks radio2, so the indicator group follows the pager.
		banner.setCurrentItem(2);
		assertEquals(R.id.radio2, ((RadioGroup) page.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		banner.setCurrentItem(0);
		idle(100);
		View first = banner.getChildAt(0);
		assertEquals("新手攻略 2931-1", ((TextView) first.findViewById(R.id.tv_bannertitle)).getText().toString());
		first.findViewById(R.id.tuijian_header_img).performClick();
		assertEquals("293101", next(page, NewsDetailActivity.class).getStringExtra("aid"));
		banner.setCurrentItem(1);
		idle(100);
		for (int i = 0; i < banner.getChildCount(); i++) {
			TextView title = (TextView) banner.getChildAt(i).findViewById(R.id.tv_bannertitle);
			// The banner page that shows an ad starts the download service instead of opening
			// news.
			if ("推荐游戏931".equals(title.getText().toString())) {
				banner.getChildAt(i).findViewById(R.id.tuijian_header_img).performClick();
			}
		}
		assertEquals(DownloadServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A slot that shows news opens it, even when its item also carries an ad.
		HDData slot = new HDData();
		slot.setAid(293105);
		slot.setGgdata(new GGData());
		new ImagePagerAdapter(page, Arrays.asList(slot)).getView(0, null, banner).findViewById(R.id.tuijian_header_img).performClick();
		assertEquals("293105", next(page, NewsDetailActivity.class).getStringExtra("aid"));

		Intent news = tap(page, R.id.layout_zhuti_jsdq);
		// The daily-news entry passes typeid 2931 and its title.
		assertEquals(2931, news.getIntExtra("typeid", 0));
		assertEquals("每日更新", news.getStringExtra("title"));
		assertEquals(3200, tap(page, R.id.layout_zhuti_cwdq).getIntExtra("sid", 0));
		assertEquals(TongYongListPage.class.getName(), tap(page, R.id.layout_zhuti_cjwt).getComponent().getClassName());
		assertEquals(NewGiftPage.class.getName(), tap(page, R.id.layout_tujian_server).getComponent().getClassName());
		assertEquals(LoveActivity.class.getName(), tap(page, R.id.layout_zhuangyuan_shiyong).getComponent().getClassName());

		JazzyViewPager guide = (JazzyViewPager) page.findViewById(R.id.guide_pager);
		guide.setCurrentItem(1);
		idle(100);
		// Moving the guide pager to page 1 marks img_two as selected.
		assertEquals(R.drawable.guide_point_selct,
				shadowOf(((ImageView) page.findViewById(R.id.img_two)).getDrawable()).getCreatedFromResId());
		Intent video = tap(page, R.id.layout_juesegl);
		assertEquals(GFSPPage.class.getName(), video.getComponent().getClassName());
		assertEquals("高分视频", video.getStringExtra("title"));
		assertEquals(301, tap(page, R.id.layout_lenvon_collect).getIntExtra("fid", 0));
	}


	@Test
	public void channelsChangeTheMenuAndTheAdSlotDownloads() throws Exception {
		MainPage page = main("lenovo");
		Intent games = tap(page, R.id.layout_zhuti_cjwt);
		final PhoneassistCollection collection = build(PhoneassistCollection.class, games);
		final GridView grid = (GridView) collection.findViewById(R.id.gv_games);
		// The games grid holds 9 entries; the first opens details for aid 801.
		until(() -> grid.getCount() == 9);
		grid.performItemClick(null, 0, 0);
		assertEquals(801, next(collection, GGDetailsPage.class).getIntExtra("aid", 0));

		// On this channel the same entry opens a titled web page.
		assertEquals("游戏推荐", tap(main("jifeng"), R.id.layout_zhuti_cjwt).getStringExtra("webtitle"));

		// On sm the entry asks for an ad to download; it starts even when the page is left first.
		main("sm");
		// The latch holds the sm-channel request inside Volley's network thread until the page is
		// destroyed. The rewriter otherwise returns URLs unchanged.
		final CountDownLatch answer = new CountDownLatch(1);
		MainApplication.queue = Volley.newRequestQueue(app, new HurlStack(url -> {
			if (url.contains("umengchannel=sm")) {
				try {
					answer.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return url;
		}));
		ActivityController<MainPage> left = Robolectric.buildActivity(MainPage.class).setup();
		tap(left.get(), R.id.layout_zhuti_cjwt);
		left.pause().stop().destroy();
		answer.countDown();
		until(() -> shadowOf(app).peekNextStartedService() != null);
		// The ad that arrives after the page is gone, aid 751, still starts a download.
		assertEquals(751, ((GGData) shadowOf(app).getNextStartedService().getSerializableExtra("addata")).getAid());

		page = main("oppo");
		// On this channel the gift label changes, the server entry passes typeid 40706, and My
		// Gifts is hidden in the popup.
		assertEquals("宝物数据", ((TextView) page.findViewById(R.id.tv_gift)).getText().toString());
		assertEquals(40706, tap(page, R.id.layout_tujian_server).getIntExtra("typeid", 0));
		assertEquals(View.GONE, popup(page, R.id.pop_mygift).getVisibility());

		GGData ad = new GGData();
		ad.setAid(760);
		ad.setUrl("http://down.assist.example/apk/760.apk");
		// With an ad stored, the official layout hides the daily-news entry, and layout11
		// downloads that ad's URL.
		MainApplication.lorvariaAdone = ad;
		page = main("official");
		assertFalse(page.findViewById(R.id.layout_zhuti_jsdq).isShown());
		page.findViewById(R.id.layout11).performClick();
		assertEquals(ad.getUrl(), ((GGData) shadowOf(app).getNextStartedService().getSerializableExtra("addata")).getUrl());
	}

	@Test
	public void popupMenuEntriesDoTheirWork() throws Exception {
		app.getSharedPreferences("daypaoassist", Context.MODE_PRIVATE).edit().putInt("uid", 1001).commit();
		// Two unread feedback messages show a badge on the menu button. Opening the popup hides
		// that badge and shows "2" next to feedback. Clicking feedback hides it and raises
		// FeedbackAPI.opened by one.
		FeedbackAPI.unreadCount = 2;
		int opened = FeedbackAPI.opened;
		int checks = ApiServer.hits("update/check");
		MainPage page = main("official");
		// Waits for the start-up update check. The sleep and idle let its answer arrive, so it
		// cannot toast during the later checks.
		until(() -> ApiServer.hits("update/check") > checks);
		Thread.sleep(200);
		idle(100);
		View modeBadge = ((ViewGroup) page.findViewById(R.id.btn_mode)).getChildAt(1);
		assertTrue(modeBadge.isShown());

		View feedback = popup(page, R.id.pop_feedback);
		assertFalse(modeBadge.isShown());
		TextView badge = (TextView) ((ViewGroup) feedback.getParent()).getChildAt(1);
		assertEquals("2", badge.getText().toString());
		feedback.performClick();
		assertFalse(badge.isShown());
		assertEquals(opened + 1, FeedbackAPI.opened);

		popup(page, R.id.pop_share).performClick();
		// Picking a target in the last share action produces the success toast.
		ShareAction.lastOpened.pick(SHARE_MEDIA.QQ);
		assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
		popup(page, R.id.pop_mygift).performClick();
		next(page, MyGiftActivity.class);
		popup(page, R.id.pop_collect).performClick();
		next(page, CollectListPage.class);
		popup(page, R.id.pop_about).performClick();
		AboutActivity about = build(AboutActivity.class, next(page, AboutActivity.class));
		assertEquals("天天酷跑助手 V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// An up-to-date check toasts once. With latestVersion 2 a dialog appears, and its positive
		// button downloads the version 2 package.
		assertFalse(ShadowToast.showedToast("当前已是最新版本"));
		int toasts = ShadowToast.shownToastCount();
		popup(page, R.id.pop_update).performClick();
		until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		System.setProperty("gamesite.latestVersion", "2");
		popup(page, R.id.pop_update).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("http://down.assist.example/apk/daypaoassist-2.apk",
				((GGData) shadowOf(app).getNextStartedService().getSerializableExtra("addata")).getUrl());

		View line = popup(page, R.id.iv_line);
		popup(page, R.id.pop_logon).performClick();
		// Logout writes uid -1, hides iv_line and toasts. My Gifts then leads to login, and the
		// LOGIN local broadcast shows the line again.
		assertEquals(-1, app.getSharedPreferences("daypaoassist", Context.MODE_PRIVATE).getInt("uid", 0));
		assertEquals(View.GONE, line.getVisibility());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
		popup(page, R.id.pop_mygift).performClick();
		next(page, LoginActivity.class);
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
		idle(100);
		assertEquals(View.VISIBLE, line.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // lays the page out and gives it focus as a device does
	public void searchOpensSearchPageAndBackTwiceLeavesSavingTheImages() throws Exception {
		ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
		MainPage page = controller.get();
		assertNull(shadowOf(page).getNextStartedActivity());
		// Focusing the search field opens SearchPage. The search button opens it with typeid 2931
		// and type "typeid".
		page.findViewById(R.id.searched).requestFocus();
		next(page, SearchPage.class);
		page.findViewById(R.id.btn_search).performClick();
		Intent search = next(page, SearchPage.class);
		assertEquals(2931, search.getIntExtra("typeid", 0));
		assertEquals("typeid", search.getStringExtra("type"));

		final ImageView image = new ImageView(app);
		// Loading one image puts something in IMAGE_CACHE for the exit to save.
		MainApplication.IMAGE_CACHE.get("http://img.assist.example/litpic/293101.png", image);
		until(() -> image.getDrawable() != null);
		// The first back only toasts. After 2100 ms that window has passed, so the second back
		// toasts again, and the third, close behind, finishes.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		idle(2100);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		controller.pause().stop().destroy();
		// A new cache read from the same "IMAGE_CACHE" name must hold entries, so destroying the
		// page saved them.
		ImageCache next = new ImageCache();
		next.initData(app, "IMAGE_CACHE");
		assertTrue(next.getSize() > 0);
	}
}
