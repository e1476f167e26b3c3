/*
 * Books a lesson for a picked contact and lists, deletes, adds and edits contacts, checked against
 * store() from AppTestSupport with m801 logged in. Screens link through intents. LessonOrderingAct
 * starts LessonContactListAct with isSelect true and gets the chosen contact back with result code
 * 1. The list starts LessonContactModifyAct and reloads when its result with code 1 is passed
 * back. The test hands each result over itself with receiveResult, and pick and find drive the
 * dialog pickers.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.widget.picker.view.WheelView;
import cn.cyrenia.vertify.activity.lesson.LessonContactListAct;
import cn.cyrenia.vertify.activity.lesson.LessonContactModifyAct;
import cn.cyrenia.vertify.activity.lesson.LessonOrderingAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.Store;

/** Book a lesson for a picked contact; list, delete, add and edit contacts with the pickers. */
@RunWith(RobolectricTestRunner.class)
public class LessonContactTest extends AppTestSupport {

	@Before
	public void openTheAppAsMember() {
		// Main is set up first, then m801 logged in; the assertions expect m801 to start with two
		// contacts, K2 then K1.
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		memberLogin("m801");
	}

	/**
	 * The intent decides the mode: isSelect true picks a contact for a booking, otherwise the list
	 * only manages them. The wait ends when contactList exists and loading is hidden.
	 */
	private static LessonContactListAct openList(Intent intent) {
		final LessonContactListAct list = Robolectric.buildActivity(LessonContactListAct.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.contactList != null && list.load.getVisibility() == View.GONE;
			}
		});
		return list;
	}

	/**
	 * Position counts from the first contact, since the header wrapper is unwrapped first.
	 */
	private static View row(LessonContactListAct list, int position) {
		return ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter().getView(position, null, list.listView);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** In the picker that is showing: tap the item at index, then the confirm button. */
	private static void pick(int index) {
		// Always uses the latest dialog, so the picker must be opened just before. The item index
		// is tapped on the first WheelView found, then the TextView reading R.string.确定. Index
		// equals the value for age: pick(7) shows "7" plus R.string.岁. For sex, index 1 shows
		// R.string.女.
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		WheelView wheel = find(picker.getWindow().getDecorView(), WheelView.class, null);
		wheel.performItemClick(null, index, index);
		find(picker.getWindow().getDecorView(), TextView.class, text(R.string.确定)).performClick();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String withText) {
		if (type.isInstance(view) && (withText == null || withText.equals(((TextView) view).getText().toString()))) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, withText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Submitting with no contact shows R.string.请选择 plus R.string.联系资讯. Picking a row's root
	 * returns the contact, which fills phone and name and shows llStudentWoman. Submitting again
	 * with a remark shows R.string.预约提交成功, finishes, and stores the order with product, phone and
	 * remark.
	 */
	@Test
	public void bookingNeedsAContactPickedFromTheListThenIsStored() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonOrderingAct.class);
		intent.putExtra("productId", "P12");
		intent.putExtra("title", "成人钢琴进阶课");
		intent.putExtra("price", "260.00");
		intent.putExtra("shopName", "启明钢琴艺术中心");
		LessonOrderingAct ordering = Robolectric.buildActivity(LessonOrderingAct.class, intent).setup().get();
		assertEquals("成人钢琴进阶课", ordering.tvProductName.getText().toString());
		ordering.tvSubmit.performClick();
		assertEquals(text(R.string.请选择) + text(R.string.联系资讯), ShadowToast.getTextOfLatestToast());

		ordering.llContactAdd.performClick();
		Intent pickContact = shadowOf(ordering).getNextStartedActivity();
		assertTrue(pickContact.getBooleanExtra("isSelect", false));
		LessonContactListAct contacts = openList(pickContact);
		assertEquals("13900002222", text(row(contacts, 0), R.id.lesson_contact_text_phone));
		row(contacts, 0).findViewById(R.id.lesson_contact_ll_root).performClick();
		// The code is 1, not RESULT_OK, and the ordering screen is handed that same code.
		assertEquals(1, shadowOf(contacts).getResultCode());
		assertTrue(contacts.isFinishing());
		shadowOf(ordering).receiveResult(pickContact, 1, shadowOf(contacts).getResultIntent());
		assertEquals(View.VISIBLE, ordering.llContactInfo.getVisibility());
		assertEquals("13900002222", ordering.tvContactPhone.getText().toString());
		assertEquals("张小雨", ordering.tvStudentName.getText().toString());
		assertEquals(View.VISIBLE, ordering.llStudentWoman.getVisibility());

		ordering.tvRemark.setText("周六上午");
		ordering.tvSubmit.performClick();
		waitForToast(text(R.string.预约提交成功));
		assertTrue(ordering.isFinishing());
		Store.LessonOrder booked = store().lessonOrdersOf("m801", 1, 0).get(0);
		assertEquals("P12", booked.productId);
		assertEquals("13900002222", booked.contactPhone);
		assertEquals("周六上午", booked.remark);
	}

	@Test
	public void deleteAfterConfirmReloadsTheList() {
		LessonContactListAct list = openList(new Intent(RuntimeEnvironment.getApplication(), LessonContactListAct.class));
		assertEquals(2, list.contactList.size());
		// a long press on the row as the list shows it
		list.listView.getChildAt(list.listView.getHeaderViewsCount() + 1).performLongClick();
		// After the sure button and the R.string.删除成功 toast, settle lets the reload finish; the
		// long-pressed row is the second contact, K1, so only K2 remains and the store has no K1.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
		waitForToast(text(R.string.删除成功));
		settle();
		assertEquals(1, list.contactList.size());
		assertEquals("K2", list.contactList.get(0).getId());
		assertEquals(null, store().contact("K1"));
	}

	/** While picking a contact for a booking, a finger held on a row only asks to delete it; it picks nothing. */
	@Test
	public void aLongPressWhilePickingOnlyAsksToDelete() {
		LessonContactListAct list = openList(new Intent(RuntimeEnvironment.getApplication(), LessonContactListAct.class)
				.putExtra("isSelect", true));
		View row = list.listView.getChildAt(list.listView.getHeaderViewsCount());
		// A real press: DOWN, then the looper runs 100 ms past the long-press timeout so the long
		// press fires, then UP. This checks that releasing the finger does not also count as a tap
		// that picks the row.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
		// The delete dialog is up and the list is not finishing, so no contact was returned.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(list.isFinishing());
	}

	@Test
	public void contactsPageByTwenty() {
		// The twenty phones run from "13600001000" to "13600001019"; with the two existing
		// contacts that makes 22. The first page holds 20 with the footer shown, and loadMore adds
		// the last 2.
		for (int i = 0; i < 20; i++) {
			store().saveContact("m801", "", "1360000" + (1000 + i), "", "", 0, 0);
		}
		final LessonContactListAct list = openList(new Intent(RuntimeEnvironment.getApplication(), LessonContactListAct.class));
		assertEquals(20, list.contactList.size());
		assertEquals(View.VISIBLE, list.listView.footView.getVisibility());
		list.listView.loadMore();
		waitFor(new Condition() {
			public boolean met() {
				return list.contactList.size() == 22;
			}
		});
		assertEquals(View.GONE, list.listView.footView.getVisibility());
	}

	@Test
	public void serverDownShowsTheRetryAndTheRetryLoads() {
		final LessonContactListAct list;
		// serverUp sits in finally, so the server is restored even if the wait for reloadButton
		// fails. The retry then loads the two contacts.
		serverDown();
		try {
			list = Robolectric.buildActivity(LessonContactListAct.class).setup().get();
			waitFor(new Condition() {
				public boolean met() {
					return list.load.reloadButton.getVisibility() == View.VISIBLE;
				}
			});
		} finally {
			serverUp();
		}
		list.load.reloadButton.performClick();
		waitFor(new Condition() {
			public boolean met() {
				return list.contactList != null && list.contactList.size() == 2;
			}
		});
	}

	/**
	 * An empty phone gives R.string.请输入 plus R.string.联络电话, and "12-34" gives R.string.请输入正确的 plus
	 * it, with nothing saved. Age index 7 is stored as 7, and sex index 1 as 2, the index plus
	 * one. The new contact comes first in contactsOf, and the list reloads to three.
	 */
	@Test
	public void addNeedsAValidPhoneAndTakesAgeAndSexFromThePickers() {
		LessonContactListAct list = openList(new Intent(RuntimeEnvironment.getApplication(), LessonContactListAct.class));
		list.rlAdd.performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(LessonContactModifyAct.class.getName(), className(add));
		LessonContactModifyAct modify = Robolectric.buildActivity(LessonContactModifyAct.class, add).setup().get();
		View confirm = modify.findViewById(R.id.lesson_contact_modify_btn_confirm);
		confirm.performClick();
		assertEquals(text(R.string.请输入) + text(R.string.联络电话), ShadowToast.getTextOfLatestToast());
		((TextView) modify.findViewById(R.id.lesson_contact_modify_text_phone)).setText("12-34");
		confirm.performClick();
		assertEquals(text(R.string.请输入正确的) + text(R.string.联络电话), ShadowToast.getTextOfLatestToast());
		assertEquals(2, store().contactsOf("m801").size());

		((TextView) modify.findViewById(R.id.lesson_contact_modify_text_phone)).setText("13512345678");
		((TextView) modify.findViewById(R.id.lesson_contact_modify_text_studentName)).setText("张小天");
		TextView age = (TextView) modify.findViewById(R.id.lesson_contact_modify_text_studentAge);
		age.performClick();
		pick(7);
		assertEquals("7" + text(R.string.岁), age.getText().toString());
		TextView sex = (TextView) modify.findViewById(R.id.lesson_contact_modify_text_studentSex);
		sex.performClick();
		pick(1);
		assertEquals(text(R.string.女), sex.getText().toString());
		confirm.performClick();
		waitForToast(text(R.string.保存成功));
		assertEquals(1, shadowOf(modify).getResultCode());
		Store.LessonContact added = store().contactsOf("m801").get(0);
		assertEquals("13512345678", added.contactPhone);
		assertEquals("张小天", added.studentName);
		assertEquals(7, added.studentAge);
		assertEquals(2, added.studentSex);

		shadowOf(list).receiveResult(add, 1, shadowOf(modify).getResultIntent());
		waitFor(new Condition() {
			public boolean met() {
				return list.contactList.size() == 3;
			}
		});
	}

	/**
	 * Row 1, K1, opens the modify screen titled R.string.修改联系资讯 and filled with its phone, age 8
	 * and R.string.男. The wheel starts at item 8, its current age. Saving age 9 and a new phone
	 * updates K1 in place: sex stays 1 and the count stays two.
	 */
	@Test
	public void editShowsTheContactAndSavesItsChanges() {
		LessonContactListAct list = openList(new Intent(RuntimeEnvironment.getApplication(), LessonContactListAct.class));
		row(list, 1).findViewById(R.id.lesson_contact_image_edit).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		LessonContactModifyAct modify = Robolectric.buildActivity(LessonContactModifyAct.class, edit).setup().get();
		assertEquals(text(R.string.修改联系资讯), ((TextView) modify.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("13800001111", ((TextView) modify.findViewById(R.id.lesson_contact_modify_text_phone)).getText().toString());
		assertEquals("8" + text(R.string.岁), ((TextView) modify.findViewById(R.id.lesson_contact_modify_text_studentAge)).getText().toString());
		assertEquals(text(R.string.男), ((TextView) modify.findViewById(R.id.lesson_contact_modify_text_studentSex)).getText().toString());

		modify.findViewById(R.id.lesson_contact_modify_text_studentAge).performClick();
		WheelView wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, null);
		assertEquals(8, wheel.currentItem);
		pick(9);
		((TextView) modify.findViewById(R.id.lesson_contact_modify_text_phone)).setText("13800009999");
		modify.findViewById(R.id.lesson_contact_modify_btn_confirm).performClick();
		waitForToast(text(R.string.保存成功));
		Store.LessonContact saved = store().contact("K1");
		assertEquals("13800009999", saved.contactPhone);
		assertEquals(9, saved.studentAge);
		assertEquals(1, saved.studentSex);
		List<Store.LessonContact> all = store().contactsOf("m801");
		assertEquals(2, all.size());
	}
}
