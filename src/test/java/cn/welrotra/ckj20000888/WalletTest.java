/*
 * Robolectric tests of wallet top-ups and wallet records against the stub server's Store. Each
 * test opens WalletPayMainAct and waits until its amount grid and pay-type rows are loaded. It
 * then picks an amount and a pay type and follows the order through the KGPay gateway, driven with
 * PaymentTest's helpers, to WalletPayResult and WalletOrderList. Screens fill in after server
 * replies, so every check that depends on one goes through waitFor. The private helpers find cells
 * and rows by their shown text, and they read a top-up's steps as one string.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.vertify.activity.payAct.KGPay;
import cn.cyrenia.vertify.activity.payAct.WalletPayMainAct;
import cn.cyrenia.vertify.activity.persion.wallet.WalletOrderList;
import cn.cyrenia.vertify.activity.persion.wallet.WalletPayResult;
import cn.cyrenia.vertify.base.ClientPersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** Top up the wallet through the payment core, the top-up's steps, the wallet's records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {

	@Before
	public void openTheApp() {
		// The static clientBaseVo is cleared so that a Main built in an earlier test leaves
		// nothing behind before a fresh Main runs initBaseDesplaySize.
		Main.clientBaseVo = null;
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
	}

	/** The wallet as the member centre opens it, with its amounts and pay types loaded. */
	private static WalletPayMainAct openWallet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletPayMainAct.class).putExtra("title", "我的钱包");
		final WalletPayMainAct act = Robolectric.buildActivity(WalletPayMainAct.class, intent).setup().get();
		// The wallet counts as loaded when it has at least one amount item, one grid child per
		// item (so cell can find every amount) and at least one pay-type row.
		waitFor(new Condition() {
			public boolean met() {
				return act.moneyItems.size() > 0 && act.recycleView.getChildCount() == act.moneyItems.size()
						&& payTypeRows(act.payTypeWidget).getChildCount() > 0;
			}
		});
		return act;
	}

	private static LinearLayout payTypeRows(PayTypeWidget2 widget) {
		// The rows of PayTypeWidget2 sit in paytype_ll_root; each row shows its name in
		// paytype_tv_name.
		return (LinearLayout) widget.findViewById(R.id.paytype_ll_root);
	}

	private static void pickPayType(PayTypeWidget2 widget, String name) {
		// Rows are matched on the shown name, so callers pass the translated text. An unknown name
		// fails the test instead of leaving no pay type chosen.
		for (int i = 0; i < payTypeRows(widget).getChildCount(); i++) {
			View row = payTypeRows(widget).getChildAt(i);
			if (name.equals(shown(row, R.id.paytype_tv_name))) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no pay type " + name);
	}

	/** The amount's cell in the grid. */
	private static View cell(WalletPayMainAct act, String money) {
		for (int i = 0; i < act.recycleView.getChildCount(); i++) {
			View cell = act.recycleView.getChildAt(i);
			// Children without a wallet_pay_item_money view, such as group titles, are skipped.
			if (cell.findViewById(R.id.wallet_pay_item_money) != null && money.equals(shown(cell, R.id.wallet_pay_item_money))) {
				return cell;
			}
		}
		throw new AssertionError("no amount " + money);
	}

	private static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String shown(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static int loginBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Every broadcast with the app's login action that the application's shadow recorded
			// is counted.
			if ("cn.welrotra.ckj20000888.login".equals(i.getAction())) n++;
		}
		return n;
	}

	/** The top-up's steps as shown: each title, "*" before the ones reached. */
	private static String steps(Intent intent) {
		WalletPayResult screen = Robolectric.buildActivity(WalletPayResult.class, intent).setup().get();
		// The list fills only after the order's status arrives, hence the wait before reading
		// rows.
		final ListView list = (ListView) screen.findViewById(R.id.wallet_payresult_listview);
		waitFor(new Condition() {
			public boolean met() {
				return list.getChildCount() > 0;
			}
		});
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View step = list.getChildAt(i);
			// A step counts as reached when its check mark's background was loaded from
			// check_true.
			boolean reached = shadowOf(step.findViewById(R.id.wallet_pay_result_tv_check).getBackground())
					.getCreatedFromResId() == R.drawable.check_true;
			// With the first two of three steps reached, this builds "*支付成功 *努力充值中 充值成功".
			out.append(i == 0 ? "" : " ").append(reached ? "*" : "").append(shown(step, R.id.wallet_pay_result_tv_title));
		}
		return out.toString();
	}

	private static Intent result(String orderId) {
		return new Intent(RuntimeEnvironment.getApplication(), WalletPayResult.class).putExtra("orderId", orderId);
	}

	@Test
	public void topUpPaidOnTheGatewayFillsTheWalletAndShowsItsSteps() throws Exception {
		memberLogin("m802");
		final WalletPayMainAct act = openWallet();
		// m802 starts with 12.50, no gift money and the first top-up offer still open.
		assertEquals("12.50", shown(act, R.id.wallet_pay_tv_money));
		assertEquals(String.format(text(R.string.赠送金), "0.00"), shown(act, R.id.wallet_pay_tv_money_gift));
		// two groups with their titles: four amounts and the first top-up offer
		assertEquals(7, act.moneyItems.size());
		assertEquals(View.GONE, cell(act, "20.00").findViewById(R.id.wallet_pay_item_money_gift).getVisibility());
		// 20.00 has no gift line, while 30.00 carries the offer's 10.00 gift, usable once.
		assertEquals("送10.00 限1次", shown(cell(act, "30.00"), R.id.wallet_pay_item_money_gift));

		cell(act, "30.00").performClick();
		tick();
		assertEquals(View.VISIBLE, cell(act, "30.00").findViewById(R.id.wallet_pay_item_flag).getVisibility());
		pickPayType(act.payTypeWidget, text(R.string.KG支付));
		act.findViewById(R.id.wallet_pay_ll_pay).performClick();
		Intent started = PaymentTest.nextScreen(act);
		assertEquals(KGPay.class.getName(), className(started));
		// Paying has submitted a 30.00 top-up to the store, still at chargeStatus 1, and started
		// KGPay.
		Store.TopUp topUp = store().topUp("m802", act.orderId);
		assertEquals("30.00", topUp.amount);
		assertEquals(1, topUp.chargeStatus);

		// The gateway runs on its own with the started intent, answers its page with pay, and
		// hands its result back to the wallet as onActivityResult would.
		Activity gateway = Robolectric.buildActivity(KGPay.class, started).setup().get();
		PaymentTest.onGatewayPage(gateway, "pay");
		PaymentTest.waitForFinish(gateway);
		shadowOf(act).receiveResult(started, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
		// After the result, chargeStatus is 2. The balance is 12.50 + 30.00 + 10.00 gift = 52.50.
		// The wallet finishes, sends one login broadcast and opens WalletPayResult for the same
		// order, with all three steps reached.
		assertEquals(2, topUp.chargeStatus);
		assertEquals("52.50", store().walletBalance("m802"));
		assertEquals("10.00", store().walletGift("m802"));
		assertTrue(act.isFinishing());
		assertEquals(1, loginBroadcasts());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(WalletPayResult.class.getName(), className(next));
		assertEquals(topUp.orderId, next.getStringExtra("orderId"));
		assertEquals("*支付成功 *努力充值中 *充值成功", steps(next));
	}

	@Test
	public void topUpStepsFollowTheChargeAndRefundStatus() {
		memberLogin("m801");
		// These are m801's orders in the store: still charging, failed and refunded, failed with
		// the refund not yet done, and failed with a failed refund. A failed charge shows 充值失败 and
		// adds a refund step.
		assertEquals("*支付成功 *努力充值中 充值成功", steps(result("R9005")));
		assertEquals("*支付成功 *努力充值中 *充值失败 *退款成功", steps(result("R9002")));
		assertEquals("*支付成功 *努力充值中 *充值失败 退款成功", steps(result("R9003")));
		assertEquals("*支付成功 *努力充值中 *充值失败 *退款失败", steps(result("R9004")));
	}

	@Test
	public void nothingIsOrderedWithoutAnAmountAndAPayType() {
		memberLogin("m801");
		WalletPayMainAct act = openWallet();
		// the first top-up offer is used up: one group of four amounts
		assertEquals(5, act.moneyItems.size());
		View pay = act.findViewById(R.id.wallet_pay_ll_pay);
		pay.performClick();
		// With nothing picked, paying toasts 请选择支付项; with an amount but no pay type, it toasts
		// 请选择支付方式.
		assertEquals(text(R.string.请选择支付项), ShadowToast.getTextOfLatestToast());
		cell(act, "50.00").performClick();
		pay.performClick();
		assertEquals(text(R.string.请选择支付方式), ShadowToast.getTextOfLatestToast());
		settle();
		// settle lets pending work run, and the store must show no walletSummitOrder call, so
		// neither refusal reached the server.
		assertEquals(0, store().timesServed("wallet.ws:walletSummitOrder"));
	}

	@Test
	public void anOfferUsedUpMeanwhileIsRefusedAndTheAmountsReload() {
		memberLogin("m802");
		final WalletPayMainAct act = openWallet();
		cell(act, "30.00").performClick();
		pickPayType(act.payTypeWidget, text(R.string.KG支付));
		// the member's other top-up of the offer is paid meanwhile
		Store.TopUp other = store().newTopUp("m802", store().chargeItem("C201"));
		store().markPaid(other, 11, "KG1");
		act.findViewById(R.id.wallet_pay_ll_pay).performClick();
		// The server refuses the offer and its message is toasted. The amounts reload to one group
		// of 5 items, and the balance reads 52.50 from the other paid top-up.
		waitForToast("已超出充值享受次数");
		waitFor(new Condition() {
			public boolean met() {
				return act.moneyItems.size() == 5;
			}
		});
		assertEquals("52.50", shown(act, R.id.wallet_pay_tv_money));
		// No gateway is started for the refused order.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void anExpiredSessionSendsTheMemberToLogIn() {
		// m899 is stored as the user directly, without memberLogin.
		RuntimeEnvironment.getApplication().getSharedPreferences(ClientPersionInfo.PREFS_NAME, 0).edit()
				.putString("userId", "m899").commit();
		final WalletPayMainAct act = Robolectric.buildActivity(WalletPayMainAct.class).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return act.isFinishing();
			}
		});
		// The wallet finishes on its own, toasts the expiry, sends one login broadcast and loads
		// no amounts.
		assertTrue(ShadowToast.showedToast("登录已过期,请重新登录"));
		assertEquals(1, loginBroadcasts());
		assertEquals(0, act.moneyItems.size());
	}

	@Test
	public void recordsPageByTenNewestFirstWithAWalletPayOnTop() {
		memberLogin("m801");
		// A wallet payment of 88.00 for P1001 is made first through PayTestAct, and it counts as
		// done once paidWith reads 7.
		Intent order = new Intent(RuntimeEnvironment.getApplication(), PayTestAct.class).putExtra("orderId", "P1001")
				.putExtra("businessType", 1).putExtra("price", "88.00").putExtra("currency", "USD");
		final PayTestAct pay = Robolectric.buildActivity(PayTestAct.class, order).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return payTypeRows(pay.payTypeWidget).getChildCount() > 0;
			}
		});
		pickPayType(pay.payTypeWidget, text(R.string.钱包支付));
		pay.payButton.performClick();
		waitFor(new Condition() {
			public boolean met() {
				return pay.paidWith == 7;
			}
		});

		WalletPayMainAct wallet = openWallet();
		// m801's balance after the payment is 112.00.
		assertEquals("112.00", shown(wallet, R.id.wallet_pay_tv_money));
		wallet.findViewById(R.id.wallet_pay_ll_log).performClick();
		// The log button starts WalletOrderList, which is built here from that started intent.
		final WalletOrderList records = Robolectric.buildActivity(WalletOrderList.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				// The first page holds ten records.
				return records.orders.size() == 10;
			}
		});
		// Row 0 is the new wallet payment: negative, green, with no gift line. Row 2 is a top-up:
		// positive, red, and including a 12.00 gift.
		View paid = records.adapter.getView(0, null, records.listView);
		assertEquals("钢琴课月卡", shown(paid, R.id.wallet_order_item_tv_title));
		assertEquals("(SO20240501001)", shown(paid, R.id.wallet_order_item_tv_remark));
		assertEquals("-88.00", shown(paid, R.id.wallet_order_item_tv_money));
		assertEquals(Color.GREEN, ((TextView) paid.findViewById(R.id.wallet_order_item_tv_money)).getCurrentTextColor());
		assertEquals(View.GONE, paid.findViewById(R.id.wallet_order_item_tv_money_gift).getVisibility());
		View topUp = records.adapter.getView(2, null, records.listView);
		assertEquals("+112.00", shown(topUp, R.id.wallet_order_item_tv_money));
		assertEquals(Color.RED, ((TextView) topUp.findViewById(R.id.wallet_order_item_tv_money)).getCurrentTextColor());
		assertEquals("包含12.00赠送金", shown(topUp, R.id.wallet_order_item_tv_money_gift));

		// The footer loads the next page, three more records for 13, and is then hidden. The last
		// record's remark is empty.
		records.listView.footView.performClick();
		waitFor(new Condition() {
			public boolean met() {
				return records.orders.size() == 13;
			}
		});
		assertEquals(View.GONE, records.listView.footView.getVisibility());
		assertEquals("", shown(records.adapter.getView(12, null, records.listView), R.id.wallet_order_item_tv_remark));
	}
}
