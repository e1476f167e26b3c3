/*
 * Checks that the SMS country-code widget, placed on a minimal form page, first puts a default
 * area code on the phone field and then replaces it with a code picked on the selection screen.
 * FormPage builds the widget in onCreate and binds an EditText to it. Its onActivityResult passes
 * the returned "areatypenumber" extra to onSmsCodeReturnListener, which is the only route by which
 * the pick reaches the widget here. The test clears the shared code list and starts Main first. It
 * then waits for "+81" to appear, clicks the selector and feeds back a result.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import cn.cyrenia.mcd.widget.SmsCountryCodeWidget;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDynamicBase;
import cn.cyrenia.vertify.activity.persion.SmsAreaTypeSelectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The SMS country-code widget on a form page, which hands the picked code back to it. */
@RunWith(RobolectricTestRunner.class)
public class SmsCountryCodeWidgetTest extends AppTestSupport {

	/** A form page of the platform, as the pages outside this code build on InfoReleaseDynamicBase. */
	public static class FormPage extends InfoReleaseDynamicBase {
		SmsCountryCodeWidget widget;
		EditText phone;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			widget = new SmsCountryCodeWidget(this, this);
			phone = new EditText(this);
			// Binds the field whose tag_smsAreaCode tag the test reads the current code from.
			widget.setEt_Text(phone);
			setContentView(widget);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// requestCode and resultCode are not checked, so the result code 1 the test sends
			// still hands the code on to the listener.
			onSmsCodeReturnListener.onSmsCodeReturn(data.getStringExtra("areatypenumber"));
		}

		/**
		 * The empty body means nothing is done for the top menu colour on this page.
		 */
		@Override
		public void setTopMenuViewColor() {
		}
	}

	@Test
	public void theFirstCodeIsTheDefaultAndAPickedCodeReplacesIt() {
		// Cleared so that this shared static list holds no codes left over from an earlier test.
		YYGYContants.smsAreaTypeList.clear();
		Robolectric.buildActivity(Main.class).setup();
		final FormPage page = Robolectric.buildActivity(FormPage.class).setup().get();
		// The codes arrive after setup returns, so the test polls until the default code is on the
		// field's tag.
		waitFor(new Condition() {
			public boolean met() {
				return "+81".equals(page.phone.getTag(R.id.tag_smsAreaCode));
			}
		});
		page.findViewById(R.id.sms_countrycode_widget_ll_areaselect).performClick();
		// receiveResult needs the very intent the page started, so the one captured here is sent
		// back with "+886".
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(SmsAreaTypeSelectList.class.getName(), className(pick.intent));
		android.content.Intent picked = new android.content.Intent().putExtra("areatypenumber", "+886");
		shadowOf(page).receiveResult(pick.intent, 1, picked);
		// The pick has to reach both the field's tag and the widget's area TextView.
		assertEquals("+886", page.phone.getTag(R.id.tag_smsAreaCode));
		assertEquals("+886", ((android.widget.TextView) page.findViewById(R.id.sms_countrycode_widget_tv_area)).getText().toString());
	}
}
