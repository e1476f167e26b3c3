/*
 * Pays the app's single-purpose orders through their own pay screens: a form entry, a hotel
 * booking, an information post, a life-service booking and a Plus membership card. Each test
 * checks what the screen shows before paying, then reads store() for pay status, pay type, wallet
 * balance, points and how often a server call was served. Tests start logged in as m801 after Main
 * is built. open() waits for the pay type rows, and payRow() picks a type by its shown name.
 * payOnCardPage() plays the person's part on the card page and hands that page's result back to
 * the pay screen.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.widget.JifenWidget;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.persion.Adapter.PlusViewPageAdapter;
import cn.cyrenia.vertify.activity.payAct.DynMsgSubmit3011OrderPay;
import cn.cyrenia.vertify.activity.payAct.HotelOrderPay;
import cn.cyrenia.vertify.activity.payAct.InfoReleaseOrderPay;
import cn.cyrenia.vertify.activity.payAct.LiveServiceOrderPay;
import cn.cyrenia.vertify.activity.payAct.PlusPay;
import cn.cyrenia.vertify.activity.payAct.StripeH5Pay;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelDetail;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOrderList;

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
import java.text.SimpleDateFormat;
import java.util.Date;

import stub.server.Store;

/** Form, hotel, info-release, life-service and Plus pay screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFormsTest extends AppTestSupport {

	@Before
	public void openTheApp() {
		// Main.clientBaseVo is cleared before Main is built, so Main starts with it null.
		// initBaseDesplaySize is then run on the built screen.
		Main.clientBaseVo = null;
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		memberLogin("m801");
	}

	/** The screen as its caller starts it (extras as key, value). */
	private static <T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come as key, value pairs and i steps by two. An odd count therefore throws on
		// extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The pay screen once its order and pay types are shown. */
	private static <T extends Activity> T open(Class<T> screen, String... extras) {
		T act = start(screen, extras);
		// The rows sit inside the widget_paytype view. While the row list is empty the screen has
		// no pay type to choose, so the wait holds until one is there.
		LinearLayout rows = (LinearLayout) act.findViewById(R.id.widget_paytype).findViewById(R.id.paytype_ll_root);
		waitFor(() -> rows.getChildCount() > 0);
		return act;
	}

	private static View payRow(Activity act, int name) {
		LinearLayout rows = (LinearLayout) act.findViewById(R.id.widget_paytype).findViewById(R.id.paytype_ll_root);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The match is on the shown name, not the position. A missing name fails the test with
			// that name in the message.
			if (text(name).equals(((TextView) rows.getChildAt(i).findViewById(R.id.paytype_tv_name)).getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no pay type " + text(name));
	}

	private static String shown(TextView view) {
		return view.getText().toString();
	}

	private static String money(String amount) {
		// moneyFlag is the currency sign the screens put before amounts. For example,
		// money("30.00") is that sign followed by 30.00.
		return YYGYContants.moneyFlag + amount;
	}

	private static Intent nextScreen(Activity act) {
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent that met it. getNextStartedActivity
		// removes what it returns, so a second call would not give it again.
		waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The card gateway page the pay screen opened: a person pays there, and its result comes back. */
	private static void payOnCardPage(Activity act) throws Exception {
		Intent started = nextScreen(act);
		assertEquals(StripeH5Pay.class.getName(), className(started));
		Activity page = Robolectric.buildActivity(StripeH5Pay.class, started).setup().get();
		WebView web = (WebView) page.findViewById(R.id.kgpay_webView);
		String url = shadowOf(web).getLastLoadedUrl();
		int q = url.indexOf('?');
		// The pay action is the page URL with /pay put before its query. For example,
		// .../gateway/a?o=1 becomes .../gateway/a/pay?o=1. A URL without '?' gives q = -1, and
		// substring throws.
		HttpURLConnection post = (HttpURLConnection) new URL(url.substring(0, q) + "/pay" + url.substring(q)).openConnection();
		post.setRequestMethod("POST");
		InputStream in = post.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// The reply is read byte by byte and decoded as UTF-8 below. It is the text the page would
		// pass to its bridge.
		for (int b; (b = in.read()) >= 0; ) reply.write(b);
		Object bridge = shadowOf(web).getJavascriptInterface("requestFromJs");
		// jsRequest is looked up by name on the object registered as requestFromJs. setAccessible
		// allows the call when that class is not public.
		Method jsRequest = bridge.getClass().getMethod("jsRequest", String.class);
		jsRequest.setAccessible(true);
		jsRequest.invoke(bridge, reply.toString("UTF-8"));
		waitFor(page::isFinishing);
		// The page's result is read only after it finishes. It is then delivered to the pay screen
		// with the intent that started the page, as the screen's activity result.
		shadowOf(act).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	@Test
	public void formOrderShowsItsPointsAndIsPaidFromTheWallet() {
		DynMsgSubmit3011OrderPay act = open(DynMsgSubmit3011OrderPay.class, "answerId", "F4001");
		assertEquals("夏令营报名", shown(act.nameText));
		assertEquals(money("30.00"), shown(act.priceText));
		// F4001 has no Plus price, so the Plus row is hidden while the points widget shows.
		assertEquals(View.GONE, act.plusLayout.getVisibility());
		assertEquals(View.VISIBLE, act.jifenWidget.getVisibility());
		// m801's 1500 points are worth 15.00, half the 30.00 price. The points switch is left off,
		// though, so none are spent.
		assertEquals("共1500积分，可用1500积分抵扣15.00", shown((TextView) act.jifenWidget.findViewById(R.id.jifen_widget_tv_des)));
		payRow(act, R.string.钱包支付).performClick();
		act.payButton.performClick();
		waitFor(act::isFinishing);
		Store.PayOrder order = store().payOrder("F4001");
		assertEquals(1, order.payStatus);
		// Pay type 7 is the wallet. The full 30.00 comes out of m801's 200.00, leaving 170.00, and
		// the points stay at 1500.
		assertEquals(7, order.payType);
		assertEquals("170.00", store().walletBalance("m801"));
		assertEquals(1500, store().points("m801"));
	}

	@Test
	public void pointsCoveringTheWholeAmountPayTheFormWithoutAnyGateway() {
		DynMsgSubmit3011OrderPay act = open(DynMsgSubmit3011OrderPay.class, "answerId", "F4002");
		// F4002 offers a Plus price until points are switched on. With points on, the total drops
		// to 0.00 and the Plus offer hides.
		assertEquals(View.VISIBLE, act.plusLayout.getVisibility());
		assertEquals(money("10.00"), shown(act.plusPriceText));
		JifenWidget points = act.jifenWidget;
		points.findViewById(R.id.jifen_widget_img_switch).performClick();
		assertEquals(money("0.00"), shown(act.priceText));
		assertEquals(View.GONE, act.plusLayout.getVisibility());
		// a pay type is still asked for
		act.payButton.performClick();
		waitForToast(text(R.string.请选择支付方式));
		payRow(act, R.string.钱包支付).performClick();
		act.payButton.performClick();
		waitFor(act::isFinishing);
		// Result code 1 tells the caller the form was paid.
		assertEquals(1, shadowOf(act).getResultCode());
		Store.PayOrder order = store().payOrder("F4002");
		assertEquals(1, order.payStatus);
		assertEquals("0.00", order.amount);
		// Points fall from 1500 to 500 and the wallet keeps its 200.00. walletPay is never served,
		// so the zero amount is settled without charging the chosen type.
		assertEquals(500, store().points("m801"));
		assertEquals("200.00", store().walletBalance("m801"));
		assertEquals(0, store().timesServed("pay.ws:walletPay"));
	}

	@Test
	public void hotelBookingIsPaidThenTheBookedOrderShows() {
		HotelOrderPay act = open(HotelOrderPay.class, "orderId", "H2001");
		assertEquals("海景酒店", shown(act.hotelNameText));
		assertEquals("05月10日05月12日 | 共2晚", shown(act.liveTimeText));
		assertEquals("海景双床房-含早价", shown(act.roomTypeText));
		assertEquals(text(R.string.双早), shown(act.breakfastTypeText));
		assertEquals(text(R.string.限时取消), shown(act.cancelTypeText));
		assertEquals("入住前一天18:00前可免费取消", shown(act.cancelRuleText));
		// Before payment, priceText shows the bare amount. After payment, payPriceText carries the
		// currency sign.
		assertEquals("120.00", shown(act.priceText));
		payRow(act, R.string.钱包支付).performClick();
		act.payButton.performClick();
		// Once the wallet has paid, the screen loads the booked order into orderVo. It then swaps
		// the before-pay layout for the order's detail and sets result code 1.
		waitFor(() -> act.orderVo != null);
		assertEquals(View.GONE, act.beforePayLayout.getVisibility());
		assertEquals(View.VISIBLE, act.orderDetailLayout.getVisibility());
		assertEquals("HO20240502001", shown(act.orderNumText));
		assertEquals("2024-05-02 10:12:00", shown(act.orderTimeText));
		assertEquals(money("120.00"), shown(act.payPriceText));
		assertEquals(1, shadowOf(act).getResultCode());
		assertEquals(1, store().payOrder("H2001").payStatus);
		// 120.00 taken from 200.00 leaves 80.00.
		assertEquals("80.00", store().walletBalance("m801"));
		// The hotel link opens that hotel's detail screen with its id, HT1.
		act.gotoHotelDetailText.performClick();
		Intent hotel = nextScreen(act);
		assertEquals(HotelDetail.class.getName(), className(hotel));
		assertEquals("HT1", hotel.getStringExtra("hotelId"));
	}

	@Test
	public void aBookingPaidAtTheHotelShowsItsNightsCountedFromTheDates() {
		// With payType 2, start() is used instead of open(). No pay type rows are waited for,
		// because this booking shows as already submitted.
		HotelOrderPay act = start(HotelOrderPay.class, "orderId", "H2003", "payType", "2");
		waitFor(() -> act.orderVo != null);
		assertEquals(text(R.string.订单提交成功), shown(act.payTipText));
		// 30 May to 2 June: three nights across the month's end
		assertEquals("05月30日06月02日 | 共3晚", shown(act.liveTimeText2));
		assertEquals("山景大床房", shown(act.roomTypeText2));
		assertEquals(text(R.string.无早), shown(act.breakfastTypeText2));
		assertEquals(text(R.string.不可取消), shown(act.cancelTypeText2));
		// A non-cancellable room has no cancel rule, so that row is hidden.
		assertEquals(View.GONE, act.cancelRuleLayout2.getVisibility());
		// No pay detail request is made and the pay status stays 0. The booking is left unpaid, to
		// be paid at the hotel.
		assertEquals(0, store().timesServed("reserveHotel.ws:reserveHotelPayDetail"));
		assertEquals(0, store().payOrder("H2003").payStatus);
		// Checking the order opens the booking's own detail screen with the same order id.
		act.checkOrderText.performClick();
		Intent order = nextScreen(act);
		assertEquals(HotelOrderDetail.class.getName(), className(order));
		assertEquals("H2003", order.getStringExtra("orderId"));
	}

	@Test
	public void postPublishedWithPointsThenCheckedFromTheSuccessView() {
		// Type 1 publishes a post. Its points switch brings the amount down to 0.00.
		InfoReleaseOrderPay act = open(InfoReleaseOrderPay.class, "infoReleaseId", "I5001", "type", "1");
		assertEquals("出租两室一厅", shown(act.nameText));
		assertEquals(View.VISIBLE, act.plusLayout.getVisibility());
		assertEquals(money("5.00"), shown(act.plusPriceText));
		act.jifenWidget.findViewById(R.id.jifen_widget_img_switch).performClick();
		assertEquals(money("0.00"), shown(act.priceText));
		// The card type is chosen, but with nothing left to pay the success view shows. nextScreen
		// below returns the detail screen, which shows no card page was started before it.
		payRow(act, R.string.银行卡支付).performClick();
		act.payButton.performClick();
		waitFor(() -> act.paySuccessLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.payMoneyLayout.getVisibility());
		Store.InfoPost post = store().infoPost("I5001");
		assertTrue(store().isPublished(post));
		// 500 points are spent, taking the balance from 1500 to 1000.
		assertEquals(1000, store().points("m801"));
		act.checkButton.performClick();
		Intent detail = nextScreen(act);
		assertEquals(InfoReleaseDetail.class.getName(), className(detail));
		assertEquals("I5001", detail.getStringExtra("infoReleaseId"));
		// Opening the post's detail also closes the pay screen.
		assertTrue(act.isFinishing());
	}

	@Test
	public void aPostRefreshIsPaidOnTheCardPage() throws Exception {
		// Type 2 is a refresh of the post. It costs 2.00 and has no points widget.
		InfoReleaseOrderPay act = open(InfoReleaseOrderPay.class, "infoReleaseId", "I5002", "type", "2");
		assertEquals(money("2.00"), shown(act.priceText));
		assertEquals(View.GONE, act.jifenWidget.getVisibility());
		payRow(act, R.string.银行卡支付).performClick();
		act.payButton.performClick();
		payOnCardPage(act);
		assertTrue(act.isFinishing());
		// paidInfoOrders counts the post's paid orders of type 2. Exactly one exists after the
		// card page.
		assertEquals(1, store().paidInfoOrders(store().infoPost("I5002"), "2"));
	}

	@Test
	public void aPostRefreshIsPaidFromAWalletThatCoversOnlyTheRefresh() {
		// The release price is raised above the 200.00 balance. The wallet can only be used if the
		// refresh screen charges the 2.00 refresh alone, and 200.00 - 2.00 = 198.00 confirms it
		// does.
		store().infoPost("I5002").releasePrice = "300.00";
		InfoReleaseOrderPay act = open(InfoReleaseOrderPay.class, "infoReleaseId", "I5002", "type", "2");
		payRow(act, R.string.钱包支付).performClick();
		act.payButton.performClick();
		waitFor(act::isFinishing);
		assertEquals(1, store().paidInfoOrders(store().infoPost("I5002"), "2"));
		assertEquals("198.00", store().walletBalance("m801"));
	}

	@Test
	public void lifeServiceBookingIsPaidBeforeItsDeadline() throws Exception {
		// isFree 0 is a booking that has an amount to pay.
		LiveServiceOrderPay act = open(LiveServiceOrderPay.class, "orderId", "L3001", "isFree", "0");
		assertEquals("洁净家政", shown(act.shopNameText));
		assertEquals(money("66.00"), shown(act.priceText));
		// The deadline text is the booking's restTime set between two fixed strings. The confirm
		// button carries the amount due.
		assertEquals(text(R.string.请于) + store().lifeServiceBooking("L3001").restTime + text(R.string.之前完成支付过时订), shown(act.timeText));
		assertEquals(text(R.string.确认支付) + money("66.00"), act.sureButton.getText().toString());
		// Tapping the shop opens its home screen (LS1). The pay screen stays open for the payment
		// below.
		act.shopLayout.performClick();
		Intent shop = nextScreen(act);
		assertEquals(LiveServiceDetailHome.class.getName(), className(shop));
		assertEquals("LS1", shop.getStringExtra("shopId"));
		payRow(act, R.string.银行卡支付).performClick();
		act.sureButton.performClick();
		payOnCardPage(act);
		// After the card page reports success, the screen switches layouts in place and sets
		// result code 1.
		assertEquals(View.VISIBLE, act.afterPayLayout.getVisibility());
		assertEquals(View.GONE, act.beforePayLayout.getVisibility());
		assertEquals(1, shadowOf(act).getResultCode());
		assertEquals(1, store().payOrder("L3001").payStatus);
	}

	@Test
	public void aBookingPastItsDeadlineIsCancelledAndCannotBePaid() {
		LiveServiceOrderPay act = open(LiveServiceOrderPay.class, "orderId", "L3001", "isFree", "0");
		// restTime is moved a minute into the past after the screen has loaded. The screen still
		// offers payment, and only the pay request meets the expired booking.
		store().lifeServiceBooking("L3001").restTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 60000));
		payRow(act, R.string.银行卡支付).performClick();
		act.sureButton.performClick();
		waitForToast("订单不存在");
		// The pay reply says the order does not exist, and no pay order is stored for the booking.
		assertNull(store().payOrder("L3001"));
		// A fresh screen for the same booking fails its load and offers the reload button.
		LiveServiceOrderPay again = start(LiveServiceOrderPay.class, "orderId", "L3001", "isFree", "0");
		waitFor(() -> text(R.string.加载失败).equals(shown(again.loadProgress.textView)));
		assertEquals(View.VISIBLE, again.loadProgress.reloadButton.getVisibility());
	}

	@Test
	public void aFreeBookingShowsSuccessAtOnce() {
		// isFree 1 shows the success view as soon as the screen is built, so start() is used and
		// no rows are waited for.
		LiveServiceOrderPay act = start(LiveServiceOrderPay.class, "orderId", "L3001", "isFree", "1");
		assertEquals(View.VISIBLE, act.afterPayLayout.getVisibility());
		assertEquals(text(R.string.订单提交成功), shown(act.afterPaySuccessText));
		assertEquals(text(R.string.您的订单已经提交成), shown(act.afterPayContentText));
		settle();
		// settle gives any request time to be made. No pay detail request is.
		assertEquals(0, store().timesServed("liveService.ws:getServiceOrderPayDetail"));
		act.seeOrderText.performClick();
		assertEquals(LiveServiceOrderList.class.getName(), className(nextScreen(act)));
	}

	@Test
	public void plusCardIsBoughtOnceTheAgreementIsTicked() throws Exception {
		PlusPay act = open(PlusPay.class);
		assertEquals("PLUS会员", shown(act.titleText));
		// no year card on sale: the season card, the first one there, is chosen
		assertEquals(View.GONE, act.yearRel.getVisibility());
		// No year card is on sale, so selectedType 2, the season card, is chosen. Its 30.00 price
		// is shown against a 36.00 original per season.
		assertEquals(2, act.selectedType);
		assertEquals("30.00", shown(act.moneyText));
		assertEquals(YYGYContants.moneyFlag + "36.00/" + text(R.string.季), shown(act.seasonOriPrice));
		// eight privileges: a page of six and a page of two, a dot for each
		assertEquals(2, act.cardViewPager.getAdapter().getCount());
		assertEquals(2, act.pointLayout.getChildCount());
		assertEquals(6, ((GridView) ((PlusViewPageAdapter) act.cardViewPager.getAdapter()).pages.get(0)).getAdapter().getCount());
		act.monthRel.performClick();
		// Choosing the month card switches the amount to 12.00, which the order records below.
		assertEquals("12.00", shown(act.moneyText));
		act.readPlusText.performClick();
		Intent agreement = nextScreen(act);
		assertEquals(BuyWebView.class.getName(), className(agreement));
		// The agreement link opens a web screen on the offer's protocol URL.
		assertEquals(store().plusOffer().protocolUrl, agreement.getStringExtra("urlStr"));

		payRow(act, R.string.银行卡支付).performClick();
		// With the agreement unticked, the tap only shows a toast. settle then confirms no Plus
		// order was submitted.
		act.payLayout.performClick();
		assertEquals(text(R.string.请阅读并同意协议), ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, store().timesServed("member.ws:submitPlusOrderAndSign"));
		// Ticking the agreement and tapping again submits the order and opens the card page.
		act.readCheckText.performClick();
		act.payLayout.performClick();
		payOnCardPage(act);
		assertTrue(act.isFinishing());
		assertEquals(1, shadowOf(act).getResultCode());
		// PO6001 is the order the submission created. Its title names the month card and its
		// amount matches the 12.00 chosen.
		Store.PayOrder order = store().payOrder("PO6001");
		assertEquals("PLUS会员月卡", order.title);
		assertEquals("12.00", order.amount);
		assertEquals(1, order.payStatus);
	}
}
