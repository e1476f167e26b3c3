/*
 * Checks how the scan result screen sorts a string passed as the contentStr extra. Template links
 * open the preview at once, and app or store links are looked up on the test server. Other web
 * addresses get a browser button, and anything else is shown as copyable text. Each case first
 * adds a history entry for the same content, so the display text the history holds afterwards, a
 * bracketed kind plus a name, can be checked. App lookups are asynchronous, so those tests wait on
 * a button or text before asserting.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.mcd.db.CaptureHistoryManager;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.welrotra.ckj20000888.view.CaptureAnalyticalActivity;
import cn.welrotra.ckj20000888.view.DownLoadAppActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The scanned content is drawn as a QR code and sorted into template, app, web address or text. */
@RunWith(RobolectricTestRunner.class)
public class CaptureAnalyticalTest extends AppTestSupport {

	private CaptureAnalyticalActivity open(String content) {
		// Added before the screen opens, so the screen has this entry to work on when
		// historyDetails reads it back.
		new CaptureHistoryManager(RuntimeEnvironment.getApplication())
				.addHistoryItem(new Result(content, null, null, BarcodeFormat.QR_CODE));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureAnalyticalActivity.class);
		intent.putExtra("contentStr", content);
		return Robolectric.buildActivity(CaptureAnalyticalActivity.class, intent).setup().get();
	}

	private static String shown(CaptureAnalyticalActivity activity) {
		return activity.contentTextView.getText().toString();
	}

	private static String historyDetails() {
		return new CaptureHistoryManager(RuntimeEnvironment.getApplication()).buildHistoryItems().get(0).getDisplayText();
	}

	@Test
	public void templateLinkOpensThePreviewAtOnce() {
		// The pageName value is percent-encoded; the screen shows it decoded, and the history
		// entry carries it with the page prefix.
		String url = server().baseUrl() + "/v2.0/getTemplateJson?id=P1&pageName=%E9%A6%96%E9%A1%B5";
		CaptureAnalyticalActivity activity = open(url);
		assertEquals("首页", shown(activity));
		assertEquals("(页面)首页", historyDetails());
		assertEquals(View.VISIBLE, activity.viewTemplateButton.getVisibility());
		// No tap is needed: setup already started the preview with type 2 and the full link, and
		// the scan screen finishes itself.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownLoadAppActivity.class.getName(), className(next));
		assertEquals(2, next.getIntExtra("type", 0));
		assertEquals(url, next.getStringExtra("urlStr"));
		assertTrue(activity.isFinishing());
		assertNotNull(activity.qrBitmap);
	}

	@Test
	public void appLinkLoadsTheAppAndPreviewOpensIt() {
		final CaptureAnalyticalActivity activity = open("http://appstore.example/app/2001");
		waitFor(new Condition() {
			public boolean met() {
				return activity.previewButton.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("青禾小馆", shown(activity));
		// The note joins the localized version prefix, the version and the size, for example the
		// prefix plus 1.2 大小 3.5M.
		assertEquals(text(R.string.版本) + "1.2 大小 3.5M", activity.noteTextView.getText().toString());
		assertEquals(View.VISIBLE, activity.downButton.getVisibility());
		assertEquals("(应用)青禾小馆", historyDetails());
		// Loading the app also records its id in the global CLIENT_FLAG.
		assertEquals("2001", HQCHApplication.CLIENT_FLAG);
		activity.previewButton.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("type", 0));
		assertEquals("2001", ((AppListResult.AppVo) next.getSerializableExtra("app")).getId());
	}

	@Test
	public void appLinkWithAPortLoadsTheAppOfItsPath() {
		// The port does not disturb the lookup; the app id 2001 is still taken from the path.
		final CaptureAnalyticalActivity activity = open("http://appstore.example:8080/app/2001");
		waitFor(new Condition() {
			public boolean met() {
				return activity.previewButton.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("青禾小馆", shown(activity));
	}

	@Test
	public void storeLinkWithIdLoadsThatAppAndUnknownAppShowsTheLink() {
		// The store form carries the app id in the id query parameter instead of the path.
		final CaptureAnalyticalActivity known = open("http://appstore.example/software_two.action?id=2002");
		waitFor(new Condition() {
			public boolean met() {
				return "青禾外卖".equals(shown(known));
			}
		});
		final String unknown = "http://appstore.example/app/9999";
		final CaptureAnalyticalActivity missing = open(unknown);
		waitFor(new Condition() {
			public boolean met() {
				// For the unknown id 9999 the link itself stays as the text. Waiting for the load
				// dialog to close makes sure the lookup has ended before the test checks that no
				// preview is offered.
				return unknown.equals(shown(missing)) && !missing.loadDialog.isShowing();
			}
		});
		assertEquals(View.GONE, missing.previewButton.getVisibility());
	}

	@Test
	public void webAddressOffersTheBrowser() {
		// A link matching neither app form is treated as a plain web address.
		CaptureAnalyticalActivity activity = open("http://example.test/page");
		assertEquals("http://example.test/page", shown(activity));
		assertEquals(View.VISIBLE, activity.webUrlButton.getVisibility());
		activity.webUrlButton.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.test/page", browser.getDataString());
	}

	@Test
	public void plainTextIsShownAndLongPressCopiesIt() {
		CaptureAnalyticalActivity activity = open("会员卡 0001");
		assertEquals("会员卡 0001", shown(activity));
		// The image shown is the very bitmap the screen drew from the content.
		assertSame(activity.qrBitmap, ((BitmapDrawable) activity.qrImageView.getDrawable()).getBitmap());
		assertEquals(View.GONE, activity.webUrlButton.getVisibility());
		assertEquals(View.GONE, activity.previewButton.getVisibility());
		// A long press copies the full text to the clipboard and confirms with a toast.
		activity.contentTextView.performLongClick();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("会员卡 0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(text(R.string.信息已复制到剪切板), ShadowToast.getTextOfLatestToast());
	}
}
