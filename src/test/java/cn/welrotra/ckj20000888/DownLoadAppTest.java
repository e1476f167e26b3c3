/*
 * Robolectric tests of DownLoadAppActivity for its two intent types. Type 1 carries an app row and
 * syncs that app's files under files/yygy/<id>. Type 2 carries a template URL and fetches a single
 * page. Most tests grant storage, open the screen and wait until it finishes. They then check the
 * Main intent it started, the files it wrote, static HQCHApplication fields and the saved history.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.cyrenia.mcd.db.AppsHistoryManager;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.welrotra.ckj20000888.view.DownLoadAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Opening an app syncs its resource package; a scanned template link syncs its page. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAppTest extends AppTestSupport {

	private void grantStorage() {
		// Without this grant the screen asks for permission instead of downloading, as the refusal
		// test shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** The app row as the list hands it on, with the local package time that the history keeps. */
	private AppListResult.AppVo listedApp(String id) {
		// The fields are copied from the served data, so the row matches what the list shows.
		// clientUpdateTime is left unset, so it differs from the server's updateTime and a
		// download is due.
		AppListResult.AppVo app = new AppListResult.AppVo();
		app.id = id;
		app.name = store().app(id).name;
		app.isTheme = store().app(id).isTheme;
		app.isVip = store().app(id).isVip;
		app.themeAppId = store().app(id).themeAppId;
		app.updateTime = store().app(id).updateTime;
		ArrayList<AppListResult.AppVo> apps = new ArrayList<AppListResult.AppVo>();
		apps.add(app);
		// The row is saved to user 101's history before opening, so the screen has an entry whose
		// time it can update.
		new AppsHistoryManager(RuntimeEnvironment.getApplication()).saveApps(apps, "101");
		return app;
	}

	private DownLoadAppActivity open(Intent intent) {
		// The wait ends only when the screen finishes, which the success paths do. The failure
		// test waits on the progress text instead, because that screen stays open.
		final DownLoadAppActivity activity = Robolectric.buildActivity(DownLoadAppActivity.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
		return activity;
	}

	private Intent appIntent(AppListResult.AppVo app) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppActivity.class);
		// Type 1 marks an app sync, and the app row travels as a Serializable extra.
		intent.putExtra("type", 1);
		intent.putExtra("app", app);
		return intent;
	}

	@Test
	public void downloadsTheAppPackageRecordsItsTimeAndStartsMain() {
		grantStorage();
		DownLoadAppActivity activity = open(appIntent(listedApp("2001")));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(Main.class.getName(), className(main));
		// startType is 1 for an app start, against 2 for a template page.
		assertEquals(1, main.getIntExtra("startType", 0));
		File dir = new File(activity.getFilesDir(), "yygy/2001");
		assertTrue(new File(dir, "clientBase.json").isFile());
		assertTrue(new File(dir, "page_home.json").isFile());
		assertEquals("2001", HQCHApplication.CLIENT_FLAG);
		AppListResult.AppVo saved = new AppsHistoryManager(activity).getAll("101").get(0);
		// After a full sync the history keeps the server's updateTime as the local package time.
		assertEquals(store().app("2001").updateTime, saved.getClientUpdateTime());
		// The counter ends at 12/12, meaning every file of this package was fetched.
		assertEquals(text(R.string.应用加载中请稍候) + "12/12", activity.progressText.getText().toString());
	}

	@Test
	public void anIndependentAppChecksItsUpdateWithItsOwnServer() {
		grantStorage();
		HQCHApplication.isIndependent = true;
		DownLoadAppActivity activity = open(appIntent(listedApp("2001")));
		assertEquals(Main.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
		assertTrue(new File(activity.getFilesDir(), "yygy/2001/clientBase.json").isFile());
	}

	@Test
	public void failedFileDownloadShowsTheFailureAndKeepsTheOldTime() {
		grantStorage();
		AppListResult.AppVo app = listedApp("2001");
		// The server cannot supply this added file, so the sync fails part way through.
		store().app("2001").files.add("2001/missing.json");
		final DownLoadAppActivity activity = Robolectric.buildActivity(DownLoadAppActivity.class, appIntent(app)).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return text(R.string.更新失败).equals(activity.progressText.getText().toString());
			}
		});
		settle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A failed sync keeps the old local time, so the next opening tries again.
		assertEquals(app.getClientUpdateTime(), new AppsHistoryManager(activity).getAll("101").get(0).getClientUpdateTime());
	}

	@Test
	public void appDeployedAloneSetsItsOwnServer() {
		grantStorage();
		open(appIntent(listedApp("2005")));
		assertTrue(HQCHApplication.isDeployAlone);
		assertEquals("1", HQCHApplication.isHD);
		assertEquals("2005-alone", HQCHApplication.deployAloneKey);
		assertEquals(server().baseUrl(), HQCHApplication.DEPLOYALONE_IP_CMS);
		assertEquals(server().baseUrl().replace("http://", ""), HQCHApplication.DEPLOYALONE_DOMAIN);
	}

	@Test
	public void upToDateOrUnknownAppStartsMainAtOnce() {
		grantStorage();
		AppListResult.AppVo app = listedApp("2001");
		// The local time is set equal to the server's, so nothing is downloaded and the "already
		// latest" text is shown.
		app.setClientUpdateTime(store().app("2001").updateTime);
		DownLoadAppActivity activity = open(appIntent(app));
		assertEquals(Main.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
		assertEquals(text(R.string.已是最新版本), activity.progressText.getText().toString());
		assertFalse(new File(activity.getFilesDir(), "yygy/2001/clientBase.json").exists());

		app.id = "9999"; // the reply for an app the server does not know has nothing to download either
		activity = open(appIntent(app));
		assertEquals(Main.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
	}

	@Test
	public void freeThemeAppOpensTheModuleOfItsThemeApp() {
		grantStorage();
		// App 2003 is a free theme app of 2001. Main gets the theme app's id as moudleId and its
		// own id as appId, and the two CLIENT_FLAG fields are split the same way.
		DownLoadAppActivity activity = open(appIntent(listedApp("2003")));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals("2001", main.getStringExtra("moudleId"));
		assertEquals("2003", main.getStringExtra("appId"));
		assertEquals("2001", HQCHApplication.CLIENT_FLAG);
		assertEquals("2003", HQCHApplication.CLIENT_FLAG_MOUDLE);
	}

	@Test
	public void refusedStoragePermissionEndsTheScreen() {
		DownLoadAppActivity activity = Robolectric.buildActivity(DownLoadAppActivity.class, appIntent(listedApp("2001"))).setup().get();
		// With no grant, the screen's permission request shows up as a started activity with the
		// request-permissions action.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		// Request code 1 and a denial make the screen finish with the permission toast and start
		// no Main.
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
		assertEquals(text(R.string.需要存储及定位权限), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void templateLinkDownloadsThePageAndStartsMainOnIt() {
		grantStorage();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppActivity.class);
		intent.putExtra("type", 2);
		// The template id P1 leads to startPageId P1, appId "1" and the page file under yygy/1.
		intent.putExtra("urlStr", server().baseUrl() + "/v2.0/getTemplateJson?id=P1&pageName=x");
		DownLoadAppActivity activity = open(intent);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, main.getIntExtra("startType", 0));
		assertEquals("P1", main.getStringExtra("startPageId"));
		assertEquals("1", main.getStringExtra("appId"));
		assertTrue(new File(activity.getFilesDir(), "yygy/1/page_P1.json").isFile());
	}

	@Test
	public void unknownTemplateShowsTheReplyAndGoesBack() {
		grantStorage();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppActivity.class);
		intent.putExtra("type", 2);
		// For an unknown id, the server's reply message is toasted as it stands and no Main is
		// started.
		intent.putExtra("urlStr", server().baseUrl() + "/v2.0/getTemplateJson?id=NOPE");
		DownLoadAppActivity activity = open(intent);
		assertEquals("页面不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
