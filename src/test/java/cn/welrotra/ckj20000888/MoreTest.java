/*
 * Tests MoreActivity after a login. Each test logs in, builds the screen, settles pending work and
 * clicks one button. It then checks stored settings, cache files, the app history, started intents
 * or toasts. The cache test writes a known 2048-byte file and a history row first, so the size
 * text and the reset update time can be checked exactly. The version tests change the store's
 * version code to make the new-version badge appear, and the server-down case restores the server
 * in a finally block.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cyrenia.mcd.db.AppsHistoryManager;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.cyrenia.vertify.base.PushWebView;
import cn.welrotra.ckj20000888.view.Info;
import cn.welrotra.ckj20000888.view.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The More screen: notification switch, cache, About, profile and logout. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestSupport {

	/**
	 * The login comes first because the screen shows the merchant's name when it starts. Settling
	 * lets work started on create finish before a test clicks anything.
	 */
	private MoreActivity open() {
		loginAs("101", "青禾小馆");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		settle();
		return more;
	}

	@Test
	public void showsTheMerchantAndTogglesNotifications() {
		MoreActivity more = open();
		assertEquals("青禾小馆", ((TextView) more.findViewById(R.id.moreNameView)).getText().toString());
		Info info = new Info(more);
		// Notifications start on. Each click on btn_msg flips the stored flag, read back through a
		// fresh Info.
		assertTrue(info.getMsg());
		more.findViewById(R.id.btn_msg).performClick();
		assertFalse(info.getMsg());
		more.findViewById(R.id.btn_msg).performClick();
		assertTrue(info.getMsg());
	}

	@Test
	public void showsTheCacheSizeAndClearsItForcingNewDownloads() throws Exception {
		// One 2048-byte file under yygy/2001 in the app's files directory makes the cache 2048 /
		// 1024 = 2.00KB.
		File dir = new File(HQCHApplication.getInstance().getFilesDir(), "yygy/2001");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "page.json"));
		out.write(new byte[2048]);
		out.close();
		AppListResult.AppVo app = new AppListResult.AppVo();
		app.id = "2001";
		ArrayList<AppListResult.AppVo> apps = new ArrayList<AppListResult.AppVo>();
		apps.add(app);
		// A history row for app 2001 under user 101 with a set update time lets the test see that
		// clearing the cache changes that time.
		AppsHistoryManager history = new AppsHistoryManager(HQCHApplication.getInstance());
		history.saveApps(apps, "101");
		history.updateClientUpdateTime("2001", "2026-11-02 10:00:00.000");

		final MoreActivity more = open();
		final TextView size = (TextView) more.findViewById(R.id.tv_cache_size);
		waitFor(new Condition() {
			public boolean met() {
				return "2.00KB".equals(size.getText().toString());
			}
		});
		more.findViewById(R.id.clearCacheButton).performClick();
		waitForToast(text(R.string.缓存清除完成));
		waitFor(new Condition() {
			public boolean met() {
				return "0.00B".equals(size.getText().toString());
			}
		});
		assertFalse(new File(dir, "page.json").exists());
		// Besides deleting the files, clearing resets the app's saved update time to
		// lastUpdateTimeFlag.
		assertEquals(HQCHApplication.lastUpdateTimeFlag, history.getAll("101").get(0).getClientUpdateTime());
	}

	@Test
	public void aboutOpensTheAboutPage() {
		MoreActivity more = open();
		more.findViewById(R.id.aboutButton).performClick();
		Intent about = shadowOf(more).getNextStartedActivity();
		assertEquals(PushWebView.class.getName(), className(about));
		assertEquals(server().baseUrl() + "/about.html", about.getStringExtra("urlStr"));
		// Building the page from the same intent checks that the URL extra really reaches the web
		// view.
		PushWebView page = Robolectric.buildActivity(PushWebView.class, about).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_web);
		assertEquals(server().baseUrl() + "/about.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void versionCheckSaysUpToDateOrShowsTheNewBadge() {
		MoreActivity more = open();
		more.findViewById(R.id.refreshVersionButton).performClick();
		waitForToast(text(R.string.已是最新版本));
		assertEquals(View.GONE, more.findViewById(R.id.iv_newVserion).getVisibility());

		// Raising the store's version code one above the app's own VERSION_CODE makes the next
		// check find a newer version. The answer is asynchronous, hence the wait for the badge.
		store().setVersionCode(Integer.parseInt(YYGYContants.VERSION_CODE) + 1);
		more.findViewById(R.id.refreshVersionButton).performClick();
		final View badge = more.findViewById(R.id.iv_newVserion);
		waitFor(new Condition() {
			public boolean met() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void versionCheckFailureIsReported() {
		MoreActivity more = open();
		// The server is brought back up in finally, so a failed wait cannot leave it down.
		serverDown();
		try {
			more.findViewById(R.id.refreshVersionButton).performClick();
			waitForToast(text(R.string.检查更新失败));
		} finally {
			serverUp();
		}
	}

	@Test
	public void logoutAfterConfirmClearsTheMerchant() {
		MoreActivity more = open();
		more.findViewById(R.id.logoutButton).performClick();
		// Logout asks first. Only the dialog's sure button finishes the screen and clears id, name
		// and picture.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
		assertTrue(more.isFinishing());
		Info info = new Info(more);
		assertNull(info.getUserId());
		assertNull(info.getRealName());
		assertNull(info.getUserPic());
	}
}
