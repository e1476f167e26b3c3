package cn.welrotra.ckj20000888;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.welrotra.ckj20000888.view.Info;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.server.Store;
import stub.server.StubServer;

/**
 * Shared setup of the screen tests: a fresh stand-in store, the app's global flags as at start,
 * and a way to wait for the replies that come back on the main thread.
 */
public abstract class AppTestSupport {

	public interface Condition {
		boolean met();
	}

	@Before
	public void resetState() {
		// Each test starts from the store's seed data, whatever earlier tests changed.
		store().reset();
		// These are static fields, so they outlive a test. They are put back to their start values
		// before every test.
		HQCHApplication.CLIENT_FLAG = "20000263";
		HQCHApplication.CLIENT_FLAG_MOUDLE = null;
		HQCHApplication.isIndependent = false;
		HQCHApplication.isDeployAlone = false;
		HQCHApplication.mainActivity = null;
		HQCHApplication.postalCode = null;
		// The directory generator keeps its own client flag, so it must be set again after
		// CLIENT_FLAG changes.
		HQCHApplication.mDirGenerator.setmClientFlag(HQCHApplication.CLIENT_FLAG);
		// commit() writes synchronously, so no test starts with a user left over from another
		// test.
		RuntimeEnvironment.getApplication().getSharedPreferences(ClientPersionInfo.PREFS_NAME, 0).edit().clear().commit();
		// FileProvider keeps the folders it resolved once per process; each test has its own data folder
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	public static StubServer server() {
		return TestApplication.server;
	}

	public static Store store() {
		return server().store();
	}

	/** Stops the stand-in; serverUp() starts it again on the same port with its seed data. */
	public static void serverDown() {
		server().stop();
	}

	public static void serverUp() {
		// The port is taken from the app's configured address, so the app reaches the restarted
		// server without any change.
		TestApplication.server = StubServer.start(URI.create(HQCHApplication.IP_CMS).getPort());
	}

	/** Lets 10 ms of the device's time pass, as the request threads work in real time. */
	public static void tick() {
		// The device clock and the real clock both move by 10 ms. Idling alone would not give the
		// request threads any real time to answer.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the main looper until the condition holds, as replies arrive from the request threads. */
	public static void waitFor(Condition condition) {
		// 1000 ticks is about ten seconds of real time before the test fails.
		for (int i = 0; i < 1000; i++) {
			tick();
			if (condition.met()) {
				return;
			}
		}
		fail("condition not met in time");
	}

	/** Lets pending requests finish when nothing visible is expected to change. */
	public static void settle() {
		// 30 ticks is about 300 ms. Nothing is checked here, so a slower request can still be
		// pending afterwards.
		for (int i = 0; i < 30; i++) {
			tick();
		}
	}

	public static void waitForToast(final String text) {
		waitFor(new Condition() {
			public boolean met() {
				// Only the latest toast counts. A matching toast that was later replaced by
				// another does not meet the condition.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** ENTER as a keyboard sends it: one key down and one key up. */
	public static void pressEnter(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** A finger dragging the list down from its top and letting go. */
	public static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		// Down at y=10, move to y=400 at 50 ms, up at 100 ms: a 390-pixel drag. All three events
		// share t as their down time, so the list reads them as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/**
	 * Stores the platform member as the platform's login does (its head address carries a query,
	 * as the platform's image addresses do).
	 */
	public static void memberLogin(String memberId) {
		Store.Member member = store().member(memberId);
		// commit() writes synchronously, so a screen built next reads this login.
		RuntimeEnvironment.getApplication().getSharedPreferences(ClientPersionInfo.PREFS_NAME, 0).edit()
				.putString("userId", member.id).putString("headFace", member.head + "?v=1")
				.putString("token", member.token).commit();
	}

	/** Stores the merchant as the login screen does. */
	public static void loginAs(String userId, String name) {
		Info info = new Info(RuntimeEnvironment.getApplication());
		info.updateUserId(userId);
		info.updateRealName(name);
	}

	public static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	public static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}


}
