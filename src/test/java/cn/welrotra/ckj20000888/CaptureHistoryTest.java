package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

/** A9: scan history — reopen an item, delete one, clear all. */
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
	 * Robolectric's showDialog calls only the one-argument onCreateDialog, so the dialog the
	 * screen asked for is built here as Activity.showDialog(id, args) builds it.
	 */
	private static void confirm(CaptureHistoryActivity history, int id, Bundle args) {
		assertEquals(Integer.valueOf(id), shadowOf(history).getLastShownDialogId());
		AlertDialog dialog = (AlertDialog) history.onCreateDialog(id, args);
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void tappingAnItemReopensItNewestFirst() {
		CaptureHistoryActivity history = openWith("first", "second");
		assertEquals(2, history.adapter.getCount());
		history.historyListView.performItemClick(null, 0, 0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(CaptureAnalyticalActivity.class.getName(), className(next));
		assertEquals("second", next.getStringExtra("contentStr"));
	}

	@Test
	public void longPressDeletesThatItemAfterConfirm() {
		CaptureHistoryActivity history = openWith("first", "second", "third");
		history.onItemLongClick(history.historyListView, null, 1, 1);
		Bundle args = new Bundle();
		args.putInt("position", 1);
		confirm(history, CaptureHistoryActivity.DIALOG_DELETE, args);
		assertEquals(2, history.adapter.getCount());
		assertEquals("third", history.adapter.getItem(0).getResult().getText());
		assertEquals("first", history.adapter.getItem(1).getResult().getText());
	}

	@Test
	public void clearAllEmptiesTheHistory() {
		CaptureHistoryActivity history = openWith("first", "second");
		history.rightButton.performClick();
		confirm(history, CaptureHistoryActivity.DIALOG_CLEAR, null);
		assertEquals(0, history.adapter.getCount());
		assertEquals(0, new CaptureHistoryManager(history).buildHistoryItems().size());
		assertEquals(View.INVISIBLE, history.rightButton.getVisibility());
	}
}
