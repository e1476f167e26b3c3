/*
 * Tests the order detail screen and the screens it opens for cancelling, shipping and logistics,
 * against orders kept in the test store. open builds the detail screen for an order id and waits
 * until its order has loaded. buttons turns the visible action buttons into a short string, so
 * each status and pay type can be checked in one comparison. Each action's screen is built from
 * the intent the detail screen started, and its result is fed back with receiveResult. The test
 * then checks the store's order and the result codes. Some tests change the stored order first to
 * make the server answer differently.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.vertify.activity.buy.BuySelectRemark;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.welrotra.ckj20000888.view.ViewOperatorHistory;
import cn.welrotra.ckj20000888.view.ViewOrderDetail;
import cn.welrotra.ckj20000888.view.ViewSureSendProduct;
import cn.welrotra.ckj20000888.view.ViewTransport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One order, its buttons by status and pay type, confirm, cancel, ship, logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends AppTestSupport {

	/**
	 * Every screen for an order gets the same four extras. Member and group ids come from the
	 * store's record, so they match that order.
	 */
	private Intent orderIntent(Class<?> screen, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("id", id);
		intent.putExtra("appid", "2001");
		intent.putExtra("memberid", store().order(id).memberId);
		intent.putExtra("groupid", store().order(id).groupId);
		return intent;
	}

	private ViewOrderDetail open(String id) {
		// The client flag is set to 2001 to match the appid extra before the screen starts.
		HQCHApplication.CLIENT_FLAG = "2001";
		final ViewOrderDetail detail = Robolectric.buildActivity(ViewOrderDetail.class, orderIntent(ViewOrderDetail.class, id)).setup().get();
		// The order arrives asynchronously, and the texts and buttons are only filled once order
		// is non-null.
		waitFor(new Condition() {
			public boolean met() {
				return detail.order != null;
			}
		});
		return detail;
	}

	/** Which of cancel, confirm, ship and logistics a person sees. */
	private static String buttons(ViewOrderDetail detail) {
		// Cancel, confirm and ship count only while the bottom layout is visible, but logistics is
		// checked on its own. Each word except logistics carries a trailing space, so order 5002
		// gives "cancel confirm ".
		boolean bottom = detail.bottomLayout.getVisibility() == View.VISIBLE;
		return (bottom && detail.cancelButton.getVisibility() == View.VISIBLE ? "cancel " : "")
				+ (bottom && detail.confirmButton.getVisibility() == View.VISIBLE ? "confirm " : "")
				+ (bottom && detail.confirmSendButton.getVisibility() == View.VISIBLE ? "ship " : "")
				+ (detail.transportButton.getVisibility() == View.VISIBLE ? "logistics" : "");
	}

	@Test
	public void showsTheOrderWithProductsTotalsAndContact() {
		ViewOrderDetail detail = open("5002");
		assertEquals(text(R.string.订单号) + "2026121318305002", detail.orderNumberText.getText().toString());
		assertEquals("李娜(13800000002) 上海市浦东新区世纪大道100号", detail.receiveText.getText().toString());
		// The total is shown with a leading space, the yuan sign and two decimals.
		assertEquals(" ￥80.00", detail.totalPriceText.getText().toString());
		assertEquals(text(R.string.货到付款), detail.payTypeText.getText().toString());
		assertEquals(2, detail.adapter.getCount());
		assertEquals(View.GONE, detail.reasonText.getVisibility());
		// The right title button opens the operator history, passing this order's id as orderid.
		detail.findViewById(R.id.btn_right).performClick();
		Intent log = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViewOperatorHistory.class.getName(), className(log));
		assertEquals("5002", log.getStringExtra("orderid"));
	}

	@Test
	public void buttonsFollowStatusAndPayType() {
		// Each order id in the store stands for one combination of status and pay type. Order 5011
		// is cancelled, so no button shows and its reason text appears instead.
		assertEquals("cancel confirm ", buttons(open("5002")));
		assertEquals("ship ", buttons(open("5005")));
		assertEquals("ship ", buttons(open("5006")));
		assertEquals("cancel ", buttons(open("5013")));
		assertEquals("logistics", buttons(open("5008")));
		assertEquals("logistics", buttons(open("5010")));
		ViewOrderDetail cancelled = open("5011");
		assertEquals("", buttons(cancelled));
		assertEquals(text(R.string.取消原因) + "买家要求取消", cancelled.reasonText.getText().toString());
	}

	@Test
	public void confirmingMarksTheOrderConfirmed() {
		final ViewOrderDetail detail = open("5002");
		detail.confirmButton.performClick();
		// Confirm asks first, and only the positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(text(R.string.确认成功));
		// Once confirmed, status 1 leaves only ship and sets orderChanged. Leaving with the left
		// title button then returns result code 1.
		assertEquals("1", store().order("5002").status);
		assertEquals("ship ", buttons(detail));
		assertTrue(detail.orderChanged);
		detail.findViewById(R.id.btn_left).performClick();
		assertEquals(1, shadowOf(detail).getResultCode());
	}

	@Test
	public void refusedConfirmKeepsTheOrder() {
		ViewOrderDetail detail = open("5002");
		// Changing the stored status to 4 after loading makes the server refuse, so the screen
		// keeps its old buttons.
		store().order("5002").status = "4";
		detail.confirmButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(text(R.string.确认失败));
		assertEquals("cancel confirm ", buttons(detail));
	}

	@Test
	public void cancellingSendsTheReasonFromTheRemarkScreen() {
		ViewOrderDetail detail = open("5013");
		detail.cancelButton.performClick();
		Intent ask = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuySelectRemark.class.getName(), className(ask));
		// operatetype 3 asks the remark screen for a cancel reason, and the remark screen titles
		// itself with the 取消原因 string.
		assertEquals(3, ask.getIntExtra("operatetype", 0));

		BuySelectRemark remark = Robolectric.buildActivity(BuySelectRemark.class, ask).setup().get();
		assertEquals(text(R.string.取消原因), ((TextView) remark.findViewById(R.id.tv_title)).getText().toString());
		((EditText) remark.findViewById(R.id.buy_select_remark_et_remark)).setText("缺货");
		remark.findViewById(R.id.buy_select_remark_btn_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());

		// The remark result goes back to the detail screen, which sends the reason. On success the
		// status becomes -1, the reason is stored, and the screen finishes with result 1.
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
		waitForToast(text(R.string.取消成功));
		assertEquals("-1", store().order("5013").status);
		assertEquals("缺货", store().order("5013").reason);
		assertTrue(detail.isFinishing());
		assertEquals(1, shadowOf(detail).getResultCode());
	}

	@Test
	public void anEmptyReasonCancelsNothing() {
		ViewOrderDetail detail = open("5002");
		detail.cancelButton.performClick();
		Intent ask = shadowOf(detail).getNextStartedActivity();
		Intent empty = new Intent();
		// Both an empty remark and a cancelled result must be ignored. After settling, the status
		// stays 0 and the screen stays open.
		empty.putExtra("remark", "");
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, empty);
		shadowOf(detail).receiveResult(ask, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("0", store().order("5002").status);
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void shippingNeedsACompanyAndANumberThenMarksTheOrderShipped() {
		ViewOrderDetail detail = open("5005");
		detail.confirmSendButton.performClick();
		Intent ship = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViewSureSendProduct.class.getName(), className(ship));
		ViewSureSendProduct send = Robolectric.buildActivity(ViewSureSendProduct.class, ship).setup().get();

		// The tracking number is checked before the company. With neither given the toast asks for
		// the number, and with only the number it asks for the company.
		send.sureButton.performClick();
		assertEquals(text(R.string.请输入快递单号), ShadowToast.getTextOfLatestToast());
		send.orderNumberEdit.setText("SF0001");
		send.sureButton.performClick();
		assertEquals(text(R.string.请选择物流), ShadowToast.getTextOfLatestToast());

		send.selectButton.performClick();
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(ViewTransport.class.getName(), className(pick));
		ViewTransport transport = Robolectric.buildActivity(ViewTransport.class, pick).setup().get();
		ListView companies = (ListView) transport.findViewById(R.id.view_transport_listview);
		// Clicking the first company row returns result 1 with that company, whose name the ship
		// screen puts on its select button.
		companies.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(transport).getResultCode());
		shadowOf(send).receiveResult(pick, 1, shadowOf(transport).getResultIntent());
		assertEquals("顺丰速运", send.selectButton.getText().toString());

		// With both fields filled, shipping sets status 2, logistics id 1 and the number, and the
		// ship screen returns 1.
		send.sureButton.performClick();
		waitForToast(text(R.string.确认成功));
		assertEquals("2", store().order("5005").status);
		assertEquals("1", store().order("5005").logId);
		assertEquals("SF0001", store().order("5005").logNum);
		assertEquals(1, shadowOf(send).getResultCode());

		// Once the ship screen's result 1 is delivered, the detail screen shows only the logistics
		// button.
		shadowOf(detail).receiveResult(ship, 1, null);
		assertEquals("logistics", buttons(detail));
	}

	@Test
	public void logisticsOpensTheOrdersLogisticsPage() {
		ViewOrderDetail detail = open("5008");
		detail.transportButton.performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuyWebView.class.getName(), className(web));
		BuyWebView page = Robolectric.buildActivity(BuyWebView.class, web).setup().get();
		assertEquals(text(R.string.物流信息), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The logistics page must load the order's logisticUrl in its web view.
		assertEquals(store().order("5008").logisticUrl,
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl());

		// With the logistics id removed, the button shows a toast instead of opening a page.
		store().order("5010").logId = null;
		ViewOrderDetail noLogistics = open("5010");
		noLogistics.transportButton.performClick();
		assertEquals(text(R.string.暂无物流信息), ShadowToast.getTextOfLatestToast());
	}
}
