/*
 * Robolectric tests of the pay flow on PayTestAct. That screen loads an order's pay types into
 * rows: a tap selects one, and the pay button routes to a payment screen. Each route screen is
 * started by hand from the captured intent and driven, and its result goes back through returnTo,
 * so paidWith records which route paid. Gateway screens load a page under IP_CMS. actOnPage posts
 * a person's action to it, and onGatewayPage hands the reply to the WebView's JavaScript bridge
 * through reflection. The server side is read from store(): an order's payStatus and timesServed
 * per call.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.vertify.activity.payAct.JPPaypayH5Pay;
import cn.cyrenia.vertify.activity.payAct.KGPay;
import cn.cyrenia.vertify.activity.payAct.LiveServiceOrderPay;
import cn.cyrenia.vertify.activity.payAct.PaypalH5Pay;
import cn.cyrenia.vertify.activity.payAct.StripeGooglePay;
import cn.cyrenia.vertify.activity.payAct.StripeH5Pay;
import cn.cyrenia.vertify.activity.payAct.TWECPay;
import cn.cyrenia.vertify.activity.payAct.YanbandPayPalH5Pay;
import cn.cyrenia.vertify.activity.payAct.YanbandSofortH5Pay;
import cn.cyrenia.vertify.activity.payAct.YanbandZFBH5Pay;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/** Choosing a pay type and paying through each route against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestSupport {

	@Before
	public void openTheApp() {
		// The static clientBaseVo is cleared before every test, so the WeChat app id set by one
		// test does not carry into the next.
		Main.clientBaseVo = null;
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
	}

	/** The pay screen of an order, as the order screens open it, with its pay types loaded. */
	private static PayTestAct open(String orderId, int businessType, String price) {
		// The extras are those an order screen passes, with a fixed currency and title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayTestAct.class);
		intent.putExtra("orderId", orderId).putExtra("businessType", businessType).putExtra("price", price)
				.putExtra("currency", "USD").putExtra("title", "钢琴课月卡");
		final PayTestAct act = Robolectric.buildActivity(PayTestAct.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				// At least one row means the pay types were fetched and built. Without a logged-in
				// member no rows ever appear, so that test opens the screen itself.
				return rows(act).getChildCount() > 0;
			}
		});
		return act;
	}

	private static LinearLayout rows(Activity act) {
		return (LinearLayout) act.findViewById(R.id.paytype_ll_root);
	}

	private static View row(Activity act, String name) {
		// Rows are matched by their shown name. A missing one fails with an AssertionError naming
		// it, not with a NullPointerException.
		for (int i = 0; i < rows(act).getChildCount(); i++) {
			View row = rows(act).getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.paytype_tv_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no pay type " + name);
	}

	/** Picks the pay type, taps pay and waits for the screen the route leads to. */
	private static Intent payWith(PayTestAct act, String name) {
		// Routing happens asynchronously after the pay tap, so the intent is waited for, not read
		// at once.
		row(act, name).performClick();
		act.payButton.performClick();
		return nextScreen(act);
	}

	static Intent nextScreen(final Activity act) {
		// The one-slot array lets the anonymous Condition keep what it found.
		// getNextStartedActivity removes the intent, so it could not be fetched a second time.
		final Intent[] next = new Intent[1];
		waitFor(new Condition() {
			public boolean met() {
				next[0] = shadowOf(act).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	private static PopupWindow popup() {
		// This is the application's latest popup, so fillPopup and confirmPopup act on whichever
		// popup opened last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void fillPopup(int id, String text) {
		((EditText) popup().getContentView().findViewById(id)).setText(text);
	}

	private static void confirmPopup() {
		popup().getContentView().findViewById(R.id.pop_pay_card_tv_sure).performClick();
	}

	/** A person's action on the gateway page (pay or cancel): what its button posts; the reply is for the bridge. */
	private static String actOnPage(Activity screen, String action) throws Exception {
		String page = shadowOf((WebView) screen.findViewById(R.id.kgpay_webView)).getLastLoadedUrl();
		// Only pages under IP_CMS + "/gateway/" count, and the GET checks that the page itself is
		// served.
		assertTrue(page, page.startsWith(HQCHApplication.IP_CMS + "/gateway/"));
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
		// The action is inserted as a path segment in front of the query: "/gateway/kg?o=1" with
		// "pay" becomes "/gateway/kg/pay?o=1". The URL must hold a '?', or indexOf gives -1 and
		// substring throws.
		int q = page.indexOf('?');
		HttpURLConnection post = (HttpURLConnection) new URL(page.substring(0, q) + "/" + action + page.substring(q))
				.openConnection();
		post.setRequestMethod("POST");
		InputStream in = post.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole reply body is read byte by byte and decoded as UTF-8.
		for (int b; (b = in.read()) >= 0; ) out.write(b);
		return out.toString("UTF-8");
	}

	/** The action on the gateway page, whose reply the page hands to the app's bridge. */
	static void onGatewayPage(Activity screen, String action) throws Exception {
		String reply = actOnPage(screen, action);
		// The bridge is the object registered under "requestFromJs". jsRequest is looked up on its
		// runtime class, and setAccessible lets the call through even when that class is not
		// public.
		Object bridge = shadowOf((WebView) screen.findViewById(R.id.kgpay_webView)).getJavascriptInterface("requestFromJs");
		Method jsRequest = bridge.getClass().getMethod("jsRequest", String.class);
		jsRequest.setAccessible(true);
		jsRequest.invoke(bridge, reply);
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		// setup() runs create, start and resume, so the screen begins its work as if the pay
		// screen had launched it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void waitForFinish(final Activity screen) {
		waitFor(new Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
	}

	/** The screen's result handed back to the pay screen that started it. */
	private static void returnTo(PayTestAct act, Intent started, Activity screen) {
		// receiveResult delivers the screen's result code and data to the pay screen's
		// onActivityResult for the request that used started. That is how paidWith gets set.
		shadowOf(act).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static boolean paid(String orderId) {
		// A payStatus of 1 marks the order as paid in the served data.
		return store().payOrder(orderId).payStatus == 1;
	}

	@Test
	public void payTypesOfTheOrderWithNamesIconsAndTheWalletBalance() {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		// the server's type 13 has no name here: built, not shown
		assertEquals(store().payTypesOf(1).size() - 1, rows(act).getChildCount());
		View wallet = row(act, text(R.string.钱包支付));
		TextView money = (TextView) wallet.findViewById(R.id.paytype_tv_money);
		assertEquals(View.VISIBLE, money.getVisibility());
		// Only the wallet row shows an amount: the 200.00 balance, in parentheses after the money
		// sign.
		assertEquals("(" + YYGYContants.moneyFlag + "200.00)", money.getText().toString());
		assertEquals(View.GONE, row(act, text(R.string.KG支付)).findViewById(R.id.paytype_tv_money).getVisibility());
		assertEquals(R.drawable.icon_pay_alipay, shadowOf(row(act, text(R.string.支付宝支付))
				.findViewById(R.id.paytype_img_icon).getBackground()).getCreatedFromResId());
		View tick = wallet.findViewById(R.id.paytype_img_check);
		assertEquals(View.VISIBLE, tick.getVisibility());
		wallet.performClick();
		// Tapping the wallet row selects pay type 7 and switches its tick to the checked image.
		assertEquals(7, act.payTypeVo.getPayType());
		assertEquals(R.drawable.checkbox_checked, shadowOf(((android.widget.ImageView) tick).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noPayTypesAreAskedForWithoutAMember() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayTestAct.class).putExtra("orderId", "P1001");
		PayTestAct act = Robolectric.buildActivity(PayTestAct.class, intent).setup().get();
		settle();
		// With no member logged in, getPayType is never asked for, and the loading spinner stays
		// up.
		assertEquals(0, store().timesServed("pay.ws:getPayType"));
		assertEquals(0, rows(act).getChildCount());
		assertEquals(View.VISIBLE, act.payTypeWidget.findViewById(R.id.loaddata_pro_loaddata).getVisibility());
	}

	@Test
	public void theWalletCannotBeChosenWhenTheAmountIsNotBelowTheBalance() {
		memberLogin("m801");
		// 260.00 is above the 200.00 balance, so the wallet tick is hidden and a tap selects
		// nothing.
		PayTestAct shortOrder = open("P1002", 1, "260.00");
		View wallet = row(shortOrder, text(R.string.钱包支付));
		assertEquals(View.INVISIBLE, wallet.findViewById(R.id.paytype_img_check).getVisibility());
		wallet.performClick();
		assertNull(shortOrder.payTypeVo);

		// a wallet choice already made is dropped once the amount due reaches the balance
		PayTestAct act = open("P1001", 1, "88.00");
		wallet = row(act, text(R.string.钱包支付));
		wallet.performClick();
		assertEquals(7, act.payTypeVo.getPayType());
		// After this call the wallet choice is cleared, its tick is hidden, and another tap still
		// selects nothing.
		act.payTypeWidget.setWalletMoneyStatus("200.00");
		assertNull(act.payTypeVo);
		assertEquals(View.INVISIBLE, wallet.findViewById(R.id.paytype_img_check).getVisibility());
		wallet.performClick();
		assertNull(act.payTypeVo);
	}

	@Test
	public void gatewayPagesWhoseBridgeOrCallbackDecidesThePayment() throws Exception {
		memberLogin("m801");
		// KG: the page authorises, kgPayCallback approves
		PayTestAct act = open("P1001", 1, "88.00");
		Intent started = payWith(act, text(R.string.KG支付));
		// The screen opens only when the intent names KGPay, so the route is checked before
		// anything is driven.
		assertEquals(KGPay.class.getName(), className(started));
		Activity screen = start(KGPay.class, started);
		// The order is still unpaid before the page action, so the payment comes from the page and
		// bridge.
		assertFalse(paid("P1001"));
		onGatewayPage(screen, "pay");
		waitForFinish(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(paid("P1001"));
		returnTo(act, started, screen);
		// A KG payment returns 11 as paidWith.
		assertEquals(11, act.paidWith);

		// PayPal H5: the page captures, payPalCallbackV2 checks the capture
		store().reset();
		act = open("P1001", 1, "88.00");
		started = payWith(act, text(R.string.PayPal网页支付));
		screen = start(PaypalH5Pay.class, started);
		onGatewayPage(screen, "pay");
		waitForFinish(screen);
		assertEquals(1, store().timesServed("pay.ws:payPalCallbackV2"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		returnTo(act, started, screen);
		assertEquals(12, act.paidWith);

		// ECPay (card, platform 5): the page's rtnCode decides
		act = open("H2001", 2, "120.00");
		started = payWith(act, text(R.string.银行卡支付));
		screen = start(TWECPay.class, started);
		onGatewayPage(screen, "pay");
		waitForFinish(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(paid("H2001"));
		returnTo(act, started, screen);
		assertEquals(10, act.paidWith);

		// Stripe H5 (card, platform 6): the page's status decides
		act = open("L3001", 3, "66.00");
		started = payWith(act, text(R.string.银行卡支付));
		assertEquals(StripeH5Pay.class.getName(), className(started));
		screen = start(StripeH5Pay.class, started);
		onGatewayPage(screen, "pay");
		waitForFinish(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(paid("L3001"));
	}

	@Test
	public void gatewayPagesConfirmedByThePayResult() throws Exception {
		memberLogin("m801");
		// Yanband PayPal on the life-service pay screen: the account pop-up, then the page; closing it asks getPayResult (unpaid, then paid)
		LiveServiceOrderPay live = Robolectric.buildActivity(LiveServiceOrderPay.class, new Intent(RuntimeEnvironment.getApplication(),
				LiveServiceOrderPay.class).putExtra("orderId", "L3001").putExtra("isFree", "0")).setup().get();
		// The life-service screen has its own rows, so it is waited on directly instead of through
		// open.
		waitFor(() -> rows(live).getChildCount() > 0);
		row(live, text(R.string.PayPal支付)).performClick();
		live.sureButton.performClick();
		fillPopup(R.id.pop_pay_card_et_number, "buyer@example.com");
		confirmPopup();
		Intent started = nextScreen(live);
		// The account from the pop-up is URL-encoded into the page address, with '@' becoming %40.
		assertTrue(started.getStringExtra("url").endsWith("&account=buyer%40example.com"));
		Activity screen = start(YanbandPayPalH5Pay.class, started);
		// Going back without paying makes getPayResult report unpaid, so the result is
		// RESULT_CANCELED.
		screen.findViewById(R.id.kg_btn_back).performClick();
		waitForFinish(screen);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		// A second screen from the same intent is paid on the page before going back, so the same
		// check now reports paid. That makes two getPayResult calls in all.
		screen = start(YanbandPayPalH5Pay.class, started);
		actOnPage(screen, "pay");
		screen.findViewById(R.id.kg_btn_back).performClick();
		waitForFinish(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(2, store().timesServed("pay.ws:getPayResult"));

		// Sofort (pop-up), Yanband Alipay and PayPay: paid on the page, then getPayResult (PayPay comes back as 204, KG's code)
		Object[][] routes = {
				{R.string.Sofort支付, YanbandSofortH5Pay.class, 14},
				{R.string.支付宝支付, YanbandZFBH5Pay.class, 8},
				{R.string.PayPay支付, JPPaypayH5Pay.class, 11}};
		for (Object[] route : routes) {
			// Each route starts from reset data, so P1001 is unpaid every time.
			store().reset();
			PayTestAct act = open("P1001", 1, "88.00");
			row(act, text((Integer) route[0])).performClick();
			act.payButton.performClick();
			// Only Sofort asks for an account in a pop-up. Confirming it empty gives the account
			// toast and leaves the pop-up open.
			if (route[1] == YanbandSofortH5Pay.class) {
				confirmPopup();
				assertEquals(text(R.string.请输入账号), ShadowToast.getTextOfLatestToast());
				fillPopup(R.id.pop_pay_card_et_number, "DE89370400440532013000");
				confirmPopup();
			}
			started = nextScreen(act);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> kind = (Class<? extends Activity>) route[1];
			assertEquals(kind.getName(), className(started));
			screen = start(kind, started);
			onGatewayPage(screen, "pay");
			waitForFinish(screen);
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			returnTo(act, started, screen);
			// route[2] is a boxed Integer, so it is compared with the boxed paidWith as objects.
			assertEquals(route[2], act.paidWith);
		}
	}

	@Test
	public void payPayLoadsALinkWithItsQueryAsSentAndOpensTheAppLinksTarget() {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		Activity screen = start(JPPaypayH5Pay.class, payWith(act, text(R.string.PayPay支付)));
		WebView web = (WebView) screen.findViewById(R.id.kgpay_webView);
		String link = "https://pay.example/confirm?sig=a%2Bb%3D&note=x+y";
		// An ordinary link is loaded exactly as it came, with its encoded query neither decoded
		// nor encoded again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://payment?af_android_url=https%3A%2F%2Fpay.example%2Fa%3Fb%3D1");
		assertEquals("https://pay.example/a?b=1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aBridgeStatusOtherThanSuccessCancelsAndLeavesTheOrderUnpaid() throws Exception {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		Intent started = payWith(act, text(R.string.KG支付));
		Activity screen = start(KGPay.class, started);
		// On a cancel status the screen finishes with no wait needed, and the failure toast
		// carries the page's reason.
		onGatewayPage(screen, "cancel");
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(text(R.string.支付失败) + "已取消", ShadowToast.getTextOfLatestToast());

		act = open("H2001", 2, "120.00");
		started = payWith(act, text(R.string.银行卡支付));
		screen = start(TWECPay.class, started);
		onGatewayPage(screen, "cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(text(R.string.支付失败) + "已取消", ShadowToast.getTextOfLatestToast());
		returnTo(act, started, screen);
		// A cancelled result leaves paidWith at 0, and neither order is paid. kgPayCallback is
		// never called.
		assertEquals(0, act.paidWith);
		assertFalse(paid("P1001"));
		assertFalse(paid("H2001"));
		assertEquals(0, store().timesServed("pay.ws:kgPayCallback"));
	}

	/** Opens the pay screen's bank card form and returns its number field. */
	private static EditText openCardForm(PayTestAct act) {
		row(act, text(R.string.银行卡支付)).performClick();
		act.payButton.performClick();
		// The form opens asynchronously after the pay tap, and by then the Braintree token has
		// been asked for once.
		waitFor(new Condition() {
			public boolean met() {
				return popup() != null && popup().isShowing();
			}
		});
		return (EditText) popup().getContentView().findViewById(R.id.pop_pay_card_et_number);
	}

	@Test
	public void deletingTheFirstDigitsOfTheCardNumberRegroupsTheRest() {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		EditText number = openCardForm(act);
		// The digits are appended one at a time, so the formatter runs on every change, as when
		// typing.
		for (char c : "4242424242424242".toCharArray()) {
			number.getText().append(c);
		}
		// Removing the first three characters of "4242 4242 4242 4242" leaves the digits
		// 2424242424242, which are regrouped into blocks of four. The cursor stays at 0.
		number.getText().delete(0, 3);
		assertEquals("2424 2424 2424 2", number.getText().toString());
		assertEquals(0, number.getSelectionStart());
	}

	@Test
	public void bankCardFormGroupsTheNumberChecksItAndBraintreeAnswersWithItsError() {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		EditText number = openCardForm(act);
		assertEquals(1, store().timesServed("pay.ws:getBraintreeToken"));
		for (char c : "4111111111111112".toCharArray()) {
			number.getText().append(c);
		}
		assertEquals("4111 1111 1111 1112", number.getText().toString());
		// A number ending in 2 is refused by the card check, and the same number ending in 1
		// passes on to the year check.
		confirmPopup();
		assertEquals(text(R.string.请输入正确的银行卡号), ShadowToast.getTextOfLatestToast());
		number.getText().delete(number.length() - 1, number.length());
		number.getText().append('1');
		confirmPopup();
		assertEquals(text(R.string.请输入正确的年份), ShadowToast.getTextOfLatestToast());
		fillPopup(R.id.pop_pay_card_et_year, "2030");
		fillPopup(R.id.pop_pay_card_et_month, "08");
		fillPopup(R.id.pop_pay_card_et_cvv, "123");
		confirmPopup();
		// With year, month and CVV filled, the form closes and the payment moves on to the
		// Braintree SDK.
		assertFalse(popup().isShowing());
		// Braintree's gateway can't be had: the SDK's error branch, no nonce, no braintreePay
		waitFor(new Condition() {
			public boolean met() {
				String toast = ShadowToast.getTextOfLatestToast();
				// The wait needs both the error toast and the load dialog gone, since the SDK's
				// answer arrives asynchronously.
				return toast.startsWith(text(R.string.支付错误)) && !act.loadDialog.isShowing();
			}
		});
		settle();
		assertEquals(0, store().timesServed("pay.ws:braintreePay"));
		assertFalse(paid("P1001"));
	}

	@Test
	public void payPalSdkTakesThePaymentAndItsCancelLeavesTheOrderUnpaid() {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		Intent started = payWith(act, text(R.string.PayPal支付));
		assertEquals(PaymentActivity.class.getName(), className(started));
		// The PayPal SDK screen receives its configuration and payment as extras, and its service
		// has been started.
		PayPalConfiguration config = started.getParcelableExtra("com.paypal.android.sdk.paypalConfiguration");
		assertTrue(config.toString(), config.toString().contains("AZpp-live-client-20000263"));
		assertTrue(started.hasExtra("com.paypal.android.sdk.payment"));
		assertEquals(PayPalService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertFalse(act.loadDialog.isShowing());
		// the SDK's screen finds the screens it needs in the manifest; PayPal's servers can't be had, so its service stays unbound
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(act, PayPalService.class));
		assertFalse(start(PaymentActivity.class, started).isFinishing());
		shadowOf(act).receiveResult(started, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(0, act.paidWith);
		assertEquals(0, store().timesServed("pay.ws:payPalCallback"));
		assertFalse(paid("P1001"));
	}

	@Test
	public void alipaySdkAndWeChatAnswerNotPaid() {
		memberLogin("m801");
		// Alipay's SDK reaches no server here: its failure status
		final PayTestAct act = open("H2001", 2, "120.00");
		row(act, text(R.string.支付宝支付)).performClick();
		act.payButton.performClick();
		waitForToast(text(R.string.支付失败));
		// The Alipay route first asks the server for a signature once, then reports failure
		// through the toast.
		assertEquals(1, store().timesServed("pay.ws:getAliPaySignOverseas"));
		assertEquals(0, act.paidWith);

		// WeChat: the signed request is made, but no WeChat app takes it
		Main.clientBaseVo = new ClientBaseVo();
		Main.clientBaseVo.weixinAppID = "wx20000263";
		PayTestAct wx = open("P1001", 1, "88.00");
		row(wx, text(R.string.微信支付)).performClick();
		wx.payButton.performClick();
		waitForToast(text(R.string.请先安装微信客户端));
		assertEquals(1, store().timesServed("pay.ws:getWxPaySignOverseas"));
		// WeChat's answer reaches the pay screen as the result broadcast
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", -2));
		settle();
		assertEquals(text(R.string.支付失败请重试), ShadowToast.getTextOfLatestToast());
		assertEquals(0, wx.paidWith);
	}

	@Test
	public void stripeGooglePayIsCancelledUnlessGooglePayCompletes() {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		Intent started = payWith(act, text(R.string.GooglePay支付));
		assertEquals(StripeGooglePay.class.getName(), className(started));
		PayParamVo stripeParam = (PayParamVo) started.getSerializableExtra("stripeParam");
		// The Stripe screen gets the merchant's publishable key and a client secret ending in the
		// order id.
		assertEquals(store().stripeMerchant().publishableKey, stripeParam.getStripeKey());
		assertTrue(stripeParam.getSecret().endsWith("_secret_P1001"));
		// When no answer is queued, Google Pay does not complete, so the screen cancels and
		// toasts.
		Activity screen = start(StripeGooglePay.class, started);
		waitForFinish(screen);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		// answerNext queues Completed for the next launch, which leads to RESULT_OK and paidWith
		// 16.
		GooglePayLauncher.answerNext(GooglePayLauncher.Result.Completed.INSTANCE);
		screen = start(StripeGooglePay.class, started);
		waitForFinish(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		returnTo(act, started, screen);
		assertEquals(16, act.paidWith);
	}

	@Test
	public void aPayTypeOrPlatformWithoutRouteIsRefused() {
		memberLogin("m801");
		PayTestAct act = open("P1001", 1, "88.00");
		PayParamVo vo = new PayParamVo();
		vo.setOrderId("P1001");
		// Type 13 has no route, and type 10 has no route on platform 2. Both give the unsupported
		// toast without showing the load dialog.
		vo.setPayType(13);
		act.jump2DiffPay(vo);
		assertEquals(text(R.string.暂不支持该支付方式), ShadowToast.getTextOfLatestToast());
		vo.setPayType(10);
		vo.setPlatFormType(2);
		act.jump2DiffPay(vo);
		assertEquals(text(R.string.暂不支持该支付方式), ShadowToast.getTextOfLatestToast());
		assertFalse(act.loadDialog.isShowing());
		// A null parameter gets its own toast instead of an exception.
		act.jump2DiffPay(null);
		assertEquals(text(R.string.支付参数错误), ShadowToast.getTextOfLatestToast());
	}
}
