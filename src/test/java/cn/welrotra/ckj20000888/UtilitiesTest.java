/*
 * Checks the static helpers for money arithmetic and formatting, region and client wording,
 * product title badges, reply checks, reading power and location text. Several helpers read static
 * globals on HQCHApplication, YYGYContants and TranslationUtil, so tests set those fields directly
 * before calling. A test that changes CLIENT_FLAG also replaces TranslationUtil's held instance so
 * that the new client's wording takes effect.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.cyrenia.mcd.util.AreaTextUtil;
import cn.cyrenia.mcd.util.BigDecimalUtil;
import cn.cyrenia.mcd.util.TranslationUtil;
import cn.cyrenia.mcd.vo.base.AppLocationVo;
import cn.cyrenia.mcd.vo.model.AppResult;
import cn.cyrenia.vertify.activity.buy.base.ProductStyle;
import cn.cyrenia.vertify.activity.persion.SmsLogin;
import cn.cyrenia.vertify.activity.persion.SmsRegNew;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.base.PowerWebView;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.view.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The money arithmetic, region wording, per-client wording, reply checks and small helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest extends AppTestSupport {

	@Test
	public void moneyArithmeticKeepsDecimalsAndRefusesAZeroDivisor() {
		// A delta of 0 demands exact results, which plain double arithmetic does not give for 0.1
		// + 0.2.
		assertEquals(0.3, BigDecimalUtil.add(0.1, 0.2), 0);
		assertEquals(0.1, BigDecimalUtil.subtract(0.3, 0.2), 0);
		// One third comes back cut to ten decimal places.
		assertEquals(0.3333333333, BigDecimalUtil.divide(1, 3), 0);
		// BigDecimal.equals also compares scale, so the result must be 3.90 with scale 2; 3.9
		// would not match.
		assertEquals(new BigDecimal("3.90"), BigDecimalUtil.calculateMultiplyFloatRound(1.3f, 3f, 2, BigDecimal.ROUND_HALF_UP));
		// A whole value loses its ".0"; a fractional one keeps its digits.
		assertEquals("5", BigDecimalUtil.doubleTrans(5.0));
		assertEquals("5.25", BigDecimalUtil.doubleTrans(5.25));
		// 12.011 becomes 12.02 at two places, so this rounds upward, not to nearest. Trailing
		// zeros are then dropped, so 12.10 gives 12.1.
		assertEquals("12.02", BigDecimalUtil.formatNumber2(2, "12.011"));
		assertEquals("12.1", BigDecimalUtil.formatNumber2(2, "12.10"));
		// Text that is not a number is returned unchanged instead of throwing.
		assertEquals("abc", BigDecimalUtil.formatNumber2(2, "abc"));
		assertEquals("1,234.56", BigDecimalUtil.moneyFormat(1234.567));
		assertEquals(1234.57, BigDecimalUtil.formatRoundUp(1234.567, 2), 0);
		// Division by zero throws ArithmeticException instead of returning a value.
		try {
			BigDecimalUtil.divide(1, 0);
			fail("a zero divisor must not give a number");
		} catch (ArithmeticException expected) {
		}
	}

	@Test
	public void regionAndClientWording() {
		// isTw is reset in finally so the following assertion and later tests see the default
		// wording.
		HQCHApplication.isTw = true;
		try {
			assertEquals(text(R.string.登入), AreaTextUtil.getLoginTxt());
			assertEquals(text(R.string.信箱), AreaTextUtil.getEmailTxt());
		} finally {
			HQCHApplication.isTw = false;
		}
		assertEquals(text(R.string.登录), AreaTextUtil.getLoginTxt());

		HQCHApplication.CLIENT_FLAG = "20000084";
		// A new instance makes TranslationUtil pick up the new CLIENT_FLAG. Client 20000084 maps
		// the 商品评价 string to 课程评价 and p_new to p_new_2, and hides the ID card.
		TranslationUtil.InstanceHolder.instance = new TranslationUtil();
		assertEquals(text(R.string.课程评价), YYGYContants.getResourceTxt(YYGYContants.getResourceTranslationId(R.string.商品评价)));
		assertEquals(R.drawable.p_new_2, YYGYContants.getResourceTranslationId(R.drawable.p_new));
		assertFalse(TranslationUtil.isShowIdCard());
		HQCHApplication.CLIENT_FLAG = "10699118";
		TranslationUtil.InstanceHolder.instance = new TranslationUtil();
		// Under client 10699118 the id maps to itself and the ID card shows.
		assertEquals(R.string.商品评价, YYGYContants.getResourceTranslationId(R.string.商品评价));
		assertTrue(TranslationUtil.isShowIdCard());
	}

	@Test
	public void productTitlesCarryTheBadgeOfTheirShowTypeInTheClientsWording() {
		android.widget.TextView title = new android.widget.TextView(RuntimeEnvironment.getApplication());
		// Show type "2" with a prefix gives the prefix, two spaces and the title, with a single
		// p_hot image span as the badge.
		ProductStyle.setProductTitleAndLabel("2", title, "钢琴课", "标题");
		android.text.Spanned text = (android.text.Spanned) title.getText();
		assertEquals("标题  钢琴课", text.toString());
		android.text.style.ImageSpan[] badge = text.getSpans(0, text.length(), android.text.style.ImageSpan.class);
		assertEquals(1, badge.length);
		assertEquals(R.drawable.p_hot, shadowOf(badge[0].getDrawable()).getCreatedFromResId());

		HQCHApplication.CLIENT_FLAG = "20000084";
		TranslationUtil.InstanceHolder.instance = new TranslationUtil();
		// The badge drawable follows the client's mapping, so show type "1" under client 20000084
		// uses p_new_2.
		ProductStyle.setProductTitleAndLabel2("1", title, "钢琴课");
		text = (android.text.Spanned) title.getText();
		assertEquals(R.drawable.p_new_2, shadowOf(text.getSpans(0, text.length(), android.text.style.ImageSpan.class)[0].getDrawable()).getCreatedFromResId());

		// An unknown show type adds no badge, and the prefix then joins the title with no spaces.
		ProductStyle.setProductTitleAndLabel("9", title, "钢琴课", "标题");
		assertEquals("标题钢琴课", title.getText().toString());
		ProductStyle.setProductTitleAndLabel(null, title, "钢琴课");
		assertEquals("钢琴课", title.getText().toString());
	}

	@Test
	public void replyChecksTellSuccessFailureAndBrokenReplies() {
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).setup().get();
		// A network error returns false and toasts the caller's error text.
		assertFalse(YYGYContants.checkResult(WebServiceRequest.WEB_ERROR, "网络错误", "好"));
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertTrue(YYGYContants.checkResult("{\"retFlag\":\"1\",\"retMsg\":\"已保存\"}", "网络错误", null));
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertFalse(YYGYContants.checkResult("{\"retFlag\":\"0\",\"retMsg\":\"已过期\"}", "网络错误", "好"));
		assertEquals("已过期", ShadowToast.getTextOfLatestToast());
		// retFlag "1" without retMsg still counts as a failure and toasts the error text.
		assertFalse(YYGYContants.checkResult("{\"retFlag\":\"1\"}", "网络错误", null));
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		// In the resource-id overload, an empty retMsg on success falls back to the given success
		// string.
		assertTrue(YYGYContants.checkResult("{\"retFlag\":\"1\",\"retMsg\":\"\"}", R.string.失败, R.string.回复成功));
		assertEquals(text(R.string.回复成功), ShadowToast.getTextOfLatestToast());
		assertFalse(YYGYContants.checkResult("{\"retFlag\":\"1\"}", R.string.失败, R.string.回复成功));
		assertEquals(text(R.string.失败), ShadowToast.getTextOfLatestToast());
		// A reply with no retFlag is a failure.
		assertFalse(YYGYContants.checkResult("{\"retMsg\":\"x\"}"));
		assertNull(JSONUtil.parserJson("not json", AppResult.class));
	}

	@Test
	public void readingPowerSendsVisitorsToLoginAndShowsTheTipWithoutThePower() {
		Activity page = Robolectric.buildActivity(Main.class).setup().get();
		// A visitor is sent to SmsLogin for a result, and the page finishes.
		assertFalse(YYGYContants.checkMsgPower("1,3", page));
		assertEquals(SmsLogin.class.getName(), className(shadowOf(page).getNextStartedActivityForResult().intent));
		assertTrue(page.isFinishing());

		memberLogin("m801");
		RuntimeEnvironment.getApplication().getSharedPreferences(ClientPersionInfo.PREFS_NAME, 0).edit()
				.putString("viewPower", "3").putInt("showPowerTip", 1).putString("powerTipTitle", "会员可读")
				.putString("powerTipUrl", server().baseUrl() + "/about").commit();
		Activity reader = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(YYGYContants.checkMsgPower("1,3", reader));
		// An empty power list passes for the member, as does a list that contains the member's
		// viewPower "3".
		assertTrue(YYGYContants.checkMsgPower("", reader));
		assertFalse(YYGYContants.checkMsgPower("1, 2", reader));
		// Clears earlier starts so the next started activity can only come from the tip dialog.
		shadowOf(reader).clearNextStartedActivities();
		android.app.AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the tip's cancel button opens PowerWebView and finishes the page.
		tip.findViewById(R.id.dialog_with_syscolor_btn_cancel).performClick();
		assertEquals(PowerWebView.class.getName(), className(shadowOf(reader).getNextStartedActivity()));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void smallHelpersFollowTheirSettings() {
		HQCHApplication.CLIENT_FLAG = "20000263";
		assertEquals("*63#", YYGYContants.getSuperPass());
		// The needSMS preference key is the client flag followed by "_needSMS"; when it is true,
		// registration uses SmsRegNew.
		HQCHApplication.mHelper.prefs.edit().putBoolean(HQCHApplication.mHelper.clientFlag + "_needSMS", true).commit();
		assertEquals(SmsRegNew.class, YYGYContants.getRegClass());
		HQCHApplication.currentLng = "135.5";
		HQCHApplication.currentLat = null;
		// If either coordinate is null the result is ""; with both set it is "lng,lat".
		assertEquals("", YYGYContants.getLocationStr());
		HQCHApplication.currentLat = "34.7";
		assertEquals("135.5,34.7", YYGYContants.getLocationStr());
		AppLocationVo place = new AppLocationVo();
		place.city = "大阪市";
		YYGYContants.LOCATION_DETAIL = place;
		assertEquals("大阪市", YYGYContants.getAddressStr());
		place.street = "本町1丁目";
		// Once a street is set it is returned instead of the city.
		assertEquals("本町1丁目", YYGYContants.getAddressStr());
		YYGYContants.LOCATION_DETAIL = null;
		assertNull(YYGYContants.getAddressStr());
		// The coordinates are put back to empty so later tests start without a location.
		HQCHApplication.currentLng = "";
		HQCHApplication.currentLat = "";
	}
}
