/*
 * Drives DownloadServices under Robolectric against the test server. download() wraps aid 801 in a
 * GGData and starts the service with it under the "addata" extra. The success case waits for the
 * install activity and checks the saved file. The failure case points at port 81 and waits for the
 * failure toast.
 */
package cn.gd.daypaoassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.gd.daypaoassist.data.GGData;
import cn.gd.daypaoassist.util.DownloadServices;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, since both tests start a service that fetches a URL.
		TestSupport.startServer();
	}

	private void download(String url) {
		GGData data = new GGData();
		data.setAid(801);
		data.setName("推荐游戏801");
		data.setUrl(url);
		// create() then startCommand(0, 1) runs the service's start path once, with flags 0 and
		// start id 1. "addata" is the same key MainPageTest reads back from started services.
		Robolectric.buildService(DownloadServices.class,
				new Intent(app, DownloadServices.class).putExtra("addata", data)).create().startCommand(0, 1);
	}

	@Test
	public void downloadsTheAppThenOffersToInstallIt() {
		download("http://down.assist.example/apk/801.apk");
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		}, 10000);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// 32 * 1024 is 32768 bytes, the full length the test expects on disk for the downloaded
		// package.
		assertEquals(32 * 1024, file.length());
	}

	@Test
	public void aFailedDownloadSaysSo() {
		download("http://down.assist.example:81/apk/801.apk");
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return "推荐游戏801下载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		// Once the failure toast has shown, no install activity may be queued.
		assertTrue(shadowOf(app).getNextStartedActivity() == null);
	}
}
