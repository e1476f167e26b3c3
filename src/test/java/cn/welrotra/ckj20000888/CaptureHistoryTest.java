/*
 * Tests the scan history screen. Items are added through CaptureHistoryManager before it opens,
 * then reopened, deleted one at a time or cleared. Confirmation dialogs come from the screen's
 * onCreateDialog(id, args) by way of shownDialog, which keeps the platform's build-once-and-reuse
 * rule in the shadow's dialog map. press then clicks a dialog button and settles, so the change is
 * done before the counts are read.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cyrenia.mcd.db.CaptureHistoryManager;
import cn.welrotra.ckj20000888.view.CaptureAnalyticalActivity;
import cn.welrotra.ckj20000888.view.CaptureHistoryActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Scan history — reopen an item, delete one, clear all. */
@RunWith(RobolectricTestRunner.class)
public class CaptureHistoryTest extends AppTestSupport {

	private CaptureHistoryActivity openWith(String... texts) {
		CaptureHistoryManager manager = new CaptureHistoryManager(RuntimeEnvironment.getApplication());
		for (String text : texts) {
			manager.addHistoryItem(new Result(text, null, null, BarcodeFormat.QR_CODE));
		}
		return Robolectric.buildActivity(CaptureHistoryActivity.class).setup().get();
	}

	/**
	 * The dialog the screen shows for id, kept as Activity.showDialog(id, args) keeps it: built once
	 * by onCreateDialog(id, args) and reused until removeDialog(id). Robolectric's showDialog calls
	 * only the one-argument onCreateDialog, so the build is done here, in the shadow's own map.
	 */
	private static AlertDialog shownDialog(CaptureHistoryActivity history, int id, Bundle args) {
		// Also asserts that the screen's last dialog request used this id, so the helper never
		// shows a dialog the screen did not ask for.
		assertEquals(Integer.valueOf(id), shadowOf(history).getLastShownDialogId());
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(shadowOf(history), "dialogForId");
		if (!dialogs.containsKey(id)) {
			// Built only when absent, so a later request with other args gets the dialog from the
			// first build, as with showDialog on a device.
			dialogs.put(id, history.onCreateDialog(id, args));
		}
		AlertDialog dialog = (AlertDialog) dialogs.get(id);
		dialog.show();
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// settle is called so the assertions after it see the result of the click.
		settle();
	}

	private static Bundle position(int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		return args;
	}

	@Test
	public void tappingAnItemReopensItNewestFirst() {
		CaptureHistoryActivity history = openWith("first", "second");
		assertEquals(2, history.adapter.getCount());
		// The history lists newest first, so position 0 of two items added in order is second.
		history.historyListView.performItemClick(null, 0, 0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(CaptureAnalyticalActivity.class.getName(), className(next));
		assertEquals("second", next.getStringExtra("contentStr"));
	}

	@Test
	public void longPressDeletesThatItemAfterConfirmEvenAfterAnotherWasAsked() {
		CaptureHistoryActivity history = openWith("first", "second", "third");
		history.onItemLongClick(history.historyListView, null, 0, 0);
		// The first request, for row 0, is cancelled and leaves all three items.
		press(shownDialog(history, CaptureHistoryActivity.DIALOG_DELETE, position(0)), DialogInterface.BUTTON_NEGATIVE);
		history.onItemLongClick(history.historyListView, null, 1, 1);
		// This reuses the dialog built with row 0's args, yet confirm must delete row 1. Newest
		// first, that is second, leaving third then first.
		press(shownDialog(history, CaptureHistoryActivity.DIALOG_DELETE, position(1)), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, history.adapter.getCount());
		assertEquals("third", history.adapter.getItem(0).getResult().getText());
		assertEquals("first", history.adapter.getItem(1).getResult().getText());
	}

	@Test
	public void clearAllEmptiesTheHistory() {
		CaptureHistoryActivity history = openWith("first", "second");
		// rightButton requests the clear dialog, which is built with no args.
		history.rightButton.performClick();
		press(shownDialog(history, CaptureHistoryActivity.DIALOG_CLEAR, null), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, history.adapter.getCount());
		assertEquals(0, new CaptureHistoryManager(history).buildHistoryItems().size());
		// Once the history is empty, the clear button is INVISIBLE rather than GONE, so it keeps
		// its space.
		assertEquals(View.INVISIBLE, history.rightButton.getVisibility());
	}
}
