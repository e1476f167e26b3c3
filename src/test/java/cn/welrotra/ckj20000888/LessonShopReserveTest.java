/*
 * Checks that a member can leave a phone number with a shop through the bottom reserve dialog, and
 * that the reservation list then shows it. The dialog is built directly on a shop detail screen
 * for shop L1 rather than reached by a tap. Its confirm button refuses an empty contact and sends
 * the request otherwise. The list screen loads once and is used as soon as its `orderList` exists.
 * Another member with no reservations shows the empty view.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.cyrenia.vertify.activity.free.dyn.DynShopDetail;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.lesson.LessonShopReceiveListAct;
import cn.cyrenia.vertify.activity.lesson.dialog.LessonShopReceiveDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Leave a phone number with a shop; the reservations left with shops. */
@RunWith(RobolectricTestRunner.class)
public class LessonShopReserveTest extends AppTestSupport {

	@Before
	public void openTheAppAsMember() {
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		memberLogin("m801");
	}

	/**
	 * Static and built fresh on each call, so it always reads the store as it is at that moment.
	 */
	private static LessonShopReceiveListAct openReservations() {
		final LessonShopReceiveListAct list = Robolectric.buildActivity(LessonShopReceiveListAct.class).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.orderList != null;
			}
		});
		return list;
	}

	@Test
	public void aPhoneLeftWithAShopIsListedWithTheShopCard() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynShopDetail.class);
		intent.putExtra("groupId", "L1");
		DynShopDetail shop = Robolectric.buildActivity(DynShopDetail.class, intent).setup().get();
		// The dialog receives the shop screen, the bottom-dialog style and the shop's group id.
		// That id is what the reservation is filed under.
		LessonShopReceiveDialog reserve = new LessonShopReceiveDialog(shop, R.style.bottomDialog, shop.groupId);
		reserve.show();
		reserve.tv_confirm.performClick();
		// An empty contact only shows a toast. The store still holds m801's single earlier
		// reservation, so nothing was sent.
		assertEquals(text(R.string.请输入您的联系方式), ShadowToast.getTextOfLatestToast());
		assertEquals(1, store().lessonOrdersOf("m801", 2, -2).size());

		reserve.tv_contact.setText("13811112222");
		reserve.tv_confirm.performClick();
		waitForToast(text(R.string.预约提交成功));
		// After a successful submit the dialog closes itself.
		assertFalse(reserve.isShowing());

		LessonShopReceiveListAct list = openReservations();
		// Two rows: the earlier reservation and the new one. The new one is in row 0, with its
		// phone and shop card.
		assertEquals(2, list.orderList.size());
		View row = ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter().getView(0, null, list.listView);
		assertEquals("13811112222", ((TextView) row.findViewById(R.id.lesson_shop_receive_item_text_phone)).getText().toString());
		assertEquals(store().lessonShop("L1").name, ((TextView) row.findViewById(R.id.lesson_shop_receive_item_text_shopName)).getText().toString());
		assertEquals(String.valueOf(store().shopFavedBy("L1").size()),
				((TextView) row.findViewById(R.id.lesson_shop_receive_item_text_shopFavCount)).getText().toString());
		row.findViewById(R.id.lesson_shop_receive_item_ll_shop).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(NewShopAct.class.getName(), className(opened));
		assertEquals("L1", opened.getStringExtra("groupId"));
	}

	@Test
	public void noReservationShowsTheEmptyView() {
		// Signing in as m803, a member with no reservations, replaces m801 from the setup.
		memberLogin("m803");
		LessonShopReceiveListAct list = openReservations();
		assertEquals(0, list.orderList.size());
		assertEquals(View.VISIBLE, list.ll_empty.getVisibility());
		// The loading view must be hidden as well as the empty view shown, or both would appear at
		// once.
		assertTrue(list.load.getVisibility() == View.GONE);
	}
}
