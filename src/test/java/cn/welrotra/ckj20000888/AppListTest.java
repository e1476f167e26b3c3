/*
 * Robolectric tests of the merchant's app-list screen. Each test logs in through the
 * AppTestSupport helpers and builds the activity, then polls with waitFor until the asynchronous
 * work is done. Only then does it check the adapter, the per-user history, toasts and started
 * intents. Entries of store() are edited to shape what the server returns, and timesServed shows
 * which calls were made.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.mcd.db.AppsHistoryManager;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.welrotra.ckj20000888.view.DownLoadAppActivity;
import cn.welrotra.ckj20000888.view.LoginActivity;
import cn.welrotra.ckj20000888.view.ViewMyAppList;
import cn.welrotra.ckj20000888.view.ViewOrderGropList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The merchant's app list, its search and refresh, and the version check on start. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest extends AppTestSupport {

	/**
	 * setup() runs the screen through create, start and resume. The wait ends when the loading
	 * view is GONE, which marks the first list fetch as finished, so callers can read the adapter
	 * straight away.
	 */
	private ViewMyAppList openList(String userId) {
		loginAs(userId, "merchant");
		final ViewMyAppList list = Robolectric.buildActivity(ViewMyAppList.class).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.load.getVisibility() == View.GONE;
			}
		});
		return list;
	}

	private static String rowName(ViewMyAppList list, int position) {
		// A null convertView makes the adapter inflate a new row, so the text reflects the
		// adapter's current data and not a recycled view.
		View row = list.adapter.getView(position, null, list.listView);
		return ((TextView) row.findViewById(R.id.viewmyapplist_item_tv_name)).getText().toString();
	}

	@Test
	public void listsTheMerchantsAppsWithNameAndVersion() {
		ViewMyAppList list = openList("101");
		assertEquals(3, list.adapter.getCount());
		assertEquals("青禾小馆", rowName(list, 0));
		View row = list.adapter.getView(0, null, list.listView);
		assertEquals(text(R.string.版本) + "1.2", ((TextView) row.findViewById(R.id.viewmyapplist_item_tv_version)).getText().toString());
		assertEquals(View.GONE, list.noDataImage.getVisibility());
		// History is kept per user id: user 101 gets all three apps saved, and user 102 gets none.
		assertEquals(3, new AppsHistoryManager(list).getAll("101").size());
		assertEquals(0, new AppsHistoryManager(list).getAll("102").size());
	}

	@Test
	public void anIndependentAppListsTheAppsFromItsOwnServer() {
		// The static flag is set before opening, so the first fetch already takes the independent
		// route.
		HQCHApplication.isIndependent = true;
		assertEquals(3, openList("101").adapter.getCount());
	}

	@Test
	public void aRowReusedForAnAppWithoutAnIconDropsTheOtherAppsIcon() {
		// App 2002 sits in adapter row 1 and is given an empty icon URL.
		store().app("2002").iconUrl = "";
		ViewMyAppList list = openList("101");
		View row = list.adapter.getView(0, null, list.listView);
		final ImageView icon = (ImageView) row.findViewById(R.id.viewmyapplist_item_img_icon);
		// Row 0's icon must be shown first, so that reusing the row has something to drop.
		waitFor(new Condition() {
			public boolean met() {
				return icon.getDrawable() != null;
			}
		});
		// Passing row as convertView reuses the same views for position 1. settle() lets any
		// pending load finish before the icon is expected to be empty.
		list.adapter.getView(1, row, list.listView);
		settle();
		assertNull(icon.getDrawable());
	}

	@Test
	public void searchFiltersAndCancelWithBlankTextRestores() {
		final ViewMyAppList list = openList("101");
		EditText search = (EditText) list.findViewById(R.id.viewmyapplist_et_search);
		search.setText("外卖");
		// Enter runs the search, and "外卖" matches one of the three apps.
		pressEnter(search);
		waitFor(new Condition() {
			public boolean met() {
				return list.adapter.getCount() == 1;
			}
		});
		assertEquals("青禾外卖", rowName(list, 0));
		// The delete button only empties the field. Cancel with the field blank then reloads all
		// three apps.
		list.findViewById(R.id.viewmyapplist_btn_delete).performClick();
		assertEquals("", search.getText().toString());
		list.findViewById(R.id.viewmyapplist_btn_cancel).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return list.adapter.getCount() == 3;
			}
		});
	}

	@Test
	public void pullDownReloadsTheList() {
		final ViewMyAppList list = openList("101");
		// The name changes only after the first load, so it can show up only through the reload
		// that the pull triggers.
		store().app("2002").name = "青禾外卖2";
		pullDown(list.listView);
		waitFor(new Condition() {
			public boolean met() {
				return "青禾外卖2".equals(list.allApps.get(1).getName());
			}
		});
		assertEquals(3, list.adapter.getCount());
	}

	@Test
	public void noAppsShowsTheNoDataImage() {
		// User 999 owns no apps, so the list is empty, the no-data image is shown and a toast says
		// so.
		ViewMyAppList list = openList("999");
		assertEquals(0, list.adapter.getCount());
		assertEquals(View.VISIBLE, list.noDataImage.getVisibility());
		assertEquals(text(R.string.没有记录), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownShowsTheRetryScreen() {
		// The server is down only while the screen opens. The finally block brings it back up even
		// if the wait fails, so the retry and later tests find it running.
		serverDown();
		ViewMyAppList list;
		try {
			loginAs("101", "merchant");
			final ViewMyAppList opened = Robolectric.buildActivity(ViewMyAppList.class).setup().get();
			waitFor(new Condition() {
				public boolean met() {
					return opened.load.reloadButton.getVisibility() == View.VISIBLE;
				}
			});
			list = opened;
		} finally {
			serverUp();
		}
		final ViewMyAppList retried = list;
		retried.load.reloadButton.performClick();
		waitFor(new Condition() {
			public boolean met() {
				// The adapter can still be null here, because it is created only by a successful
				// load.
				return retried.adapter != null && retried.adapter.getCount() == 3;
			}
		});
	}

	@Test
	public void tappingAnAppOpensItsDownloadAndTheOrderButtonItsOrders() {
		ViewMyAppList list = openList("101");
		// The test expects list position 1 to open app 2001, the app that adapter row 0 shows.
		list.listView.performItemClick(null, 1, 1);
		Intent download = shadowOf(list).getNextStartedActivity();
		assertEquals(DownLoadAppActivity.class.getName(), className(download));
		assertEquals(1, download.getIntExtra("type", 0));
		AppListResult.AppVo app = (AppListResult.AppVo) download.getSerializableExtra("app");
		assertEquals("2001", app.getId());
		// The passed row carries lastUpdateTimeFlag as its client update time, and needToRefresh
		// makes the list reload when the user comes back.
		assertEquals(HQCHApplication.lastUpdateTimeFlag, app.getClientUpdateTime());
		assertTrue(list.needToRefresh);

		View row = list.adapter.getView(0, null, list.listView);
		row.findViewById(R.id.viewmyapplist_item_btn_order).performClick();
		Intent orders = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewOrderGropList.class.getName(), className(orders));
		assertEquals("2001", orders.getStringExtra("appid"));
		assertEquals("青禾小馆", orders.getStringExtra("title"));
		// The order button also sets CLIENT_FLAG to the app's id.
		assertEquals("2001", HQCHApplication.CLIENT_FLAG);
	}

	@Test
	public void firstBackShowsTheExitHintAndKeepsTheList() {
		ViewMyAppList list = openList("101");
		// A single back press is sent: it only shows the hint, and the activity keeps running.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(text(R.string.再按一次退出程序), ShadowToast.getTextOfLatestToast());
		assertTrue(!list.isFinishing());
	}

	@Test
	public void returningWithoutUserGoesToLogin() {
		loginAs("101", "merchant");
		ActivityController<ViewMyAppList> controller = Robolectric.buildActivity(ViewMyAppList.class).setup();
		final ViewMyAppList list = controller.get();
		waitFor(new Condition() {
			public boolean met() {
				// The wait also covers the version call, and settle() follows it. Together they
				// keep the version check's late effects out of the logout check.
				return list.load.getVisibility() == View.GONE && store().timesServed("software.ws:version") > 0;
			}
		});
		settle();
		// Logging off and then resuming makes the screen find no user, finish, and start the login
		// screen.
		new cn.welrotra.ckj20000888.view.Info(list).LoginOff();
		controller.pause().resume();
		assertTrue(list.isFinishing());
		assertEquals(LoginActivity.class.getName(), className(shadowOf(list).getNextStartedActivity()));
	}

	@Test
	public void higherServerVersionDownloadsAndInstallsThePackage() {
		// The served version code is set one above the app's own, which triggers the download and
		// install.
		store().setVersionCode(Integer.parseInt(YYGYContants.VERSION_CODE) + 1);
		openList("101");
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(new Condition() {
			public boolean met() {
				// The install intent is started from the application context, so it is looked for
				// on the application's shadow. peek leaves it queued for getNextStartedActivity.
				Intent started = shadowOf(app).peekNextStartedActivity();
				return started != null && Intent.ACTION_VIEW.equals(started.getAction());
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package reaches the installer as a content URI with the APK MIME type.
		assertEquals("content", install.getData().getScheme());
	}

	@Test
	public void equalServerVersionInstallsNothing() {
		// With equal versions the check still runs, and the test waits for it and settles before
		// expecting nothing started.
		openList("101");
		waitFor(new Condition() {
			public boolean met() {
				return store().timesServed("software.ws:version") > 0;
			}
		});
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
