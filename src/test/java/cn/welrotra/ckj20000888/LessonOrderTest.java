/*
 * Tests the signed-in member's lesson bookings from the list to the detail and back. The list is
 * opened with a status code; the -2 list holds five bookings in several states. A detail opened
 * from a row reports its result to the list, and the list reloads when that result is handed back.
 * Cancelling is checked both on a booking still waiting for the shop and on one confirmed behind
 * the screen's back. Member m801 signs in and the device position is set before each test, and the
 * position is cleared after, because it is static and shared.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.lesson.LessonCommentSubmitAct;
import cn.cyrenia.vertify.activity.lesson.LessonMyCommentDetailAct;
import cn.cyrenia.vertify.activity.lesson.LessonOrderDetailAct;
import cn.cyrenia.vertify.activity.lesson.LessonOrderListAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My bookings by status, one booking with its actions, and cancelling it while it waits for the shop. */
@RunWith(RobolectricTestRunner.class)
public class LessonOrderTest extends AppTestSupport {

	@Before
	public void openTheAppAsMemberHere() {
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		memberLogin("m801");
		YYGYContants.LOCATION = "121.4737,31.2304";
	}

	@After
	public void forgetTheLocation() {
		// Clearing the static position keeps later test classes from inheriting this device
		// position.
		YYGYContants.LOCATION = "";
	}

	/**
	 * Accepts the Intent the list actually started, so a test can follow a real tap into the
	 * detail. It waits until the shared loading view `wid_loaddata` is hidden.
	 */
	static LessonOrderDetailAct openDetail(Intent intent) {
		final LessonOrderDetailAct detail = Robolectric.buildActivity(LessonOrderDetailAct.class, intent).setup().get();
		final View load = detail.findViewById(R.id.wid_loaddata);
		waitFor(new Condition() {
			public boolean met() {
				return load.getVisibility() == View.GONE;
			}
		});
		return detail;
	}

	static LessonOrderDetailAct openDetail(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonOrderDetailAct.class);
		intent.putExtra("orderId", orderId);
		return openDetail(intent);
	}

	/**
	 * Casts to `TextView`, so the id must belong to one. Any other view throws
	 * `ClassCastException`.
	 */
	static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The status extra selects the list: -2 gives the five bookings below, and 3 gives only LO602,
	 * the booking with a comment button.
	 */
	static LessonOrderListAct openList(int status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonOrderListAct.class);
		intent.putExtra("status", status);
		final LessonOrderListAct list = Robolectric.buildActivity(LessonOrderListAct.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.orders != null && list.load.getVisibility() == View.GONE;
			}
		});
		return list;
	}

	static View row(LessonOrderListAct list, int position) {
		// Going through the wrapped adapter makes `position` count bookings, not the header rows
		// of `HeaderViewListAdapter`.
		return ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter().getView(position, null, list.listView);
	}

	/** Taps the cancel button and confirms. */
	static void cancel(LessonOrderDetailAct detail) {
		detail.findViewById(R.id.lesson_order_detail_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
	}

	@Test
	public void bookingsNewestFirstWithTheButtonsOfTheirStatus() {
		LessonOrderListAct list = openList(-2);
		assertEquals(5, list.orders.size());
		assertEquals("LO605", list.orders.get(0).getId());
		// Row 0 is LO605, the newest booking. Its list row shows no buttons, although its detail
		// page does offer cancel.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.lesson_order_item_ll_btn).getVisibility());
		assertEquals("已取消", ((TextView) row(list, 2).findViewById(R.id.lesson_order_item_text_status)).getText().toString());

		// Row 3 is LO602, which can be commented: the write button shows and the view button is
		// hidden.
		View toComment = row(list, 3).findViewById(R.id.lesson_order_item_btn_toComment);
		assertEquals(View.VISIBLE, toComment.getVisibility());
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.lesson_order_item_btn_showComment).getVisibility());
		toComment.performClick();
		Intent comment = shadowOf(list).getNextStartedActivity();
		assertEquals(LessonCommentSubmitAct.class.getName(), className(comment));
		// The comment form receives the booking, product and shop ids together, P12 and L1 for
		// LO602.
		assertEquals("LO602", comment.getStringExtra("orderId"));
		assertEquals("P12", comment.getStringExtra("productId"));
		assertEquals("L1", comment.getStringExtra("groupId"));

		// Row 4 already has a comment, so its button opens that comment, C101, directly.
		row(list, 4).findViewById(R.id.lesson_order_item_btn_showComment).performClick();
		Intent mine = shadowOf(list).getNextStartedActivity();
		assertEquals(LessonMyCommentDetailAct.class.getName(), className(mine));
		assertEquals("C101", mine.getStringExtra("commentId"));

		LessonOrderListAct waitingForComment = openList(3);
		assertEquals(1, waitingForComment.orders.size());
		assertEquals("LO602", waitingForComment.orders.get(0).getId());
	}

	/** A finger tapping the middle of the last star. */
	private static void rateFull(RatingBar bar) {
		// This picks a point near the right end of the bar: width, minus right padding, minus a
		// twentieth of the width. For example, a 200-wide bar with no padding gives x = 200 - 0 -
		// 10 = 190.
		float x = bar.getWidth() - bar.getPaddingRight() - bar.getWidth() / 20f;
		long t = SystemClock.uptimeMillis();
		// The down and up events share the down time `t`, and the up comes 50 ms later. The bar
		// treats them as one tap at `x`, at half the bar's height.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void commentingABookingFromTheListShowsItCommented() {
		final LessonOrderListAct list = openList(-2);
		row(list, 3).findViewById(R.id.lesson_order_item_btn_toComment).performClick();
		Intent write = shadowOf(list).getNextStartedActivity();
		final LessonCommentSubmitAct form = Robolectric.buildActivity(LessonCommentSubmitAct.class, write).setup().get();
		// The form is used only after its picture adapter exists, which the test takes as a sign
		// that the form has finished setting up.
		waitFor(new Condition() {
			public boolean met() {
				return form.picAdapter != null;
			}
		});
		for (RatingBar bar : new RatingBar[] {form.rb_totalScore, form.rb_lessonScore, form.rb_teacherScore, form.rb_environmentScore}) {
			rateFull(bar);
		}
		// Besides the four ratings, the form needs one choice in each of the three option groups,
		// so the first option of each is tapped.
		form.tv_lessonType1.performClick();
		form.tv_learningType1.performClick();
		form.tv_feeType1.performClick();
		form.tv_confirm.performClick();
		waitFor(new Condition() {
			public boolean met() {
				return form.isFinishing();
			}
		});
		// The form's result is handed back through the same Intent the list started, which makes
		// the list reload. Row 3 then reads status 20 and carries the new comment id.
		shadowOf(list).receiveResult(write, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitFor(new Condition() {
			public boolean met() {
				return list.orders.get(3).getStatus() == 20;
			}
		});
		assertEquals(store().lessonOrder("LO602").commentId, list.orders.get(3).getCommentId());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.lesson_order_item_btn_showComment).getVisibility());
	}

	@Test
	public void detailShowsTheBookingAndOpensProductMapDialerAndCopy() {
		LessonOrderDetailAct detail = openDetail("LO604");
		assertFalse(detail.isFinishing());
		// The number line is the `预约ID` label followed directly by LS20261210604, with no
		// separator.
		assertEquals(text(R.string.预约ID) + "LS20261210604", shown(detail, R.id.lesson_order_detail_text_number));
		assertEquals("已确认", shown(detail, R.id.lesson_order_detail_text_status));
		assertEquals(text(R.string.备注特定时段联系) + ":周末上午", shown(detail, R.id.lesson_order_detail_text_remark));
		assertEquals(store().lessonProduct("P12").name, shown(detail, R.id.lesson_order_detail_text_productName));
		assertEquals("13800001111", shown(detail, R.id.lesson_contact_text_phone));
		assertEquals(store().lessonShop("L1").address, shown(detail, R.id.lesson_order_detail_text_shopAddress));
		// LO604 is confirmed ("已确认"), so the cancel button area is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.lesson_order_detail_ll_btn).getVisibility());

		detail.findViewById(R.id.lesson_order_detail_rl_product).performClick();
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), className(product));
		assertEquals("P12", product.getStringExtra("id"));

		detail.findViewById(R.id.lesson_order_detail_ll_shopPhone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + store().lessonShop("L1").phone, dial.getData().toString());

		detail.findViewById(R.id.lesson_order_detail_text_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button copies only the booking number, without the label shown next to it.
		assertEquals("LS20261210604", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		detail.findViewById(R.id.lesson_order_detail_ll_shopLocation).performClick();
		AlertDialog navigate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(store().lessonShop("L1").address, shadowOf(navigate).getMessage().toString());
		// The dialog shows the shop address. Confirming, followed by `tick`, starts a view Intent
		// whose URL ends with shop L1's latitude and then longitude.
		navigate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getData().toString().endsWith("&destination=31.188,121.4365"));
	}

	@Test
	public void cancellingAPendingBookingShowsItCancelledInTheDetailAndTheList() {
		final LessonOrderListAct list = openList(-2);
		// The tap goes to the row's root, which opens the detail with the booking id. The detail
		// is then built from that exact Intent.
		row(list, 0).findViewById(R.id.lesson_order_item_ll_root).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("LO605", open.getStringExtra("orderId"));
		final LessonOrderDetailAct detail = openDetail(open);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lesson_order_detail_ll_btn).getVisibility());
		cancel(detail);
		waitFor(new Condition() {
			public boolean met() {
				return "已取消".equals(shown(detail, R.id.lesson_order_detail_text_status));
			}
		});
		assertTrue(ShadowToast.showedToast(text(R.string.取消成功)));
		// The store now holds -1 for LO605, the same value the list shows as "已取消".
		assertEquals(-1, store().lessonOrder("LO605").status);
		assertEquals(View.GONE, detail.findViewById(R.id.lesson_order_detail_ll_btn).getVisibility());
		detail.findViewById(R.id.btn_back).performClick();
		// Going back after a successful cancel returns `RESULT_OK`. That result is what makes the
		// list reload.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The list reloads on `RESULT_OK` even with null data; row 0 then shows -1 and "已取消".
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		waitFor(new Condition() {
			public boolean met() {
				return list.orders.get(0).getStatus() == -1;
			}
		});
		assertEquals("已取消", ((TextView) row(list, 0).findViewById(R.id.lesson_order_item_text_status)).getText().toString());
	}

	@Test
	public void cancelIsRefusedOnceTheShopConfirmed() {
		LessonOrderDetailAct detail = openDetail("LO605");
		// The status is changed only after the detail has opened, so the screen still offers
		// cancel while the server already holds the booking as confirmed.
		store().lessonOrder("LO605").status = 1;
		cancel(detail);
		// The server refuses the cancel with "该预约已不能取消" and the stored status stays 1.
		waitForToast("该预约已不能取消");
		assertEquals(1, store().lessonOrder("LO605").status);
		detail.findViewById(R.id.btn_back).performClick();
		// Since nothing changed, going back returns `RESULT_CANCELED` and the list has no reason
		// to reload.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
	}
}
