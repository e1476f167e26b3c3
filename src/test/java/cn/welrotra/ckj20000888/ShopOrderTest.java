/*
 * Drives the order-payment and voucher-order screens under Robolectric, acting as member m801 on a
 * freshly built Main. Each screen is opened through an intent that carries the extras its real
 * caller passes. Helpers such as submitted, voucher, orderRow and nextScreen then wait with
 * waitFor until the asynchronous loading has drawn what the assertions read. Results are checked
 * on the screen (toasts, visible buttons, started intents, result codes) and in the backing store
 * reached through store(). A screen is often built a second time to show that a change outlasted
 * the first instance.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderReasonVo;
import cn.cyrenia.mcd.widget.DialogWithViewPager;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.BuyOrderTempDialog;
import cn.cyrenia.vertify.activity.buy.BuyPayResult;
import cn.cyrenia.vertify.activity.buy.BuySelectRemark;
import cn.cyrenia.vertify.activity.payAct.BuySubOrderResult;
import cn.cyrenia.vertify.activity.payAct.BuyVirtualOrderDetail;
import cn.cyrenia.vertify.activity.share.ShareAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Paying the orders just submitted, a voucher order with its codes, cancel, delete, pay, share; the invalid-items dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest extends AppTestSupport {

	/**
	 * Built fresh before each test; the invalid-items dialog test uses it as the dialog's context.
	 */
	private Main main;

	@Before
	public void openTheAppAsMember() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.initBaseDesplaySize();
		// Every store lookup below passes "m801" as the owner, so it must match this login.
		memberLogin("m801");
	}

	/** The pay screen as the order form opens it after submitting. */
	private static BuySubOrderResult submitted(String ids, String zeroOrder, String isVirtuals) {
		// ids is a comma-separated list such as "A6001,A6002"; zeroOrder and isVirtuals are passed
		// as the strings "0" or "1".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySubOrderResult.class)
				.putExtra("ids", ids).putExtra("zeroOrder", zeroOrder).putExtra("isVirtuals", isVirtuals);
		final BuySubOrderResult act = Robolectric.buildActivity(BuySubOrderResult.class, intent).setup().get();
		// Loading counts as finished once the load widget is GONE. When no orders remain it is
		// also GONE but the adapter stays null, so callers must not assume a list exists.
		waitFor(new Condition() {
			public boolean met() {
				return act.findViewById(R.id.wid_loaddata).getVisibility() == View.GONE;
			}
		});
		return act;
	}

	/** The row of an order with its pay types loaded. */
	private static View orderRow(BuySubOrderResult act, int position) {
		// A null convertView makes the adapter inflate a new row that is not attached to the list,
		// and the test clicks inside that row.
		final View row = act.adapter.getView(position, null, act.listView);
		// Pay types load asynchronously per row, so the wait ends only when the row's pay-type
		// container holds at least one child.
		waitFor(new Condition() {
			public boolean met() {
				return payRows(row).getChildCount() > 0;
			}
		});
		return row;
	}

	private static ViewGroup payRows(View parent) {
		return (ViewGroup) parent.findViewById(R.id.paytype_ll_root);
	}

	/**
	 * Matches on the displayed label against the resolved string resource and clicks the first row
	 * that matches.
	 */
	private static void choose(View parent, int nameRes) {
		ViewGroup rows = payRows(parent);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (text(nameRes).equals(((TextView) row.findViewById(R.id.paytype_tv_name)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		// Fails loudly rather than returning, so a missing pay type stops the test instead of
		// letting the next pay click run with nothing chosen.
		throw new AssertionError("no pay type " + text(nameRes));
	}

	private static Intent nextScreen(final Activity act) {
		// getNextStartedActivity removes the intent from the shadow's queue, so it is kept in a
		// one-element array that the anonymous Condition can write to. A second call waits for a
		// further start.
		final Intent[] next = new Intent[1];
		waitFor(new Condition() {
			public boolean met() {
				next[0] = shadowOf(act).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/**
	 * refundStatus travels as a string extra; the tests use "0", "1" and "5".
	 */
	private static BuyVirtualOrderDetail voucher(String orderId, String refundStatus) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVirtualOrderDetail.class)
				.putExtra("orderId", orderId).putExtra("refundStatus", refundStatus);
		final BuyVirtualOrderDetail act = Robolectric.buildActivity(BuyVirtualOrderDetail.class, intent).setup().get();
		// The title text becoming non-empty is taken as the sign that the order detail has been
		// bound.
		waitFor(new Condition() {
			public boolean met() {
				return shown(act, R.id.virtual_order_detail_title).length() > 0;
			}
		});
		return act;
	}

	private static String shown(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The bottom and group buttons a person sees. */
	private static String buttons(Activity act) {
		// ids and names are parallel arrays, so a new button needs an entry in both at the same
		// index.
		int[] ids = {R.id.buy_orderdetail_virtual_btn_cancel, R.id.buy_orderdetail_virtual_btn_pay,
				R.id.buy_orderdetail_virtual_btn_delete, R.id.buy_orderdetail_virtual_btn_comment,
				R.id.buy_orderdetail_virtual_btn_refund, R.id.buy_virtualorderdetail_btn_groupbuydetail,
				R.id.buy_virtualorderdetail_btn_share};
		String[] names = {"cancel", "pay", "delete", "comment", "refund", "group", "share"};
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// Names are appended in array order, not click order. For example, cancel and pay
			// visible gives "cancel pay", and nothing visible gives "" after trim.
			if (act.findViewById(ids[i]).getVisibility() == View.VISIBLE) seen.append(names[i]).append(' ');
		}
		return seen.toString().trim();
	}

	private static void confirmDialog() {
		// Acts on the most recently shown dialog, so it must follow directly after the click that
		// opens the confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
	}

	private static void waitForFinish(final Activity act) {
		waitFor(new Condition() {
			public boolean met() {
				return act.isFinishing();
			}
		});
	}

	@Test
	public void submittedOrdersArePaidOneByOneWithTheirOwnPayType() {
		BuySubOrderResult act = submitted("A6001,A6002", "0", "0");
		// The success panel shows only when the submitted ids still have orders to pay.
		assertEquals(View.VISIBLE, act.findViewById(R.id.buy_ordertemp_ll_success).getVisibility());
		assertEquals(2, act.adapter.getCount());
		View first = orderRow(act, 0);
		assertEquals("亲子手工活动", ((TextView) first.findViewById(R.id.buy_suborderresult_item_tv_title)).getText().toString());
		assertEquals(text(R.string.订单号) + "SA20240610001",
				((TextView) first.findViewById(R.id.buy_suborderresult_item_tv_ordernum)).getText().toString());
		// Paying before choosing a pay type only toasts a prompt and starts nothing.
		first.findViewById(R.id.buy_suborderresult_item_btn_pay).performClick();
		assertEquals(text(R.string.请选择支付方式), ShadowToast.getTextOfLatestToast());

		choose(first, R.string.钱包支付);
		first.findViewById(R.id.buy_suborderresult_item_btn_pay).performClick();
		Intent result = nextScreen(act);
		assertEquals(BuyPayResult.class.getName(), className(result));
		assertEquals("A6001", ((BuyOrderVo) result.getSerializableExtra("buyOrderVo")).getId());
		assertEquals("1", result.getStringExtra("isWallet"));
		// After starting the pay-result screen, this screen finishes itself.
		assertTrue(act.isFinishing());
		assertEquals("142.00", store().walletBalance("m801"));

		// paid: no longer among the orders to pay
		act = submitted("A6001,A6002", "0", "0");
		assertEquals(1, act.adapter.getCount());
		assertEquals("A6002", act.orderList.get(0).getId());
		act.findViewById(R.id.buy_ordertemp_ll_returnorder).performClick();
		// The return-to-orders button opens the order list filtered by the status extra "-2".
		assertEquals("-2", shadowOf(act).getNextStartedActivity().getStringExtra("status"));
	}

	@Test
	public void aZeroPriceOrderIsPaidWithItsPointsOnceAPayTypeIsChosen() {
		BuySubOrderResult act = submitted("A6003", "1", "0");
		View row = orderRow(act, 0);
		row.findViewById(R.id.buy_suborderresult_item_btn_pay).performClick();
		assertEquals(text(R.string.请选择支付方式), ShadowToast.getTextOfLatestToast());
		// settle lets any pending request run, so the zero count below shows the points-pay
		// service was not called without a chosen pay type.
		settle();
		assertEquals(0, store().timesServed("business.ws:productPay_jiFen"));

		choose(row, R.string.钱包支付);
		row.findViewById(R.id.buy_suborderresult_item_btn_pay).performClick();
		Intent result = nextScreen(act);
		assertEquals(BuyPayResult.class.getName(), className(result));
		// With zeroOrder "1", the wallet choice still pays through the points service, which is
		// counted once.
		assertEquals(1, store().timesServed("business.ws:productPay_jiFen"));
		assertEquals(13, store().payOrder("A6003").payType);
		assertEquals("200.00", store().walletBalance("m801"));

		// an order with a price is not paid on the zero-price path
		act = submitted("A6002", "1", "0");
		row = orderRow(act, 0);
		choose(row, R.string.钱包支付);
		row.findViewById(R.id.buy_suborderresult_item_btn_pay).performClick();
		// A priced order sent down the zero-price path gets a toast and stays unpaid in the store.
		waitForToast("订单需在线支付");
		assertFalse(store().shopOrderPaid(store().shopOrder("m801", "A6002")));
	}

	@Test
	public void aVoucherOrderShowsItsCodesProductShopRulesAndPrices() {
		BuyVirtualOrderDetail act = voucher("V5002", "0");
		LinearLayout codes = (LinearLayout) act.findViewById(R.id.buy_virtual_consume_code_root);
		// Each consumption code gets its own row; V5002 has three.
		assertEquals(3, codes.getChildCount());
		View used = codes.getChildAt(0), unused = codes.getChildAt(1);
		assertEquals(text(R.string.编码) + "1:", ((TextView) used.findViewById(R.id.consumption_cell_codeNo)).getText().toString());
		// The code text carries a leading space after the "1:" label.
		assertEquals(" 60200201", ((TextView) used.findViewById(R.id.consumption_cell_code)).getText().toString());
		assertEquals(text(R.string.已使用), ((TextView) used.findViewById(R.id.consumption_cell_use_state)).getText().toString());
		assertEquals(text(R.string.未使用), ((TextView) unused.findViewById(R.id.consumption_cell_use_state)).getText().toString());
		// Two of the three codes are unused, so the count reads "(2" followed by the 张可用 string.
		assertEquals("(2" + text(R.string.张可用), shown(act, R.id.virtual_order_detail_usecount));
		assertEquals("钢琴陪练课时券", shown(act, R.id.virtual_order_detail_title));
		assertEquals("3 x ", shown(act, R.id.virtual_order_detail_number));
		assertEquals("东京都新宿区西新宿2-8-1", shown(act, R.id.virtual_order_detail_address));
		assertEquals("03-8765-4321", shown(act, R.id.virtual_order_detail_contact));
		assertEquals("凭编码到店使用，过期作废", shown(act, R.id.virtual_order_detail_userule));
		assertEquals("09:00-20:00", shown(act, R.id.virtual_order_detail_dayusetime));
		assertEquals("SV20240602002", shown(act, R.id.virtual_order_detail_ordernum));
		assertEquals(text(R.string.无), shown(act, R.id.virtual_order_detail_remaek));
		assertEquals("90.00", shown(act, R.id.virtual_order_detail_order_totalprice));
		// The total of 90.00 less the 5.00 points deduction gives the real price of 85.00 asserted
		// next.
		assertEquals("-5.00", shown(act, R.id.virtual_order_detail_order_jifenprice));
		assertEquals("85.00", shown(act, R.id.virtual_order_detail_realprice));
		assertEquals(text(R.string.在线支付), shown(act, R.id.buy_orderdetail_virtual_tv_paytype));
		TextView paidWith = (TextView) payRows(act.findViewById(R.id.widget_paytype)).getChildAt(0).findViewById(R.id.paytype_tv_name);
		assertEquals(text(R.string.钱包支付), paidWith.getText().toString());
		// A paid voucher order with refundStatus "0" shows only the refund button.
		assertEquals("refund", buttons(act));

		// the second code's QR
		unused.findViewById(R.id.consumption_cell_iv_qrcode).performClick();
		DialogWithViewPager qr = (DialogWithViewPager) ShadowDialog.getLatestDialog();
		assertTrue(qr.isShowing());
		// settle lets the pager lay out its first page before it is read.
		settle();
		View page = qr.viewPager.getChildAt(0);
		assertEquals("60200202", ((TextView) page.findViewById(R.id.dialog_with_viewpager_item_tv_code)).getText().toString());
		assertTrue(((ImageView) page.findViewById(R.id.dialog_with_viewpager_item_img)).getDrawable() instanceof BitmapDrawable);
		// The index reads 1/1 after clicking the second code, and the page shows that code's
		// value.
		assertEquals("1/1", qr.indexText.getText().toString());

		// a refund asked for marks every code
		act = voucher("V5002", "1");
		codes = (LinearLayout) act.findViewById(R.id.buy_virtual_consume_code_root);
		// With refundStatus "1", the code that was unused shows the 申请退款 state instead of 未使用.
		assertEquals(text(R.string.申请退款), ((TextView) codes.getChildAt(1).findViewById(R.id.consumption_cell_use_state)).getText().toString());
	}

	@Test
	public void buttonsFollowTheVoucherStatus() {
		BuyVirtualOrderDetail unpaid = voucher("V5001", "0");
		// An unpaid order shows cancel and pay and hides the whole consumption-code section.
		assertEquals("cancel pay", buttons(unpaid));
		assertEquals(View.GONE, unpaid.findViewById(R.id.buy_virtual_consumecode_ll).getVisibility());
		assertEquals("delete comment", buttons(voucher("V5003", "0")));
		// refundStatus "5" on a used order gives delete and refund.
		assertEquals("delete refund", buttons(voucher("V5004", "5")));
		BuyVirtualOrderDetail group = voucher("V5005", "0");
		// A group-buy order shows group and share, with the status and group size taken from the
		// order.
		assertEquals("group share", buttons(group));
		assertEquals(text(R.string.待成团), shown(group, R.id.buy_orderdetail_tv_status));
		assertEquals("3" + text(R.string.人团), shown(group, R.id.virtual_order_detail_groupnum));
	}

	@Test
	public void cancellingWithAReasonTakesTheOrderOffTheOrdersToPay() {
		BuyVirtualOrderDetail act = voucher("V5001", "0");
		act.findViewById(R.id.buy_orderdetail_virtual_btn_cancel).performClick();
		// Confirming the dialog does not cancel yet; it first opens the reason screen.
		confirmDialog();
		Intent ask = shadowOf(act).getNextStartedActivity();
		assertEquals(BuySelectRemark.class.getName(), className(ask));
		// operatetype 3 is the mode the detail screen asks the remark screen to run in.
		assertEquals(3, ask.getIntExtra("operatetype", 0));
		BuySelectRemark remark = Robolectric.buildActivity(BuySelectRemark.class, ask).setup().get();
		((EditText) remark.findViewById(R.id.buy_select_remark_et_remark)).setText("时间冲突");
		remark.findViewById(R.id.buy_select_remark_btn_sure).performClick();
		// Robolectric does not pass results between separately built activities, so the remark
		// screen's result intent is handed back to the detail screen by hand.
		shadowOf(act).receiveResult(ask, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
		waitForToast(text(R.string.取消成功));
		assertTrue(act.isFinishing());
		// The detail screen finishes with result code 1, which differs from RESULT_OK (-1).
		assertEquals(1, shadowOf(act).getResultCode());
		assertEquals("时间冲突", store().shopOrder("m801", "V5001").reason);

		BuySubOrderResult toPay = submitted("V5001", "0", "1");
		// With no payable orders left, the pay screen never creates an adapter and hides the
		// success panel.
		assertNull(toPay.adapter);
		assertEquals(View.GONE, toPay.findViewById(R.id.buy_ordertemp_ll_success).getVisibility());
		// A cancelled order, reopened, shows none of the tracked buttons.
		assertEquals("", buttons(voucher("V5001", "0")));
	}

	@Test
	public void leavingTheReasonScreenWithoutAReasonCancelsNothing() {
		BuyVirtualOrderDetail act = voucher("V5001", "0");
		act.findViewById(R.id.buy_orderdetail_virtual_btn_cancel).performClick();
		confirmDialog();
		Intent ask = shadowOf(act).getNextStartedActivity();
		// A cancelled result with null data stands for backing out of the reason screen.
		shadowOf(act).receiveResult(ask, Activity.RESULT_CANCELED, null);
		waitForToast("请填写取消原因");
		assertFalse(act.isFinishing());
		// The order is still payable, which shows nothing was cancelled.
		assertEquals(1, submitted("V5001", "0", "1").adapter.getCount());
	}

	@Test
	public void deletingAUsedVoucherOrderRemovesIt() {
		BuyVirtualOrderDetail act = voucher("V5003", "0");
		act.findViewById(R.id.buy_orderdetail_virtual_btn_delete).performClick();
		confirmDialog();
		waitForToast(text(R.string.删除成功));
		assertTrue(act.isFinishing());
		assertEquals(1, shadowOf(act).getResultCode());
		// The delete action is served exactly once and the order is gone from the store.
		assertEquals(1, store().timesServed("apliay_deleteOrder.action"));
		assertNull(store().shopOrder("m801", "V5003"));

		// Built without a refundStatus extra, unlike the voucher helper.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVirtualOrderDetail.class).putExtra("orderId", "V5003");
		final BuyVirtualOrderDetail again = Robolectric.buildActivity(BuyVirtualOrderDetail.class, intent).setup().get();
		final LoadDataProgress load = (LoadDataProgress) again.findViewById(R.id.wid_loaddata);
		// Opening a deleted order ends in the load widget's failure text rather than a detail
		// page.
		waitFor(new Condition() {
			public boolean met() {
				return text(R.string.加载失败).equals(load.textView.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, load.reloadButton.getVisibility());
	}

	@Test
	public void anUnpaidVoucherOrderIsPaidWithTheChosenPayTypeAndGetsItsCodes() {
		final BuyVirtualOrderDetail act = voucher("V5001", "0");
		final View widget = act.findViewById(R.id.widget_paytype);
		// The pay button is clicked only after the pay types have loaded into the detail screen's
		// own widget.
		waitFor(new Condition() {
			public boolean met() {
				return payRows(widget).getChildCount() > 0;
			}
		});
		act.findViewById(R.id.buy_orderdetail_virtual_btn_pay).performClick();
		assertEquals(text(R.string.请选择支付方式), ShadowToast.getTextOfLatestToast());
		choose(widget, R.string.钱包支付);
		act.findViewById(R.id.buy_orderdetail_virtual_btn_pay).performClick();
		// After a successful payment the screen finishes with result code 1, as cancel and delete
		// do.
		waitForFinish(act);
		assertEquals(1, shadowOf(act).getResultCode());
		assertEquals("122.00", store().walletBalance("m801"));

		BuyVirtualOrderDetail paid = voucher("V5001", "0");
		assertEquals("refund", buttons(paid));
		// After payment the order holds two codes, and both are counted as usable.
		assertEquals(2, ((LinearLayout) paid.findViewById(R.id.buy_virtual_consume_code_root)).getChildCount());
		assertEquals("(2" + text(R.string.张可用), shown(paid, R.id.virtual_order_detail_usecount));
	}

	@Test
	public void sharingAGroupBuyOpensTheShareScreenWithItsLink() {
		BuyVirtualOrderDetail act = voucher("V5005", "0");
		act.findViewById(R.id.buy_virtualorderdetail_btn_share).performClick();
		Intent share = nextScreen(act);
		assertEquals(ShareAct.class.getName(), className(share));
		Bundle b = share.getExtras();
		assertEquals("【3人团】少儿美术课，25美元一节", b.getString("content"));
		// The link is built from IP_CMS with the app id, the managing order id G9001 and the
		// logged-in member as inviter.
		assertEquals(HQCHApplication.IP_CMS + "/groupBuying/share?appId=20000263&managerOrderId=G9001&inviter=m801", b.getString("targetUrl"));
		assertEquals(HQCHApplication.IP_CMS + "/files/img/shop_art.png", b.getString("shareGroupBuyPic"));
	}

	@Test
	public void theInvalidItemsDialogListsThemAndCallsBack() {
		BuyOrderTempDialog dialog = new BuyOrderTempDialog(main, R.style.loading_dialog);
		final boolean[] back = new boolean[1];
		dialog.setOnYesOrNoClickListener(new BuyOrderTempDialog.OnYesOrNoClickListener() {
			public void onSureClickListener() {
				back[0] = true;
			}
		});
		// The dialog is shown first and given its rows afterwards, so setLineData must refresh a
		// list that already exists.
		dialog.show();
		ArrayList<BuyTempOrderReasonVo> items = new ArrayList<BuyTempOrderReasonVo>();
		BuyTempOrderReasonVo sold = new BuyTempOrderReasonVo();
		sold.title = "周末烘焙活动（已售罄）";
		sold.number = "2";
		items.add(sold);
		dialog.setLineData(items);
		ListView list = (ListView) dialog.findViewById(R.id.buy_order_temp_dialog_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("周末烘焙活动（已售罄）", ((TextView) row.findViewById(R.id.buy_order_temp_dialog_item_tv_title)).getText().toString());
		// The count is shown with an "x" prefix, so "2" becomes "x2".
		assertEquals("x2", ((TextView) row.findViewById(R.id.buy_order_temp_dialog_item_tv_number)).getText().toString());
		// The back text runs the listener's onSureClickListener.
		dialog.findViewById(R.id.buy_order_temp_tv_back).performClick();
		assertTrue(back[0]);

		// reasons given before the dialog is first shown
		BuyOrderTempDialog early = new BuyOrderTempDialog(main, R.style.loading_dialog);
		early.setLineData(items);
		early.show();
		// Rows set before the first show are still listed once the dialog opens.
		assertEquals(1, ((ListView) early.findViewById(R.id.buy_order_temp_dialog_list)).getAdapter().getCount());
	}
}
