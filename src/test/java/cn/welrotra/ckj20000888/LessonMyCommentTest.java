/*
 * Checks the signed-in member's own lesson comments: the list, a rejected comment with its reason
 * dialog, and a comment's detail page with its shop card. Every test first starts `Main`, sets up
 * the display size, and signs in member m801 through the support class. Expected values are read
 * back from the test store instead of being hard-coded, so the screens are compared with the same
 * data the server returns. Detail screens are built from an Intent carrying "commentId" and used
 * only after their loading view has gone.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.lesson.LessonMyCommentDetailAct;
import cn.cyrenia.vertify.activity.lesson.LessonMyCommentListAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My own lesson comments, a rejected one with its reason, and one in detail with its shop. */
@RunWith(RobolectricTestRunner.class)
public class LessonMyCommentTest extends AppTestSupport {

	/**
	 * A comment by m801 that was rejected. It is also the newest, so it comes first in the list.
	 */
	private static final String REJECTED = "C121";

	@Before
	public void openTheAppAsMember() {
		// Builds `Main` first so the display size is known before any screen under test lays out.
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		memberLogin("m801");
	}

	private LessonMyCommentDetailAct openDetail(String commentId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMyCommentDetailAct.class);
		intent.putExtra("commentId", commentId);
		final LessonMyCommentDetailAct detail = Robolectric.buildActivity(LessonMyCommentDetailAct.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				// Both conditions are needed. The comment object alone does not mean the screen
				// has finished binding, and the loading view alone could hide before the data
				// arrives.
				return detail.commentVo != null && detail.load.getVisibility() == View.GONE;
			}
		});
		return detail;
	}

	@Test
	public void listHasMyCommentsNewestFirstWithTheRejectReason() {
		final LessonMyCommentListAct list = Robolectric.buildActivity(LessonMyCommentListAct.class).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.commentList != null;
			}
		});
		// The list length equals the store's count for m801, so no other member's comments appear.
		assertEquals(store().commentsBy("m801").size(), list.commentList.size());
		assertEquals(REJECTED, list.commentList.get(0).getId());
		// Rows are taken from the wrapped adapter, so position 0 is the first comment and not a
		// list header.
		View rejected = ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter().getView(0, null, list.listView);
		View reasonRow = rejected.findViewById(R.id.lesson_comment_item_ll_reason);
		assertEquals(View.VISIBLE, reasonRow.getVisibility());
		View published = ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter().getView(1, null, list.listView);
		// The reason row is shown only for the rejected comment. A published comment hides it.
		assertEquals(View.GONE, published.findViewById(R.id.lesson_comment_item_ll_reason).getVisibility());

		reasonRow.performClick();
		AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(reason.isShowing());
		// Tapping the reason row shows the store's reject text in a dialog.
		assertEquals(store().comment(REJECTED).rejectContent, shadowOf(reason).getMessage().toString());

		rejected.performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(LessonMyCommentDetailAct.class.getName(), className(detail));
		assertEquals(REJECTED, detail.getStringExtra("commentId"));
	}

	@Test
	public void detailShowsTheReasonAndTheShopCardThatOpensTheShop() {
		LessonMyCommentDetailAct detail = openDetail(REJECTED);
		// The reason line is the `驳回原因` label, a colon, then the stored reason.
		assertEquals(text(R.string.驳回原因) + ":" + store().comment(REJECTED).rejectContent, detail.reasonText.getText().toString());
		assertEquals(store().lessonShop("L1").name, detail.shopNameText.getText().toString());
		// The favourite count is shown as the number of members who favourited shop L1.
		assertEquals(String.valueOf(store().shopFavedBy("L1").size()), detail.shopFavCountText.getText().toString());
		detail.reasonLayout.performClick();
		assertEquals(store().comment(REJECTED).rejectContent,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		detail.shopLayout.performClick();
		Intent shop = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewShopAct.class.getName(), className(shop));
		assertEquals("L1", shop.getStringExtra("groupId"));

		// C101 is published, so its detail hides the reason row and shows the comment text.
		LessonMyCommentDetailAct published = openDetail("C101");
		assertEquals(View.GONE, published.reasonLayout.getVisibility());
		assertEquals(store().comment("C101").content, published.contentText.getText().toString());
	}

	@Test
	public void anotherMembersCommentClosesTheDetail() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMyCommentDetailAct.class);
		// C102 belongs to another member. The detail closes itself and shows "评论不存在" instead of
		// displaying it.
		intent.putExtra("commentId", "C102");
		final LessonMyCommentDetailAct detail = Robolectric.buildActivity(LessonMyCommentDetailAct.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return detail.isFinishing();
			}
		});
		assertEquals("评论不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
