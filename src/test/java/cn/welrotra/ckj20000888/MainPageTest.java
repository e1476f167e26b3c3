/*
 * Exercises Main, the activity that shows an opened app's pages, by starting it the way the app
 * list does. DownLoadAppActivity is launched with either an app or a template URL, the test waits
 * for it to finish, and Main is then built from the intent it started. The static host controller
 * keeps that Main, so a test can later take it through pause, stop and destroy. Pages are reached
 * through pageGroup.currentPage(), and views are found inside the current page's view, so lookups
 * always hit the visible page. Static location and postal state is reset before every test because
 * Main reads it while starting.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.vo.free.MusicVo;
import cn.cyrenia.mcd.vo.free.PostalCodeVo;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.cyrenia.vertify.activity.FreeAct;
import cn.cyrenia.vertify.activity.free.dyn.DynAdvanceSearch3012Act;
import cn.cyrenia.vertify.activity.free.dyn.DynLessonMap;
import cn.cyrenia.vertify.activity.mapAddress.SelectPostalAct;
import cn.cyrenia.vertify.activity.service.MusicService;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.welrotra.ckj20000888.view.DownLoadAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Main shows the opened app's pages with their top bar, widgets and bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest extends AppTestSupport {

	/**
	 * Main reads these statics during start-up. Each test therefore begins with no location, no
	 * chosen postal area and havePostal 0, which keeps the postal screen from opening by itself.
	 * The storage permission is granted so page files can be read.
	 */
	@Before
	public void noPositionNorPostalArea() {
		YYGYContants.LOCATION = "";
		HQCHApplication.postalCode = null;
		HQCHApplication.havePostal = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Opens the app as its row in the list does: its package is synced, then Main starts as that screen asks. */
	static Main openApp(String appId) {
		// The AppVo is filled from the store's record for the same id, so the name, theme, VIP and
		// theme app fields match what the server knows for that app.
		AppListResult.AppVo app = new AppListResult.AppVo();
		app.id = appId;
		app.name = store().app(appId).name;
		app.isTheme = store().app(appId).isTheme;
		app.isVip = store().app(appId).isVip;
		app.themeAppId = store().app(appId).themeAppId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppActivity.class);
		// Type 1 opens a listed app from the extra "app". The template preview test uses type 2
		// with a "urlStr" extra instead.
		intent.putExtra("type", 1);
		intent.putExtra("app", app);
		return start(intent);
	}

	/** The last Main started, to take it through its life as Android would. */
	static ActivityController<Main> host;

	/**
	 * The download screen is set up and the test waits until it finishes. Main is then built from
	 * the intent that screen started, so Main gets exactly the extras the download screen chose.
	 */
	private static Main start(Intent download) {
		final DownLoadAppActivity activity = Robolectric.buildActivity(DownLoadAppActivity.class, download).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
		// The controller is kept in host as well as returned, so a test can destroy this same
		// instance later.
		host = Robolectric.buildActivity(Main.class, shadowOf(activity).getNextStartedActivity()).setup();
		return host.get();
	}

	static FreeAct page(Main main) {
		return main.pageGroup.currentPage();
	}

	/**
	 * Ids are looked up in the current page's view rather than the activity. After a tab switch or
	 * a back press, the same id therefore resolves to the new page's widget.
	 */
	private static View view(Main main, int id) {
		return page(main).getView().findViewById(id);
	}

	private static String text(Main main, int id) {
		return ((TextView) view(main, id)).getText().toString();
	}

	/** A finger touching the bottom tab at index. */
	private static void touchTab(Main main, int index) {
		// The index counts children of the bottom tab layout. Each child holds the
		// navTab2Item_relLayout that takes the touch.
		View tab = page(main).bottomView.tabLayout.getChildAt(index).findViewById(R.id.navTab2Item_relLayout);
		// A down event at time 0 and an up event at time 10 at the same point make a tap. The pair
		// goes through dispatchTouchEvent, the path a finger would take.
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void openedAppShowsItsStartPage() {
		Main main = openApp("2001");
		// Opening app 2001 must set the static clientBaseVo and register this Main as the
		// application's mainActivity.
		assertEquals("2001", Main.clientBaseVo.id);
		assertSame(main, HQCHApplication.mainActivity);
		assertEquals("home", page(main).pageId);
		assertEquals("搜索课程、商家", text(main, R.id.nav_pro_tv_search));
		assertEquals("发现", text(main, R.id.nav_pro_iv_right));
		// With LOCATION empty and no postal code, the location text falls back to the 请选择邮编
		// string.
		assertEquals(text(R.string.请选择邮编), text(main, R.id.nav_pro_tv_location));
		assertTrue(page(main).items.get(0) instanceof DynLessonMap);
		assertEquals(View.VISIBLE, view(main, R.id.map).getVisibility());
		assertEquals(2, page(main).bottomView.tabLayout.getChildCount());
		assertEquals(0, page(main).bottomView.selectedIndex);
		assertEquals("3CB371", HQCHApplication.PERSIONCENTER_TOP_COLOR);
	}

	@Test
	public void freeThemeAppOpensItsModulesPagesInItsOwnColour() {
		Main main = openApp("2003");
		// Although app 2003 was opened, CLIENT_FLAG ends up as 2001 and the home page shows the
		// same search text and two tabs. Its top colour, D7263D, differs from app 2001's 3CB371.
		assertEquals("2001", HQCHApplication.CLIENT_FLAG);
		assertEquals("home", page(main).pageId);
		assertEquals("搜索课程、商家", text(main, R.id.nav_pro_tv_search));
		assertEquals(2, page(main).bottomView.tabLayout.getChildCount());
		assertEquals("D7263D", HQCHApplication.PERSIONCENTER_TOP_COLOR);
	}

	@Test
	public void previewedTemplateShowsItsPageWithScrollingTabs() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppActivity.class);
		// Type 2 previews a template fetched from urlStr, so no AppVo is passed.
		intent.putExtra("type", 2);
		intent.putExtra("urlStr", server().baseUrl() + "/v2.0/getTemplateJson?id=P1");
		Main main = start(intent);
		assertEquals("P1", page(main).pageId);
		assertEquals("首页模板", text(main, R.id.nav_pro_tv_search));
		// Six tabs put the bar in its scrolling form, whose left and right arrow buttons get
		// images. The preview sets no personal-centre colour, so it stays null.
		assertEquals(View.VISIBLE, page(main).bottomView.findViewById(R.id.navTab2_scroll_Root).getVisibility());
		assertEquals(6, page(main).bottomView.tabLayout.getChildCount());
		assertEquals(0, page(main).bottomView.selectedIndex);
		assertNotNull(page(main).bottomView.leftBtn.getDrawable());
		assertNotNull(page(main).bottomView.rightBtn.getDrawable());
		assertNull(HQCHApplication.PERSIONCENTER_TOP_COLOR);

		// Touching tab 2 replaces the page with P3 and moves the selection to index 2.
		touchTab(main, 2);
		assertEquals("P3", page(main).pageId);
		assertEquals(2, page(main).bottomView.selectedIndex);
	}

	@Test
	public void tabsOpenTheirPagesInPlaceAndMarkTheSelectedOne() {
		Main main = openApp("2001");
		touchTab(main, 1);
		FreeAct mine = page(main);
		assertEquals("mine", mine.pageId);
		// Tab switches replace the page in place, so the group still holds one page rather than a
		// stack of two.
		assertEquals(1, main.pageGroup.pages.size());
		assertEquals(1, mine.bottomView.selectedIndex);
		assertEquals("搜索我的课程", text(main, R.id.nav_pro_tv_search));

		// Touching the tab that is already selected keeps the same page instance.
		touchTab(main, 1);
		assertSame(mine, page(main));
		touchTab(main, 0);
		assertEquals("home", page(main).pageId);
		assertEquals(0, page(main).bottomView.selectedIndex);
	}

	@Test
	public void backReturnsToThePageUnderneathAndLeavesFromTheFirst() {
		Main main = openApp("2001");
		FreeAct home = page(main);
		// The right button opens discover on top of home. Home is hidden, not removed, and the
		// back arrow appears because a page lies underneath.
		view(main, R.id.nav_pro_iv_right).performClick();
		assertEquals("discover", page(main).pageId);
		assertTrue(home.isHidden());
		assertEquals(View.VISIBLE, view(main, R.id.nav_pro_iv_back).getVisibility());

		view(main, R.id.nav_pro_iv_back).performClick();
		assertSame(home, page(main));
		assertFalse(home.isHidden());
		assertFalse(main.isFinishing());
		// Back on the first page finishes Main. Destroying it through host must clear the
		// application's mainActivity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		host.pause().stop().destroy();
		assertNull(HQCHApplication.mainActivity);
	}

	@Test
	public void postalBarOpensSearchPostalAreasAndMessages() {
		Main main = openApp("2001");
		view(main, R.id.nav_pro_tv_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(DynAdvanceSearch3012Act.class.getName(), className(search));
		// Search passes both the function file's name and that file's content read from private
		// storage, so the search screen works from the same JSON as the page.
		assertEquals("fun_home.json", search.getStringExtra("functionJson"));
		assertEquals(SDFileUtils.readFileSD(HQCHApplication.getInstance().getAppPrivateFilePathByName("fun_home.json")),
				search.getStringExtra("json"));

		view(main, R.id.nav_pro_rel_msg).performClick();
		assertEquals(XfMsgCenter.class.getName(), className(shadowOf(main).getNextStartedActivity()));

		view(main, R.id.nav_pro_ll_location).performClick();
		// The postal screen is opened with request code 1. The test sets
		// HQCHApplication.postalCode before delivering result -1, which is RESULT_OK, and Main
		// then shows that area's name.
		ShadowActivity.IntentForResult postal = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectPostalAct.class.getName(), className(postal.intent));
		assertEquals(1, postal.requestCode);
		PostalCodeVo area = new PostalCodeVo();
		area.name = "100-0001 千代田";
		HQCHApplication.postalCode = area;
		shadowOf(main).receiveResult(postal.intent, -1, new Intent());
		assertEquals("100-0001 千代田", text(main, R.id.nav_pro_tv_location));

		// On the mine page the message button is gone and search is off, so clicking search only
		// shows a toast asking to turn it on.
		touchTab(main, 1);
		assertEquals(View.GONE, view(main, R.id.nav_pro_rel_msg).getVisibility());
		view(main, R.id.nav_pro_tv_search).performClick();
		assertEquals(text(R.string.请开启搜索功能), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appThatNeedsAPostalAreaAsksForOneAtOnce() {
		// With havePostal 1 and no postal code chosen, Main starts SelectPostalAct for a result as
		// soon as it opens.
		HQCHApplication.havePostal = 1;
		Main main = openApp("2001");
		assertEquals(SelectPostalAct.class.getName(), className(shadowOf(main).getNextStartedActivityForResult().intent));
	}

	@Test
	public void playBarShowsOnThePagesWhileMusicPlays() {
		MusicVo song = new MusicVo();
		song.setTitle("晚风");
		song.setMusicUrl(server().baseUrl() + "/files/music/wanfeng.mp3");
		// The media player's shadow is told this URL lasts 90000 ms, so the service can prepare
		// and play it without a real file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getMusicUrl()), new ShadowMediaPlayer.MediaInfo(90000, 0));
		HQCHApplication.publicPlayMusicVo = song;
		Intent play = new Intent(RuntimeEnvironment.getApplication(), MusicService.class);
		play.putExtra("url", song.getMusicUrl());
		// The service is started and settled before Main opens. Main must then show the play bar
		// with the current song's title from the start.
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
		settle();
		try {
			Main main = openApp("2001");
			assertEquals(View.VISIBLE, main.playBar.getVisibility());
			assertEquals("晚风", main.playBar.titleText.getText().toString());
		} finally {
			service.destroy();
			HQCHApplication.publicPlayMusicVo = null;
		}
	}
}
