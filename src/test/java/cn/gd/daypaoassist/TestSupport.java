package cn.gd.daypaoassist;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import gamesite.ApiServer;

/**
 * Test helpers: the game site's stand-in, and waiting for answers that Volley delivers on the main
 * looper.
 */
public final class TestSupport {

	public interface Condition {
		boolean holds();
	}

	private TestSupport() {
	}

	/** Starts the API stand-in once per JVM. */
	public static void startServer() {
		ApiServer.start();
	}

	/** Lets answers already sent by the server (or refused offline) reach the main looper. */
	public static void settle() {
		// Real time for Volley's network threads to answer; idle() only runs what is already
		// posted to the main looper.
		SystemClock.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after timeoutMs. */
	public static void waitFor(Condition condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Posted answers are delivered before each check, so the condition gets one last check
			// after the deadline passes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing, and the flag stays set.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
