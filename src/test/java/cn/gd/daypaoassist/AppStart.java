package cn.gd.daypaoassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): does the host's part only. It starts the API stand-in, launches the
 * launcher activity, follows the started activities to MainPage, prints what the main screen
 * shows and saves its picture as target/main-screen.png. Not part of the test suite (its name
 * does not end in Test): run it with mvn -B test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		final Application app = RuntimeEnvironment.getApplication();
		// TransitionActivity is the launcher; each activity it starts is built in turn until one
		// is MainPage.
		Activity activity = Robolectric.buildActivity(TransitionActivity.class).setup().get();
		while (!(activity instanceof MainPage)) {
			TestSupport.waitFor(new TestSupport.Condition() {
				@Override
				public boolean holds() {
					// Each check runs half a second of main looper time, so delayed posts that
					// start the next activity get to run.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
					// peek leaves the intent queued for getNextStartedActivity below.
					return shadowOf(app).peekNextStartedActivity() != null;
				}
			}, 15000);
			Intent next = shadowOf(app).getNextStartedActivity();
			System.out.println("started " + next.getComponent().getShortClassName());
			// The started intent is passed on, so the next activity sees its extras.
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		final View pager = activity.findViewById(cn.lorvaria.daypaoassist.R.id.tuijian_pager);
		// The main screen counts as loaded once tuijian_pager has at least one child.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return ((ViewGroup) pager).getChildCount() > 0;
			}
		}, 15000);
		View decor = activity.getWindow().getDecorView();
		System.out.println("MainPage shows:");
		print(decor);
		// Drawn at the decor view's laid out size; NATIVE graphics mode makes the drawing produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the module root under mvn.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/main-screen.png");
	}

	private static void print(View view) {
		// Hidden views and views entirely off screen are skipped together with all their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
