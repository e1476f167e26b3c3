/*
 * Checks where SplashActivity sends the user after its delay: to LoginActivity when no user id is
 * saved, and to ViewMyAppList once Info holds one. Each test builds the splash screen, advances
 * the main looper by 1200 ms so the delayed hand-off runs, and then reads the next started
 * activity.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.welrotra.ckj20000888.view.Info;
import cn.welrotra.ckj20000888.view.LoginActivity;
import cn.welrotra.ckj20000888.view.SplashActivity;
import cn.welrotra.ckj20000888.view.ViewMyAppList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The launcher routes by the saved user. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void withoutSavedUserGoesToLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withSavedUserGoesToAppList() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The id is saved after setup but before the looper advances, so the routing reads it when
		// the delayed step runs, not in onCreate.
		new Info(splash).updateUserId("101");
		ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ViewMyAppList.class.getName(), next.getComponent().getClassName());
	}
}
