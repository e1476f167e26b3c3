/*
 * Tests the postal area picker activity and the delivery time dialog against the test server.
 * Before each test, the stored location is emptied and havePostal is cleared; postalCode is not
 * reset, and two tests set it. The picker is opened either from the main screen or directly, and
 * each test waits until the first-page list is non-null. Helpers type a keyword and wait for the
 * list's refresh header to finish, and read area names from the loaded model list. Delivery dates
 * are built as entries whose hour lists hold nested entries of the same type.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.free.PostalCodeVo;
import cn.cyrenia.mcd.vo.free.PostalDeliveryTimeVo;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.mapAddress.SelectPostalAct;
import cn.cyrenia.vertify.activity.mapAddress.dialog.PostalDeliveryTimeDialog;
import cn.cyrenia.vertify.activity.mapAddress.dialog.PostalRuleDialog;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Japanese postal area picker (rules, default, keyword search, paging) and the delivery time picker. */
@RunWith(RobolectricTestRunner.class)
public class PostalTest extends AppTestSupport {

	@Before
	public void noPostalArea() {
		// These fields are static, so without this reset the values left by an earlier test would
		// carry over into the next one.
		YYGYContants.LOCATION = "";
		HQCHApplication.havePostal = 0;
		// The storage read permission is granted on the application shadow, so any check of this
		// permission during the test sees it as granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** The picker as the page top bar opens it (no type), once its first page has come. */
	private static SelectPostalAct openPicker(Intent intent) {
		// setup() takes the activity through create, start and resume. postalList stays null until
		// the first page arrives, which is what the wait checks for.
		final SelectPostalAct picker = Robolectric.buildActivity(SelectPostalAct.class, intent).setup().get();
		waitFor(() -> picker.postalList != null);
		return picker;
	}

	private static Intent pickerIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), SelectPostalAct.class);
	}

	private static List<String> names(SelectPostalAct picker) {
		List<String> names = new ArrayList<String>();
		// This reads the model list, not the row views, so it covers every loaded area, including
		// rows that were never laid out.
		for (PostalCodeVo p : picker.postalList) {
			names.add(p.getName());
		}
		return names;
	}

	/** Types the keyword and presses the keyboard's search key; the list's refresh header shows until the reply. */
	private static void search(final SelectPostalAct picker, String keyword) {
		picker.et_search.setText(keyword);
		// Calling onEditorAction with the search action runs the same path as pressing the
		// keyboard's search key.
		picker.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The header returning to STATE_DONE marks that the reply for this keyword has been
		// applied to the list.
		waitFor(() -> picker.ll_list.headState == PullDownListView4.STATE_DONE);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void appThatNeedsAPostalAreaHasItChosenFromTheListWithItsRules() {
		// Because a postal area is required and none is stored, opening the app starts the picker
		// for a result.
		HQCHApplication.havePostal = 1;
		Main main = MainPageTest.openApp("2001");
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		SelectPostalAct picker = openPicker(started.intent);
		// The first page holds 20 areas.
		assertEquals(20, picker.postalList.size());
		// Asking the adapter for a row binds it directly, without a layout pass.
		assertEquals("东京都千代田区", text(picker.adapter.getView(0, null, picker.ll_list), R.id.postal_list_item_tv_code));
		assertEquals(View.VISIBLE, picker.ll_button.getVisibility());

		// The list view's positions run two rows ahead of the areas (compare header position 1
		// below), so 3 + 2 taps the area at index 3.
		picker.ll_list.performItemClick(null, 3 + 2, 0);
		PostalRuleDialog rules = (PostalRuleDialog) ShadowDialog.getLatestDialog();
		// The dialog title is the area name followed by the rules string resource.
		assertEquals("东京都新宿区" + text(R.string.配送规则), rules.tv_title.getText().toString());
		assertEquals("满5000日元免运费\n运费 500日元\n冷藏配送\n每周一至周六配送\n下单后次日送达", rules.tv_rule.getText().toString());
		// Confirming the rules chooses the area: the picker finishes, the static postalCode is
		// set, and the area is written to shared preferences.
		rules.tv_confirm.performClick();

		assertTrue(picker.isFinishing());
		assertEquals("JP104", HQCHApplication.postalCode.getPostalId());
		// The preference key is prefixed with the client flag, so each client has its own history
		// entry; the stored value is the area as JSON.
		String kept = RuntimeEnvironment.getApplication().getSharedPreferences(ClientInitInfoHelpler.PREFS_NAME, 0)
				.getString(HQCHApplication.mHelper.clientFlag + "_userPostalCodeHistory", null);
		assertEquals("东京都新宿区", JsonParserDyn.parseJson2Vo(kept, PostalCodeVo.class).getName());
		// Robolectric does not deliver activity results by itself, so the picker's result code and
		// intent are fed to the main activity here, and the page then shows the chosen area.
		shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("东京都新宿区", text(MainPageTest.page(main).getView(), R.id.nav_pro_tv_location));
	}

	@Test
	public void reopenedPickerShowsTheChosenAreaFirstPagesByTwentyAndOffersTheDefault() {
		// Only the id of the stored area is set; the picker marks the loaded row that matches it.
		HQCHApplication.postalCode = new PostalCodeVo();
		HQCHApplication.postalCode.setPostalId("JP271");
		final SelectPostalAct picker = openPicker(pickerIntent());
		// Position 1 of the list view's own adapter is the header that describes the current
		// choice and its rules.
		View header = picker.ll_list.getAdapter().getView(1, null, picker.ll_list);
		assertEquals(View.VISIBLE, header.findViewById(R.id.postal_list_header_ll_selected).getVisibility());
		assertEquals("大阪府大阪市", text(header, R.id.postal_list_header_tv_title));
		assertEquals("满8000日元免运费\n运费 900日元\n冷藏配送\n每周二、五配送\n下单后2-3天送达", text(header, R.id.postal_list_header_tv_rule));
		// Index 19, the last row of the first page, is the stored area, so its check flag is 1 and
		// its check icon is visible.
		assertEquals(1, picker.postalList.get(19).getIsChecked());
		assertEquals(View.VISIBLE, picker.adapter.getView(19, null, picker.ll_list).findViewById(R.id.postal_list_item_iv_check).getVisibility());

		// The second page is appended to the same list: 20 plus 5 gives 25. After this five-row
		// page, hasMore is false.
		picker.ll_list.loadMore();
		waitFor(() -> picker.postalList.size() == 25);
		assertEquals("冲绳县那霸市", picker.postalList.get(24).getName());
		assertFalse(picker.ll_list.hasMore);

		// The default button replaces the chosen area with the default one and finishes the
		// picker.
		picker.tv_default.performClick();
		assertTrue(picker.isFinishing());
		assertEquals("东京都千代田区", HQCHApplication.postalCode.getName());
	}

	@Test
	public void keywordFindsAreasByNameOrPostcode() {
		SelectPostalAct picker = openPicker(pickerIntent());
		// A name keyword matches two areas, kept in server order.
		search(picker, "大阪");
		assertEquals(Arrays.asList("大阪府大阪市", "大阪府堺市"), names(picker));
		// A postcode keyword finds the single area with that code.
		search(picker, "150-0002");
		assertEquals(Arrays.asList("东京都涩谷区"), names(picker));
		// When nothing matches, the list is empty and the empty view shows a message followed by
		// the keyword in double quotes.
		search(picker, "札幌站");
		assertEquals(0, picker.postalList.size());
		assertEquals(View.VISIBLE, picker.rl_empty.getVisibility());
		assertEquals(text(R.string.未搜索到邮编) + "\"札幌站\"", picker.tv_empty.getText().toString());
		// An empty keyword brings back the unfiltered first page of 20 and hides the empty view.
		search(picker, "");
		assertEquals(View.GONE, picker.rl_empty.getVisibility());
		assertEquals(20, picker.postalList.size());
	}

	@Test
	public void failedLoadOffersARetry() {
		final SelectPostalAct picker;
		// The finally block brings the server back even if the wait fails, so later tests do not
		// start with the server down.
		serverDown();
		try {
			// The picker is built directly rather than through openPicker, because openPicker
			// waits for a list that never arrives while the server is down.
			picker = Robolectric.buildActivity(SelectPostalAct.class, pickerIntent()).setup().get();
			waitFor(() -> picker.load.reloadButton.getVisibility() == View.VISIBLE);
		} finally {
			serverUp();
		}
		assertEquals(text(R.string.加载失败), picker.load.textView.getText().toString());
		// Once the server is back, reload fetches the first page again, hides the loading widget
		// and shows the button bar.
		picker.load.reloadButton.performClick();
		waitFor(() -> picker.postalList != null && picker.postalList.size() == 20);
		assertEquals(View.GONE, picker.load.getVisibility());
		assertEquals(View.VISIBLE, picker.ll_button.getVisibility());
	}

	/**
	 * Builds a date entry whose hour list holds one child per hour title. Each child is made by a
	 * recursive call with no hours, so its own hour list is empty.
	 */
	private static PostalDeliveryTimeVo slot(String title, String... hours) {
		PostalDeliveryTimeVo vo = new PostalDeliveryTimeVo();
		vo.setTitle(title);
		vo.setHourList(new ArrayList<PostalDeliveryTimeVo>());
		for (String hour : hours) {
			vo.getHourList().add(slot(hour));
		}
		return vo;
	}

	private static View row(RecyclerView list, int position) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
		// fails for positions outside the laid-out rows.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** A tap on a row of a column; the columns lay out their rows again. */
	private static void tap(RecyclerView list, int position) {
		row(list, position).performClick();
		// A tap can change which rows are bound, so the columns are laid out again before the next
		// row lookup.
		settle();
	}

	@Test
	public void deliveryTimePickerGivesTheChosenDateAndHour() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		final int[] chosen = new int[2];
		// The callback receives the chosen date and hour indexes; they are kept in an array so the
		// lambda can write to them.
		PostalDeliveryTimeDialog dialog = new PostalDeliveryTimeDialog(main, R.style.bottomDialog, (date, hour) -> {
			chosen[0] = date;
			chosen[1] = hour;
		});
		dialog.show();
		ArrayList<PostalDeliveryTimeVo> dates = new ArrayList<PostalDeliveryTimeVo>(Arrays.asList(
				slot("今天", "14:00-16:00", "18:00-20:00"), slot("明天", "08:00-12:00", "12:00-14:00", "19:00-21:00")));
		// The data is fed in after show(), and settle then lays out both columns with today's two
		// hours.
		dialog.resetData("冷藏配送", dates);
		settle();
		assertEquals("冷藏配送", dialog.tv_sendType.getText().toString());
		assertEquals(2, dialog.rv_hour.getAdapter().getItemCount());
		// On load, the first hour of the first date is checked by default.
		assertEquals(1, dates.get(0).getHourList().get(0).getIsChecked());

		// Tapping today's hour 1 and then date 1 switches the hour column to tomorrow's three
		// hours and checks the first of them. It also clears today's marks, including the hour
		// that was just tapped.
		tap(dialog.rv_hour, 1);
		tap(dialog.rv_date, 1);
		assertEquals("08:00-12:00", text(row(dialog.rv_hour, 0), R.id.postal_delivery_time_tv_show_str));
		assertEquals(3, dialog.rv_hour.getAdapter().getItemCount());
		assertEquals(1, dates.get(1).getHourList().get(0).getIsChecked());
		assertEquals("0 0", dates.get(0).getIsChecked() + " " + dates.get(0).getHourList().get(1).getIsChecked());
		// Tapping tomorrow's third hour means the callback gets date 1 and hour 2.
		tap(dialog.rv_hour, 2);
		dialog.tv_confirm.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("1 2", chosen[0] + " " + chosen[1]);
		assertEquals("19:00-21:00", dates.get(chosen[0]).getHourList().get(chosen[1]).getTitle());
	}
}
