/*
 * Drives the takeaway screens against the Store behind the app's web services. TakeAwayCommitOrder
 * turns a cart into an order, and TakeAwayOrderDetail follows that order, pays, cancels or deletes
 * it, or sends the user on to follow-up screens. Every test opens Main and logs member m801 in
 * first. It then checks both what the screens show and what Store recorded: order fields, wallet
 * balance, points, and how often each service call was served. Screens opened for a result are
 * chained through next() and back(), which share startedForResult, so each next() needs its own
 * back() before the following next().
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.SpUtils;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor3;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.vertify.activity.mapAddress.AddressListTakeaway;
import cn.cyrenia.vertify.activity.payAct.TakeAwayCommitOrder;
import cn.cyrenia.vertify.activity.payAct.TakeAwayOrderDetail;
import cn.cyrenia.vertify.activity.take_away.TakeAwayAddRemark;
import cn.cyrenia.vertify.activity.take_away.TakeAwayEvaluate;
import cn.cyrenia.vertify.activity.take_away.TakeAwayWebView;
import cn.cyrenia.vertify.activity.take_away.TakeawayChcekSingleEvaluate;
import cn.cyrenia.vertify.activity.take_away.TakeawayCouponList;
import cn.cyrenia.vertify.activity.take_away.TakeawayRefundApply;
import cn.cyrenia.vertify.activity.take_away.TakeawayRefundSchedule;
import cn.cyrenia.vertify.activity.take_away.TakeawayShopDetail;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stub.server.Store;

/** Placing a takeaway order, following it, paying or cancelling it, deleting it, its follow-up buttons. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayTest extends AppTestSupport {

	/**
	 * Records the markers, polylines and camera position that a detail page draws on its map.
	 * openOrder hands this one map to every page it opens, so a test that opens two orders sees
	 * both drawings in the same lists.
	 */
	private final RecordingMap map = new RecordingMap();

	@Before
	public void openTheApp() {
		// Main is set up and given its display size before each test, ahead of any takeaway page.
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		// Every test acts as member m801, whose wallet and points the money checks read.
		memberLogin("m801");
	}

	/** The order page as the shop's cart opens it for the cart's chosen products. */
	private static TakeAwayCommitOrder openCart(String cartId, String productIds) {
		// productIds is joined with commas, as in "TP1,TP2,TP3,TP4"; several tests pass an empty
		// string.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeAwayCommitOrder.class)
				.putExtra("shopId", "S1").putExtra("productIds", productIds).putExtra("shopCartId", cartId);
		final TakeAwayCommitOrder page = Robolectric.buildActivity(TakeAwayCommitOrder.class, intent).setup().get();
		// The page counts as ready only once commitDetail has arrived and the load dialog has
		// closed.
		waitFor(() -> page.commitDetail != null && !page.loadDialog.isShowing());
		return page;
	}

	/** The order's page as the order list opens it; Google Maps hands it its map before the order arrives. */
	private TakeAwayOrderDetail openOrder(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeAwayOrderDetail.class).putExtra("orderId", orderId);
		ActivityController<TakeAwayOrderDetail> controller = Robolectric.buildActivity(TakeAwayOrderDetail.class, intent).create();
		// onMapReady is called between create and start, so the map is in place before the order's
		// data arrives and the page draws onto the recording map.
		controller.get().onMapReady(map.map);
		final TakeAwayOrderDetail detail = controller.start().resume().visible().get();
		// The order loads after resume, so the page is polled until orderDetailVo is set.
		waitFor(() -> detail.orderDetailVo != null);
		return detail;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static String money(String amount) {
		return YYGYContants.moneyFlag + amount;
	}

	/**
	 * Polls until the view's text equals expected exactly; a prefix or a format mismatch keeps it
	 * waiting.
	 */
	private static void waitForText(final Activity screen, final int id, final String expected) {
		waitFor(() -> expected.equals(text(screen, id)));
	}

	/** the intent of the screen last opened by next() */
	private Intent startedForResult;

	/** The screen the page started for a result, opened with the page's intent. */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// peekNextStartedActivity checks the class without consuming the start; the next line then
		// takes the same start off the queue together with its request.
		assertEquals(screen.getName(), className(shadowOf(from).peekNextStartedActivity()));
		startedForResult = shadowOf(from).getNextStartedActivityForResult().intent;
		// The child is built from the page's own intent, so it sees the extras the page put on it,
		// such as the shopId checked on the address list.
		return Robolectric.buildActivity(screen, startedForResult).setup().get();
	}

	/** The finished screen hands its result back to the page. */
	private void back(Activity page, Activity child) {
		// A child that has not finished has no result to give, so the test fails here rather than
		// passing an empty result back.
		assertTrue(child.isFinishing());
		// The result goes back under the intent the page started the child with, which is how
		// receiveResult finds the matching request code.
		shadowOf(page).receiveResult(startedForResult, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static Intent started(Activity from, Class<?> screen) {
		// Consumes the start, so repeated calls on one page read its starts in the order the taps
		// made them.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), className(intent));
		return intent;
	}

	/** Picks the pay type in the page's pay type popup once its types are loaded. */
	private static void pickPayType(final PayTypeWidget2 widget, String name) {
		final LinearLayout rows = widget.findViewById(R.id.paytype_ll_root);
		// Rows are added only when the pay types load, so the method waits for at least one before
		// searching.
		waitFor(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.paytype_tv_name)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		// No row carries that name, so the test stops here instead of committing with the previous
		// pay type.
		throw new AssertionError("no pay type " + name);
	}

	/**
	 * A finger pulls the page down and lets go; the spinner swings into place. Robolectric runs a view's
	 * animation itself and does not tell the view that it ended (a drawn frame would), so that is handed on here.
	 */
	private static void pullToRefresh(View layout) {
		pullDown(layout);
		// One second of main-looper time lets the spinner's animation run to its end.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewGroup group = (ViewGroup) layout;
		// The refresh layout's last child is taken to be the spinner whose end is reported.
		View spinner = group.getChildAt(group.getChildCount() - 1);
		ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
	}

	private static DialogWithNewSysColor3 dialog() {
		// Cast without a check, so the caller must make sure that the latest dialog is a
		// DialogWithNewSysColor3, as the address step waits for; otherwise this throws
		// ClassCastException.
		return (DialogWithNewSysColor3) ShadowDialog.getLatestDialog();
	}

	/** Picks tomorrow 20:30 in the delivery time popup. */
	private static void bookTomorrowAt2030(TakeAwayCommitOrder page) {
		tap(page, R.id.takeaway_commitorder_ll_tohome);
		// The delivery-time popup exists only after the tohome tap above, and it needs an address.
		View times = page.selectTimePopup.getContentView();
		ListView days = times.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_left);
		ListView hours = times.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_right);
		// Before a day is picked, the first hour row offers delivery as soon as possible.
		assertTrue(((TextView) hours.getAdapter().getView(0, null, hours).findViewById(R.id.takeaway_commitorder_time_right_item_tv_time))
				.getText().toString().startsWith(text(R.string.尽快送达大约)));
		// Clicking day row 1 refills the hours list for that day.
		days.getAdapter().getView(1, null, days).performClick();
		// Row 21 reads 20:30 on that day, and theTimePickerReopensOnTheBookedDaysHours depends on
		// row 20 reading 20:00.
		View slot = hours.getAdapter().getView(21, null, hours);
		assertEquals("20:30", ((TextView) slot.findViewById(R.id.takeaway_commitorder_time_right_item_tv_time)).getText().toString());
		slot.performClick();
		// The label is the 预约送达 string followed by the day word and the time.
		assertEquals(text(R.string.预约送达) + "明天 20:30", text(page, R.id.takeaway_commitorder_tv_selecttime));
	}

	@Test
	public void placeADeliveryOrderWithAddressExtrasAndABookedTimeThenPayFromTheWallet() {
		// Cart C1 with four products shows four rows and, before any address is chosen, a delivery
		// fee of 3.00.
		TakeAwayCommitOrder page = openCart("C1", "TP1,TP2,TP3,TP4");
		assertEquals(text(R.string.选择收货地址), text(page, R.id.takeaway_commitorder_tv_address));
		assertEquals(4, ((LinearLayout) page.findViewById(R.id.takeaway_commitorder_ll_addroot)).getChildCount());
		assertEquals(money("3.00"), text(page, R.id.takeaway_commitorder_tv_deliveryprice));

		// the address list, in range first; 日本桥 is farther, so its fee is confirmed
		tap(page, R.id.takeaway_commitorder_ll_address);
		final AddressListTakeaway addresses = next(page, AddressListTakeaway.class);
		assertEquals("S1", addresses.getIntent().getStringExtra("shopId"));
		final AdapterView<?> list = addresses.findViewById(R.id.takeaway_address_listview);
		waitFor(() -> list.getAdapter() != null);
		// Position 2 is the third row; picking it brings up a confirm dialog instead of finishing
		// the list at once.
		list.performItemClick(null, 2, 0);
		// The dialog is waited for until it is created and showing, because the list finishes only
		// after sure is pressed, which back() then asserts.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogWithNewSysColor3 && dialog().isShowing());
		dialog().rootView.findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
		back(page, addresses);
		// The farther address raises the fee from 3.00 to 5.25, and the page saves its id A2 as
		// localAddressId for later orders.
		waitForText(page, R.id.takeaway_commitorder_tv_deliveryprice, money("5.25"));
		assertEquals("张伟" + text(R.string.先生), text(page, R.id.takeaway_commitorder_tv_name));
		assertEquals("A2", SpUtils.getString(page, "localAddressId", null));

		// coupon: 满100减15 does not reach, 满50减5 does
		tap(page, R.id.takeaway_commitorder_ll_coupon);
		final TakeawayCouponList coupons = next(page, TakeawayCouponList.class);
		final LinearLayout couponRows = coupons.findViewById(R.id.takeaway_coupon_ll_list);
		waitFor(() -> couponRows.getChildCount() == 2);
		// The row below the threshold is listed but has no click listener, so it cannot be chosen.
		assertFalse(couponRows.getChildAt(1).hasOnClickListeners());
		couponRows.getChildAt(0).performClick();
		back(page, coupons);
		// The coupon brings the total to 53.25.
		waitForText(page, R.id.takeaway_commitorder_tv_totalprice, money("53.25"));
		assertEquals("满50减5", text(page, R.id.takeaway_commitorder_tv_coupon));

		// tableware and remark
		tap(page, R.id.takeaway_commitorder_ll_tablewarenumber);
		ListView tableware = page.tablewarePopup.getContentView().findViewById(R.id.takeaway_commitorder_pop_lv_tableware);
		// Row 2 yields a tableware count of 2, which the order later stores as tablewareNum.
		tableware.performItemClick(null, 2, 1);
		assertEquals("2" + text(R.string.份), text(page, R.id.takeaway_commitorder_tv_tablewarenumber));
		tap(page, R.id.takeaway_commitorder_ll_remarks);
		TakeAwayAddRemark remark = next(page, TakeAwayAddRemark.class);
		((EditText) remark.findViewById(R.id.buy_select_remark_et_remark)).setText("少放辣");
		tap(remark, R.id.buy_select_remark_btn_sure);
		back(page, remark);
		assertEquals("少放辣", text(page, R.id.takeaway_commitorder_tv_remarks));

		// tomorrow 20:30: the night fee is added to the delivery fee
		bookTomorrowAt2030(page);
		waitForText(page, R.id.takeaway_commitorder_tv_deliveryprice, money("6.25"));
		// Delivery rises from 5.25 to 6.25, and the total from 53.25 to 54.25, by the same 1.00.
		assertEquals(money("54.25"), text(page, R.id.takeaway_commitorder_tv_totalprice));

		tap(page, R.id.takeaway_commitorder_ll_paytype);
		pickPayType(page.payTypeWidget, text(R.string.钱包支付));
		assertEquals(text(R.string.钱包支付), text(page, R.id.takeaway_commitorder_tv_paytype));
		tap(page, R.id.takeaway_commitorder_tv_commit);
		// Commit places the order, pays from the wallet and finishes the page, so the test waits
		// on isFinishing.
		waitFor(page::isFinishing);

		// The order page that commit starts carries the new order's id, through which Store's
		// record is read.
		Intent detail = started(page, TakeAwayOrderDetail.class);
		Store.TakeawayOrder order = store().takeawayOrder(detail.getStringExtra("orderId"));
		assertEquals(0, order.status);
		assertEquals("A2", order.addressId);
		assertEquals("明天 20:30", order.deliveryTime);
		assertEquals("CP1", order.couponId);
		assertEquals("2", order.tablewareNum);
		assertEquals("少放辣", order.remark);
		assertEquals("54.25", order.totalPrice);
		// 145.75 is the 200.00 balance seen untouched in the points test, less the 54.25 paid.
		assertEquals("145.75", store().walletBalance("m801"));
		// Placing the order empties cart C1 in the store.
		assertTrue(store().takeawayCart("C1").items.isEmpty());
	}

	@Test
	public void theLastAddressComesBackOnlyWhileTheShopDeliversThere() {
		// A3 is a saved address the shop does not deliver to, so the page drops it: it shows the
		// address prompt and hides the message row.
		SpUtils.putString(RuntimeEnvironment.getApplication(), "localAddressId", "A3");
		TakeAwayCommitOrder far = openCart("C1", "");
		assertEquals(text(R.string.选择收货地址), text(far, R.id.takeaway_commitorder_tv_address));
		assertFalse(shown(far, R.id.takeaway_commitorder_ll_msg));
		// without an address the time cannot be chosen
		tap(far, R.id.takeaway_commitorder_ll_tohome);
		assertEquals(text(R.string.请选择地址), ShadowToast.getTextOfLatestToast());

		// A1 is in range, so the page fills in its address line and phone and keeps the base fee
		// of 3.00.
		SpUtils.putString(RuntimeEnvironment.getApplication(), "localAddressId", "A1");
		TakeAwayCommitOrder near = openCart("C1", "");
		assertEquals("有乐町站 2-9-17 501室  1000006", text(near, R.id.takeaway_commitorder_tv_address));
		assertEquals("09011112222", text(near, R.id.takeaway_commitorder_tv_phone));
		assertEquals(money("3.00"), text(near, R.id.takeaway_commitorder_tv_deliveryprice));
	}

	@Test
	public void pointsThatCoverTheWholeOrderPayItWithoutThePaymentScreens() {
		SpUtils.putString(RuntimeEnvironment.getApplication(), "localAddressId", "A1");
		TakeAwayCommitOrder page = openCart("C2", "TP4");
		// Cart C2 holds only TP4, and the points widget is shown for it.
		assertTrue(shown(page, R.id.jfwidget));
		page.jifenWidget.findViewById(R.id.jifen_widget_img_switch).performClick();
		// With points switched on, the bottom total falls to 0.00.
		assertEquals(text(R.string.合计) + money("0.00"), text(page, R.id.takeaway_commitorder_tv_totalprice_bottom));
		tap(page, R.id.takeaway_commitorder_ll_paytype);
		pickPayType(page.payTypeWidget, text(R.string.钱包支付));
		tap(page, R.id.takeaway_commitorder_tv_commit);
		waitFor(page::isFinishing);

		Store.TakeawayOrder order = store().takeawayOrder(started(page, TakeAwayOrderDetail.class).getStringExtra("orderId"));
		assertEquals(0, order.status);
		assertEquals("8.00", order.jiFenPrice);
		// Points fall to 700, and the wallet stays at 200.00 although wallet pay was picked: only
		// the points pay call was served, and the wallet pay call never.
		assertEquals(700, store().points("m801"));
		assertEquals("200.00", store().walletBalance("m801"));
		assertEquals(1, store().timesServed("takeAwayOrder.ws:takeawayPay_jiFen"));
		assertEquals(0, store().timesServed("pay.ws:walletPay"));
	}

	@Test
	public void aBookedTimeKeepsThePointsSwitchAndItsTotal() {
		SpUtils.putString(RuntimeEnvironment.getApplication(), "localAddressId", "A1");
		TakeAwayCommitOrder page = openCart("C1", "");
		page.jifenWidget.findViewById(R.id.jifen_widget_img_switch).performClick();
		bookTomorrowAt2030(page);
		// The booked time raises delivery from 3.00 to 4.00, the same 1.00 as for the farther
		// address, while points stay on.
		waitForText(page, R.id.takeaway_commitorder_tv_deliveryprice, money("4.00"));
		assertEquals(text(R.string.合计) + money("42.00"), text(page, R.id.takeaway_commitorder_tv_totalprice_bottom));
		// The bottom total and jifenTotalPrice agree on 42.00, so the reload behind the booking
		// keeps the points switch and its total.
		assertEquals("42.00", page.jifenTotalPrice);
	}

	@Test
	public void aBookedTimeStaysThroughACouponPick() {
		SpUtils.putString(RuntimeEnvironment.getApplication(), "localAddressId", "A2");
		TakeAwayCommitOrder page = openCart("C1", "");
		bookTomorrowAt2030(page);
		// Address A2 plus the night fee gives 6.25 delivery, as in the first test.
		waitForText(page, R.id.takeaway_commitorder_tv_deliveryprice, money("6.25"));
		tap(page, R.id.takeaway_commitorder_ll_coupon);
		final TakeawayCouponList coupons = next(page, TakeawayCouponList.class);
		final LinearLayout couponRows = coupons.findViewById(R.id.takeaway_coupon_ll_list);
		waitFor(() -> couponRows.getChildCount() == 2);
		couponRows.getChildAt(0).performClick();
		back(page, coupons);
		// After the coupon the total is 54.25, the same as in the first test, and the booked label
		// survives the price reload.
		waitForText(page, R.id.takeaway_commitorder_tv_totalprice, money("54.25"));
		assertEquals(text(R.string.预约送达) + "明天 20:30", text(page, R.id.takeaway_commitorder_tv_selecttime));
		tap(page, R.id.takeaway_commitorder_ll_paytype);
		pickPayType(page.payTypeWidget, text(R.string.钱包支付));
		tap(page, R.id.takeaway_commitorder_tv_commit);
		waitFor(page::isFinishing);
		Store.TakeawayOrder order = store().takeawayOrder(started(page, TakeAwayOrderDetail.class).getStringExtra("orderId"));
		assertEquals("明天 20:30", order.deliveryTime);
		assertEquals("54.25", order.totalPrice);
	}

	@Test
	public void theTimePickerReopensOnTheBookedDaysHours() {
		SpUtils.putString(RuntimeEnvironment.getApplication(), "localAddressId", "A1");
		TakeAwayCommitOrder page = openCart("C1", "");
		bookTomorrowAt2030(page);
		// Waits for the reload that the booking starts to end before the picker is opened again.
		waitFor(() -> !page.loadDialog.isShowing());
		tap(page, R.id.takeaway_commitorder_ll_tohome);
		ListView hours = page.selectTimePopup.getContentView().findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_right);
		// No day is picked again, yet row 20 reads 20:00, so the picker reopens on the booked
		// day's hours rather than today's.
		View slot = hours.getAdapter().getView(20, null, hours);
		assertEquals("20:00", ((TextView) slot.findViewById(R.id.takeaway_commitorder_time_right_item_tv_time)).getText().toString());
		slot.performClick();
		assertEquals(text(R.string.预约送达) + "明天 20:00", text(page, R.id.takeaway_commitorder_tv_selecttime));
	}

	@Test
	public void selfPickupNeedsTheAgreementAndAPhone() {
		TakeAwayCommitOrder page = openCart("C1", "");
		// Pickup shows the shop's address, prefills the pickup phone and sets the delivery fee to
		// 0.00.
		tap(page, R.id.takeaway_commitorder_tv_toshop);
		waitFor(() -> !page.loadDialog.isShowing());
		assertEquals("东京都中央区银座4-6-16 1楼", text(page, R.id.takeaway_commitorder_tv_address));
		assertEquals("09011112222", text(page, R.id.takeaway_commitorder_et_selttake));
		assertEquals(money("0.00"), text(page, R.id.takeaway_commitorder_tv_deliveryprice));
		// Tapping the agreement text only opens the protocol page at IP_CMS plus a fixed path; it
		// leaves the agreement unticked, as the commit below proves.
		tap(page, R.id.takeaway_commitorder_tv_agree);
		assertEquals(HQCHApplication.IP_CMS + "/files/takeaway/protocol.html",
				started(page, TakeAwayWebView.class).getStringExtra("url"));

		tap(page, R.id.takeaway_commitorder_ll_paytype);
		pickPayType(page.payTypeWidget, text(R.string.钱包支付));
		tap(page, R.id.takeaway_commitorder_tv_commit);
		assertEquals(text(R.string.您没有同意并接受到), dialog().messageView.getText().toString());
		// Without the agreement, the commit stops at a dialog and the submit call is never served.
		assertEquals(0, store().timesServed("takeAwayOrder.ws:takeawaySubmitOrder_new"));

		// ll_agree ticks the agreement; the emptied phone then stops the commit with the phone
		// prompt.
		tap(page, R.id.takeaway_commitorder_ll_agree);
		((EditText) page.findViewById(R.id.takeaway_commitorder_et_selttake)).setText("");
		tap(page, R.id.takeaway_commitorder_tv_commit);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogWithNewSysColor3
				&& "请填写取货人电话".equals(dialog().messageView.getText().toString()));

		((EditText) page.findViewById(R.id.takeaway_commitorder_et_selttake)).setText("08055554444");
		// The position is set before the commit because the order stores it as userLocation,
		// longitude first.
		HQCHApplication.currentLng = "139.767125";
		HQCHApplication.currentLat = "35.681236";
		tap(page, R.id.takeaway_commitorder_tv_commit);
		waitFor(page::isFinishing);
		Store.TakeawayOrder order = store().takeawayOrder(started(page, TakeAwayOrderDetail.class).getStringExtra("orderId"));
		assertEquals(2, order.type);
		assertEquals("08055554444", order.pickUpPhone);
		assertEquals("0.00", order.deliveryPrice);
		assertEquals("139.767125,35.681236", order.userLocation);
	}

	@Test
	public void deliveringOrderShowsTheRiderOnTheMapAndItsFees() {
		TakeAwayOrderDetail detail = openOrder("T9003");
		assertEquals(text(R.string.骑手正在配送中), text(detail, R.id.takeaway_orderdetail_tv_statustitle));
		assertTrue(shown(detail, R.id.mapview_content));
		// cameraAt returns the recorded camera position as longitude,latitude.
		assertEquals("139.7701,35.679", map.cameraAt());
		assertTrue(shown(detail, R.id.takeaway_orderdetail_rel_person));
		assertEquals("山田太郎", text(detail, R.id.takeaway_orderdetail_tv_name));
		assertEquals(text(R.string.满意度) + "4.9", text(detail, R.id.takeaway_orderdetail_tv_satisfy));
		assertEquals("-" + money("3.00"), text(detail, R.id.takeaway_orderdetail_tv_reduceprice));
		assertEquals("-" + money("2.00"), text(detail, R.id.takeaway_orderdetail_tv_point));
		// The two reductions, 3.00 and 2.00, add up to the 5.00 shown as saved.
		assertEquals(text(R.string.已优惠) + money("5.00"), text(detail, R.id.takeaway_orderdetail_tv_oldfree));
		assertEquals(money("61.25"), text(detail, R.id.takeaway_orderdetail_tv_total));

		// five products: the list starts collapsed
		LinearLayout products = detail.findViewById(R.id.takeaway_orderdetail_ll_addroot);
		assertEquals(5, products.getChildCount());
		// With five products, the list is clipped to 212dp converted by dip2px; the more tap
		// switches it to WRAP_CONTENT and changes the label to 收起.
		assertEquals(PublicUtil.dip2px(212), products.getLayoutParams().height);
		tap(detail, R.id.takeaway_orderdetail_tv_more);
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, products.getLayoutParams().height);
		assertEquals(text(R.string.收起), text(detail, R.id.takeaway_orderdetail_tv_more));
	}

	@Test
	public void theShopsOwnDeliveryDrawsItsRouteToTheCustomer() {
		TakeAwayOrderDetail detail = openOrder("T9004");
		assertEquals(text(R.string.商家自送中), text(detail, R.id.takeaway_orderdetail_tv_statustitle));
		assertFalse(shown(detail, R.id.takeaway_orderdetail_rel_person));
		// Three markers and one three-point polyline are drawn; LatLng takes latitude first, which
		// is the reverse of the order in cameraAt.
		assertEquals(3, map.markers.size());
		assertEquals(new LatLng(35.675069, 139.763328), map.markers.get(0).getPosition());
		assertEquals(new LatLng(35.671989, 139.76505), map.markers.get(1).getPosition());
		assertEquals(1, map.polylines.size());
		assertEquals(3, map.polylines.get(0).getPoints().size());
	}

	@Test
	public void theShopsOwnDeliveryShowsBeforeTheMapIsReady() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeAwayOrderDetail.class).putExtra("orderId", "T9004");
		// Built with setup() alone, so onMapReady is never called; the status and the map
		// container must still show without a map.
		final TakeAwayOrderDetail detail = Robolectric.buildActivity(TakeAwayOrderDetail.class, intent).setup().get();
		waitForText(detail, R.id.takeaway_orderdetail_tv_statustitle, text(R.string.商家自送中));
		assertTrue(shown(detail, R.id.mapview_content));
	}

	@Test
	public void theOrderRefreshesWhenPulledAndEveryMinute() {
		// moveTakeawayOrder changes only the stored status, and the page sees it on its next load.
		store().moveTakeawayOrder("T9004", 1);
		TakeAwayOrderDetail detail = openOrder("T9004");
		assertEquals(text(R.string.商家已接单准备中), text(detail, R.id.takeaway_orderdetail_tv_statustitle));
		store().moveTakeawayOrder("T9004", 3);
		pullToRefresh(detail.findViewById(R.id.takeaway_orderdetail_swipeRefreshLayout));
		waitForText(detail, R.id.takeaway_orderdetail_tv_statustitle, text(R.string.商家自送中));

		store().moveTakeawayOrder("T9004", 5);
		// Sixty seconds of looper time fires the timed reload with no user action.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		waitForText(detail, R.id.takeaway_orderdetail_tv_statustitle, text(R.string.订单已完成));
	}

	@Test
	public void eachLoadLeavesOneMinuteRefreshWaiting() {
		TakeAwayOrderDetail detail = openOrder("T9005");
		pullToRefresh(detail.findViewById(R.id.takeaway_orderdetail_swipeRefreshLayout));
		// The first load and the pulled one make two serves; the refresh has to end before the
		// minute starts.
		waitFor(() -> store().timesServed("takeAwayOrder.ws:takeawayOrderDetail") == 2 && !detail.refreshLayout.isRefreshing());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		waitFor(() -> store().timesServed("takeAwayOrder.ws:takeawayOrderDetail") >= 3);
		// After settling, the count must still be 3: if each load left its own timer waiting, a
		// fourth serve would appear.
		settle();
		assertEquals(3, store().timesServed("takeAwayOrder.ws:takeawayOrderDetail"));
	}

	@Test
	public void anUnpaidOrderIsCancelledWhenItsPayTimeRunsOut() {
		// createdAt is set two seconds short of fifteen minutes ago, so the countdown starts at
		// 00:0x and runs out within the test's wait.
		store().takeawayOrder("T9001").createdAt = System.currentTimeMillis() - 15 * 60000L + 2000;
		TakeAwayOrderDetail detail = openOrder("T9001");
		assertEquals(text(R.string.等待支付), text(detail, R.id.takeaway_orderdetail_tv_statustitle));
		assertTrue(text(detail, R.id.takeaway_orderdetail_tv_countdown).startsWith("00:0"));
		waitForText(detail, R.id.takeaway_orderdetail_tv_statustitle, text(R.string.订单已取消));
		assertEquals(text(R.string.订单状态改变啦), ShadowToast.getTextOfLatestToast());
		assertEquals(text(R.string.超时后付款系统以及), text(detail, R.id.takeaway_orderdetail_tv_describe));
		assertFalse(shown(detail, R.id.takeaway_orderdetail_tv_countdown));
	}

	@Test
	public void payAnUnpaidOrderThenTheShopAcceptsIt() {
		TakeAwayOrderDetail detail = openOrder("T9002");
		// A fresh unpaid order shows 13 or 14 minutes left.
		assertTrue(text(detail, R.id.takeaway_orderdetail_tv_countdown).matches("1[34]:[0-5]\\d"));
		assertEquals(text(R.string.立即支付), text(detail, R.id.takeaway_orderdetail_tv_btnright));
		assertEquals(text(R.string.取消订单), text(detail, R.id.takeaway_orderdetail_tv_btncenter));
		assertEquals("2" + text(R.string.份), text(detail, R.id.takeaway_orderdetail_tv_number_eat));
		assertEquals("不要香菜", text(detail, R.id.takeaway_orderdetail_tv_mark));

		tap(detail, R.id.takeaway_orderdetail_tv_btnright);
		pickPayType(detail.payTypeWidget, text(R.string.钱包支付));
		detail.payTypePopup.getContentView().findViewById(R.id.takeaway_commitorder_pop_tv_sure).performClick();
		waitForText(detail, R.id.takeaway_orderdetail_tv_statustitle, text(R.string.支付成功等待商家接单));
		// The wallet drops from 200.00 to 170.75, so 29.25 was paid.
		assertEquals("170.75", store().walletBalance("m801"));
		// After payment a shorter countdown of 4 or 5 minutes is shown.
		assertTrue(text(detail, R.id.takeaway_orderdetail_tv_countdown).matches("0[45]:[0-5]\\d"));
		assertEquals(text(R.string.申请退单), text(detail, R.id.takeaway_orderdetail_tv_btnleft));

		// the page looks again every five seconds while the shop has not taken the order
		store().moveTakeawayOrder("T9002", 1);
		waitForText(detail, R.id.takeaway_orderdetail_tv_statustitle, text(R.string.商家已接单准备中));
		assertEquals(text(R.string.订单状态改变啦), ShadowToast.getTextOfLatestToast());
		assertEquals(new LatLng(35.671989, 139.76505), map.markers.get(map.markers.size() - 1).getPosition());
	}

	@Test
	public void cancelAnUnpaidOrder() {
		TakeAwayOrderDetail detail = openOrder("T9001");
		tap(detail, R.id.takeaway_orderdetail_tv_btncenter);
		waitForText(detail, R.id.takeaway_orderdetail_tv_statustitle, text(R.string.订单已取消));
		// Cancelling stores status 6 and leaves no pay order for T9001; the buttons change to
		// delete and reorder.
		assertEquals(6, store().takeawayOrder("T9001").status);
		assertNull(store().payOrder("T9001"));
		assertEquals(text(R.string.您的订单已取消), text(detail, R.id.takeaway_orderdetail_tv_describe));
		assertEquals(text(R.string.删除订单), text(detail, R.id.takeaway_orderdetail_tv_btncenter));
		assertEquals(text(R.string.再来一单), text(detail, R.id.takeaway_orderdetail_tv_btnright));
	}

	@Test
	public void deleteACancelledOrder() {
		// The order is already cancelled when the page opens, so btncenter is the delete button,
		// and deleting it removes the order and closes the page.
		store().cancelTakeawayOrder("m801", "T9001");
		TakeAwayOrderDetail detail = openOrder("T9001");
		tap(detail, R.id.takeaway_orderdetail_tv_btncenter);
		waitFor(detail::isFinishing);
		assertNull(store().takeawayOrder("T9001"));
	}

	@Test
	public void aDeliveredOrdersButtonsOpenTheirScreens() {
		TakeAwayOrderDetail detail = openOrder("T9005");
		assertEquals(text(R.string.订单已完成), text(detail, R.id.takeaway_orderdetail_tv_statustitle));
		// Each tap's start is consumed by started() in turn, so the taps and the reads have to
		// stay in the same order.
		tap(detail, R.id.takeaway_orderdetail_tv_btnleft);
		assertEquals("S1", started(detail, TakeawayShopDetail.class).getStringExtra("shopId"));
		tap(detail, R.id.takeaway_orderdetail_tv_btncenter);
		Intent refund = started(detail, TakeawayRefundApply.class);
		assertEquals("T9005", refund.getStringExtra("orderId"));
		// payType and orderStatus are passed on as strings, "7" and "5", not as ints.
		assertEquals("7", refund.getStringExtra("payType"));
		assertEquals("5", refund.getStringExtra("orderStatus"));
		tap(detail, R.id.takeaway_orderdetail_tv_btnright);
		Intent review = started(detail, TakeAwayEvaluate.class);
		assertEquals("山田太郎", review.getStringExtra("deliveryName"));
		assertEquals("银座便当", review.getStringExtra("shopName"));
		assertEquals("天妇罗拼盘", ((ArrayList<TakeawayProductVo>) review.getSerializableExtra("productList")).get(0).getProductName());

		tap(detail, R.id.takeaway_orderdetail_ll_chatonline);
		Intent chat = started(detail, XChatAct.class);
		assertEquals("kf_s1", ((ServerInfoVo) chat.getSerializableExtra(XChatAct.SERVER_INFO_PARAM)).serverJid);
		tap(detail, R.id.takeaway_orderdetail_ll_phone);
		// Both phone taps start dial intents whose data is a tel: URI with the shop's or the
		// rider's number.
		assertEquals("tel:0335550101", shadowOf(detail).getNextStartedActivity().getData().toString());
		tap(detail, R.id.takeaway_orderdetail_iv_phone);
		assertEquals("tel:08012345678", shadowOf(detail).getNextStartedActivity().getData().toString());
		tap(detail, R.id.orderdetail_tv_ordercopy);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("TO202612010005", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aDeliveredOrderWithARefundUnderWayShowsItsProgress() {
		// A refundStatus of "1" makes the left button show 退单进度 and open the refund schedule.
		store().takeawayOrder("T9005").refundStatus = "1";
		TakeAwayOrderDetail detail = openOrder("T9005");
		assertTrue(shown(detail, R.id.takeaway_orderdetail_tv_btnleft));
		assertEquals(text(R.string.退单进度), text(detail, R.id.takeaway_orderdetail_tv_btnleft));
		tap(detail, R.id.takeaway_orderdetail_tv_btnleft);
		started(detail, TakeawayRefundSchedule.class);
	}

	@Test
	public void pickupOrdersNavigateToTheShopAndShowReviewAndRefund() {
		// YYGYContants.LOCATION, longitude first, is the position from which the 1.6km distance to
		// the shop is measured.
		YYGYContants.LOCATION = "139.767125,35.681236";
		TakeAwayOrderDetail waiting = openOrder("T9006");
		assertFalse(shown(waiting, R.id.mapview_content));
		assertEquals(text(R.string.商家距离当前位置) + "1.6km", text(waiting, R.id.takeaway_orderdetail_tv_distance2));
		tap(waiting, R.id.takeaway_orderdetail_tv_navigation2);
		AlertDialog navigation = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(navigation instanceof NativeDialog);
		navigation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The navigation start is posted, so one tick runs it; its URI ends with the shop's
		// destination, latitude first.
		tick();
		assertTrue(shadowOf(waiting).getNextStartedActivity().getData().toString().endsWith("destination=35.671989,139.76505"));

		// A second order on the same test opens its own page; its review and refund buttons use
		// the pickup-only btnleft2 and btnright2 views.
		TakeAwayOrderDetail done = openOrder("T9007");
		assertTrue(shown(done, R.id.takeaway_orderdetail_tv_btnleft2));
		tap(done, R.id.takeaway_orderdetail_tv_btnright2);
		assertEquals("T9007", started(done, TakeawayChcekSingleEvaluate.class).getStringExtra("orderId"));
		tap(done, R.id.takeaway_orderdetail_tv_btnleft2);
		assertEquals("S1", started(done, TakeawayRefundSchedule.class).getStringExtra("shopId"));
	}
}
