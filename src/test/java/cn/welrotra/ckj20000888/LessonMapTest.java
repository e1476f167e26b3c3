package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.cyrenia.mcd.vo.lesson.SimpleShopVo;
import cn.cyrenia.vertify.activity.free.dyn.DynLessonMap;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The opened app's home page finds lesson shops on the map by category and distance. */
@RunWith(RobolectricTestRunner.class)
public class LessonMapTest extends AppTestSupport {

	/**
	 * Longitude comes first, then latitude. The Google Maps route below reverses this to
	 * origin=31.2304,121.4737.
	 */
	static final String HERE = "121.4737,31.2304";

	/**
	 * JUnit builds a new test instance for each test, so every test starts with an empty marker
	 * record.
	 */
	private final RecordingMap recording = new RecordingMap();
	private Main main;
	private DynLessonMap lessonMap;

	/**
	 * `LOCATION` is static and shared by the whole app, so it is set again before each test. One
	 * test blanks it on purpose.
	 */
	@Before
	public void deviceHere() {
		YYGYContants.LOCATION = HERE;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Opens app 2001 on its home page and hands the lesson map its map, as Google Maps does once ready. */
	private void openMap() {
		// The map is taken from position 0 of the page, which assumes the lesson map is that
		// page's first item.
		main = MainPageTest.openApp("2001");
		lessonMap = (DynLessonMap) MainPageTest.page(main).items.get(0);
		// The shop query is not sent until the map arrives here. The server-down test therefore
		// calls this by itself, after stopping the server.
		lessonMap.onMapReady(recording.map);
	}

	/**
	 * The ids are compared in order, so "L1","S2" does not match "S2","L1". The marker count must
	 * also match, which guards against an updated list with stale markers.
	 */
	private void waitForShops(final String... ids) {
		waitFor(new Condition() {
			public boolean met() {
				return ids(lessonMap.shops).equals(list(ids)) && recording.markers.size() == ids.length;
			}
		});
	}

	/**
	 * Produces an `ArrayList`, so `equals` against the list built by `ids` compares elements in
	 * order.
	 */
	private static List<String> list(String... ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids) {
			out.add(id);
		}
		return out;
	}

	/**
	 * A null shop list becomes an empty list rather than throwing. The wait condition can then run
	 * before the first load has finished.
	 */
	private static List<String> ids(List<SimpleShopVo> shops) {
		List<String> out = new ArrayList<String>();
		if (shops != null) {
			for (SimpleShopVo shop : shops) {
				out.add(shop.getShopId());
			}
		}
		return out;
	}

	@Test
	public void showsTheNearestShopsOfTheFirstCategory() {
		openMap();
		waitForShops("L1", "S2", "S3", "S4");
		// The first first-level entry is the search chip ("搜索"). The first real category sits at
		// position 1, which is why the initial label reads "全部音乐".
		assertEquals("搜索", lessonMap.firstCategories.get(0).getName());
		assertEquals("全部音乐", lessonMap.typeText.getText().toString());
		assertEquals(list("启明钢琴艺术中心", "悦音声乐工作室", "乐章钢琴成人馆", "远山音乐学堂"), recording.titles());
		// The marker at index 2 carries tag 2: each marker's tag is its position in the shop list.
		assertEquals(2, recording.tags.get(2));
		assertEquals(View.VISIBLE, lessonMap.shopGridView.getVisibility());
		// The camera sits on the first shop L1 (lng 121.4737, lat 31.2331), not on the device. The
		// route test below confirms this with destination=31.2331,121.4737.
		assertEquals("121.4737,31.2331", recording.cameraAt());
	}

	private static void click(androidx.recyclerview.widget.RecyclerView list, int position) {
		// This returns null until the RecyclerView has laid out that position. Callers wait for
		// the holder before clicking.
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	@Test
	public void categoriesGoThreeLevelsDeepAndAreAskedOncePerParent() {
		openMap();
		waitForShops("L1", "S2", "S3", "S4");
		lessonMap.typeLayout.performClick();
		assertEquals(View.VISIBLE, lessonMap.typePopup.getVisibility());
		// The third-level list fills in after a server reply, so the test waits for both the
		// adapter and a laid-out row 1 before clicking.
		waitFor(new Condition() {
			public boolean met() {
				return lessonMap.thirdPopupAdapter != null && lessonMap.thirdPopupList.findViewHolderForAdapterPosition(1) != null;
			}
		});
		assertEquals("钢琴", lessonMap.secondCategory.getName());
		assertEquals("成人钢琴", lessonMap.thirdPopupAdapter.getItemList().get(1).getName());
		// Choosing a third-level entry narrows the shops to S3, puts its name on the type label
		// and closes the popup.
		click(lessonMap.thirdPopupList, 1);
		waitForShops("S3");
		assertEquals("成人钢琴", lessonMap.typeText.getText().toString());
		assertEquals(View.GONE, lessonMap.typePopup.getVisibility());

		// This is a first-level row: position 2 switches to the next top category ("全部语言").
		click(lessonMap.typeListView, 2);
		waitForShops("L2");
		assertEquals("全部语言", lessonMap.typeText.getText().toString());
		click(lessonMap.typeListView, 1);
		waitForShops("L1", "S2", "S3", "S4");
		// `settle` lets any late requests finish before counting. Otherwise an extra request could
		// still be in flight when the count is taken.
		settle();
		// Two requests for two parents: positions 1 and 2. Going back to position 1 reuses the
		// second level it already has instead of asking again.
		assertEquals(2, store().timesServed("label.ws:getAllSecCategorySourceList"));
	}

	@Test
	public void distanceFilterKeepsTheShopsWithinReach() {
		openMap();
		waitForShops("L1", "S2", "S3", "S4");
		lessonMap.conditionLayout.performClick();
		assertEquals(View.VISIBLE, lessonMap.conditionPopup.getVisibility());
		// The third distance option limits the shops to 1000m, which keeps L1 and S2.
		lessonMap.conditionText3.performClick();
		waitForShops("L1", "S2");
		assertEquals("1000m", lessonMap.conditionText.getText().toString());
		assertEquals(View.GONE, lessonMap.conditionPopup.getVisibility());
		// The count is saved so the test can prove that choosing the same distance again sends no
		// new query.
		int asked = store().timesServed("label.ws:getCategorySimpleShopList");

		lessonMap.conditionLayout.performClick();
		lessonMap.conditionText3.performClick();
		settle();
		assertEquals(asked, store().timesServed("label.ws:getCategorySimpleShopList"));
		// Re-tapping the option already chosen leaves the popup open, because nothing changed.
		assertEquals(View.VISIBLE, lessonMap.conditionPopup.getVisibility());

		// The first option lifts the limit, so the label returns to the plain `距离` string.
		lessonMap.conditionText1.performClick();
		waitForShops("L1", "S2", "S3", "S4");
		assertEquals(text(R.string.距离), lessonMap.conditionText.getText().toString());
	}

	@Test
	public void withoutAPositionTheMapWaitsForTheLocationBroadcast() {
		// With an empty position the categories still load, but the shop query must wait.
		YYGYContants.LOCATION = "";
		openMap();
		waitFor(new Condition() {
			public boolean met() {
				return lessonMap.firstCategory != null;
			}
		});
		settle();
		// Zero shop queries shows that the map does not query without a position.
		assertEquals(0, store().timesServed("label.ws:getCategorySimpleShopList"));

		// The position is restored before the broadcast is sent, so the map finds one when it
		// reacts.
		YYGYContants.LOCATION = HERE;
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(YYGYContants.BROADCAST_ACTION_LOCATION), null);
		waitForShops("L1", "S2", "S3", "S4");
	}

	@Test
	public void shopCardsCallNavigateAndOpenTheShop() {
		openMap();
		waitForShops("L1", "S2", "S3", "S4");
		waitFor(new Condition() {
			public boolean met() {
				return lessonMap.shopGridView.findViewHolderForAdapterPosition(0) != null;
			}
		});
		// Card 0 belongs to L1, the nearest shop.
		View card = lessonMap.shopGridView.findViewHolderForAdapterPosition(0).itemView;

		card.findViewById(R.id.lesson_map_shop_ll_phone).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-63510001", dial.getDataString());

		card.findViewById(R.id.lesson_map_shop_ll_location).performClick();
		// The location button first asks for confirmation. `tick` then runs the queued work that
		// starts the maps activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tick();
		assertEquals("https://www.google.com/maps/dir/?api=1&origin=31.2304,121.4737&destination=31.2331,121.4737",
				shadowOf(main).getNextStartedActivity().getDataString());

		card.performClick();
		// The card opens the shop for a result with request code 100, so changes made on the shop
		// page can flow back to the map.
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, opened.requestCode);
		NewShopAct shop = Robolectric.buildActivity(NewShopAct.class, opened.intent).setup().get();
		assertEquals("L1", shop.groupId);
		shop.collectBox.performClick();
		// Tapping the favourite box on the shop page and handing its result back to the map marks
		// L1 as a favourite in the map's own list.
		shadowOf(main).receiveResult(opened.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		assertEquals(1, lessonMap.shops.get(0).getIsFav());
	}

	@Test
	public void searchChipOpensTheSearchPageInPlace() {
		openMap();
		waitForShops("L1", "S2", "S3", "S4");
		// Position 0 is the search chip. It changes the current page to "discover" instead of
		// pushing a new one, so the group still holds one page.
		click(lessonMap.typeListView, 0);
		assertEquals("discover", MainPageTest.page(main).pageId);
		assertEquals(1, main.pageGroup.pages.size());
	}

	@Test
	public void categoriesThatCannotLoadAreReported() {
		main = MainPageTest.openApp("2001");
		lessonMap = (DynLessonMap) MainPageTest.page(main).items.get(0);
		// The server is stopped before the map is ready, so the first category request fails.
		serverDown();
		try {
			lessonMap.onMapReady(recording.map);
			waitForToast(text(R.string.加载失败));
		} finally {
			// `finally` brings the server back even if the toast never shows, so a failure here
			// does not stop the server for later tests.
			serverUp();
		}
	}
}
