/*
 * Drives the lesson comment screens end to end under Robolectric, checking them against the
 * store() that AppTestSupport gives. Each test logs a member in or leaves none, opens an activity
 * with a groupId or commentId extra, and waits with waitFor until the asynchronous load hides the
 * loading view. It then checks the activity's fields, the rendered rows and what the store
 * recorded. Likes, replies, search history and paging are each checked both on screen and in the
 * store, so a pass means the request reached the store and the screen was updated from its reply.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.lesson.LessonCommentReplyVo;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.free.dyn.DynShopDetail;
import cn.cyrenia.vertify.activity.lesson.LessonCommentDetailAct;
import cn.cyrenia.vertify.activity.lesson.LessonCommentListAct;
import cn.cyrenia.vertify.activity.lesson.LessonCommentSearchAct;
import cn.cyrenia.vertify.activity.lesson.LessonCommentSubReplyListAct;
import cn.cyrenia.vertify.activity.persion.SmsLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A lesson shop's comments, their filters, likes, search, detail, replies and the shop tab. */
@RunWith(RobolectricTestRunner.class)
public class LessonCommentTest extends AppTestSupport {

	/** The lesson screens run inside an opened app, whose Main is the toasts' host. */
	@Before
	public void openTheApp() {
		// Runs before every test, so each lesson screen opens after Main has been set up and
		// initBaseDesplaySize has been called on it.
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
	}

	/**
	 * Builds an explicit intent for screen against the Robolectric application with one string
	 * extra; every screen opened this way here takes a single key, "groupId" or "commentId".
	 */
	private static Intent intent(Class<?> screen, String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra(key, value);
		return intent;
	}

	/**
	 * Opens the list for lesson L1 and waits until the header and adapter exist and the loading
	 * view is gone, so callers can read commentList and render rows straight away.
	 */
	private LessonCommentListAct openList() {
		final LessonCommentListAct list = Robolectric.buildActivity(LessonCommentListAct.class,
				intent(LessonCommentListAct.class, "groupId", "L1")).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.headView != null && list.commentAdapter != null && list.load.getVisibility() == View.GONE;
			}
		});
		return list;
	}

	/**
	 * A reload counts as done only when the loading view is gone and the list holds exactly count
	 * items, so a reload that has not yet replaced the previous items does not satisfy it.
	 */
	private static void waitForLoad(final LessonCommentListAct list, final int count) {
		waitFor(new Condition() {
			public boolean met() {
				return list.load.getVisibility() == View.GONE && list.commentList.size() == count;
			}
		});
	}

	/**
	 * Keeps list order, so an assertion can check membership or compare the whole order as a
	 * string, e.g. "[C104, C108, C110, C113]".
	 */
	private static List<String> ids(List<LessonCommentVo> comments) {
		List<String> ids = new ArrayList<String>();
		for (LessonCommentVo comment : comments) {
			ids.add(comment.getId());
		}
		return ids;
	}

	/** The impression tag with that name, as laid out in the header rows. */
	private static TextView tag(LessonCommentListAct list, String name) {
		// Scans each row of impressContainer, a LinearLayout of TextViews whose tag object is a
		// LessonImpressVo, and matches on that name; the first match wins, so a duplicate name
		// returns the earlier tag.
		for (int row = 0; row < list.impressContainer.getChildCount(); row++) {
			LinearLayout tags = (LinearLayout) list.impressContainer.getChildAt(row);
			for (int i = 0; i < tags.getChildCount(); i++) {
				TextView tag = (TextView) tags.getChildAt(i);
				if (name.equals(((LessonImpressVo) tag.getTag()).getName())) {
					return tag;
				}
			}
		}
		// Thrown instead of returning null, so a missing tag fails with its name rather than a
		// NullPointerException at the click.
		throw new AssertionError("no tag " + name);
	}

	/**
	 * The pull-down list wraps its adapter in a HeaderViewListAdapter; unwrapping it makes
	 * positions count comment rows only, so position 0 is the first comment and not the header.
	 */
	private static ListAdapter rows(PullDownListView4 listView) {
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Renders a fresh row with no convertView instead of reading an on-screen child, so it works
	 * for rows that are not laid out; clicks on it go to the listeners the adapter binds for that
	 * position's item.
	 */
	private static View row(PullDownListView4 listView, int position) {
		return rows(listView).getView(position, null, listView);
	}

	/**
	 * Opens the detail of one comment by id and waits until replyList exists and the loading view
	 * is gone.
	 */
	private LessonCommentDetailAct openDetail(String commentId) {
		final LessonCommentDetailAct detail = Robolectric.buildActivity(LessonCommentDetailAct.class,
				intent(LessonCommentDetailAct.class, "commentId", commentId)).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return detail.replyList != null && detail.load.getVisibility() == View.GONE;
			}
		});
		return detail;
	}

	/** A member whose head address carries no query, as a head without one is stored. */
	private static void memberLoginWithPlainHead(String memberId) {
		memberLogin(memberId);
		// Overwrites the headFace preference written by memberLogin with the head as the store
		// holds it; commit writes synchronously, so the screen opened next reads the new value.
		RuntimeEnvironment.getApplication().getSharedPreferences(cn.cyrenia.vertify.base.ClientPersionInfo.PREFS_NAME, 0).edit()
				.putString("headFace", store().member(memberId).head).commit();
	}

	/** Taps the like of the list's first row and waits until that comment is liked. */
	private static void likeFirstRow(LessonCommentListAct list, final LessonCommentVo first) {
		// The wait watches the object taken from commentList, so it only ends if the like updates
		// that comment in place.
		row(list.listView, 0).findViewById(R.id.lesson_comment_item_image_fav).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return first.getIsFav() == 1;
			}
		});
	}

	/**
	 * Expects five fixed tags plus L1's impressions from the store, the R.string.全部 tag selected,
	 * and ten comments on the first page. The footer shows while more may follow; loadMore brings
	 * only the eleventh, C114, and the footer is then GONE.
	 */
	@Test
	public void listShowsTagsAndTheCommentsWithGoodsPagedByTen() {
		memberLogin("m801");
		LessonCommentListAct list = openList();
		assertEquals(5 + store().impressesOf("L1").size(), list.impressList.size());
		assertEquals(text(R.string.全部), list.selectedImpressView.getText().toString());
		assertEquals(10, list.commentList.size());
		assertEquals("C101", list.commentList.get(0).getId());
		assertEquals(store().member("m802").name, ((TextView) row(list.listView, 1).findViewById(R.id.lesson_comment_item_text_name)).getText().toString());
		assertEquals(View.VISIBLE, list.listView.footView.getVisibility());
		list.listView.loadMore();
		waitForLoad(list, 11);
		assertEquals("C114", list.commentList.get(10).getId());
		assertEquals(View.GONE, list.listView.footView.getVisibility());
	}

	/**
	 * Every filter must replace commentList. The R.string.好评 tag gives 8 without C104, ll_titleAll
	 * gives 9 including it, R.string.带图评价 gives 6, and impression "2" gives four in a fixed order.
	 * R.string.最新评价 gives a full page of 10 led by C108.
	 */
	@Test
	public void eachTagAndTabSendsItsFilter() {
		memberLogin("m801");
		LessonCommentListAct list = openList();
		tag(list, text(R.string.好评)).performClick();
		waitForLoad(list, 8);
		assertFalse(ids(list.commentList).contains("C104"));
		list.ll_titleAll.performClick();
		waitForLoad(list, 9);
		assertTrue(ids(list.commentList).contains("C104"));
		tag(list, text(R.string.带图评价)).performClick();
		waitForLoad(list, 6);
		tag(list, store().impress("2").name).performClick();
		waitForLoad(list, 4);
		assertEquals("[C104, C108, C110, C113]", ids(list.commentList).toString());
		tag(list, text(R.string.最新评价)).performClick();
		waitForLoad(list, 10);
		assertEquals("C108", list.commentList.get(0).getId());
	}

	/**
	 * Liking C101 raises its count from 2 to 3, adds the member's head to favPicList, redraws the
	 * row as "3" plus R.string.人赞 and records m801 in store().likedBy(1, "C101"). The first
	 * argument is 1 for comments here and 2 for replies below.
	 */
	@Test
	public void likeAndUnlikeACommentChangeItsCountOnScreenAndOnTheServer() {
		memberLogin("m801");
		final LessonCommentListAct list = openList();
		final LessonCommentVo first = list.commentList.get(0);
		assertEquals(2, first.getFavCount());
		likeFirstRow(list, first);
		assertEquals(3, first.getFavCount());
		assertTrue(first.getFavPicList().contains(new cn.cyrenia.mcd.vo.reserve.hotel.PicListVo(store().member("m801").head)));
		assertEquals("3" + text(R.string.人赞), ((TextView) row(list.listView, 0).findViewById(R.id.lesson_comment_item_text_fav)).getText().toString());
		assertEquals("m801", store().likedBy(1, "C101").get(0));

		// The same image now unlikes, because the comment's isFav is 1, so the count goes back to
		// 2 with two heads.
		row(list.listView, 0).findViewById(R.id.lesson_comment_item_image_fav).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return first.getIsFav() == 0;
			}
		});
		assertEquals(2, first.getFavCount());
		assertEquals(2, first.getFavPicList().size());
		assertFalse(store().likedBy(1, "C101").contains("m801"));
	}

	/**
	 * Same like as above, but headFace has no query; the head added to favPicList must still equal
	 * a PicListVo built from the store's head.
	 */
	@Test
	public void aMemberWhoseHeadHasNoQueryLikesACommentInTheList() {
		memberLoginWithPlainHead("m801");
		final LessonCommentListAct list = openList();
		final LessonCommentVo first = list.commentList.get(0);
		likeFirstRow(list, first);
		assertEquals(3, first.getFavCount());
		assertTrue(first.getFavPicList().contains(new cn.cyrenia.mcd.vo.reserve.hotel.PicListVo(store().member("m801").head)));
	}

	/**
	 * With no member, the like starts SmsLogin and sends nothing, so C101 keeps its two likers.
	 */
	@Test
	public void withoutMemberALikeOpensTheLogin() {
		LessonCommentListAct list = openList();
		row(list.listView, 0).findViewById(R.id.lesson_comment_item_image_fav).performClick();
		assertEquals(SmsLogin.class.getName(), className(shadowOf(list).getNextStartedActivity()));
		assertTrue(store().likedBy(1, "C101").size() == 2);
	}

	/**
	 * The over-wide keyword matches nothing and shows ll_empty, the second finds only C103, and
	 * the third finds three; history lists the newest keyword first. btn_delete clears both the
	 * rows and the history string ClientInitInfoHelpler keeps, which must then be "".
	 */
	@Test
	public void searchKeepsItsHistoryNewestFirstAndClearsIt() {
		memberLogin("m801");
		final LessonCommentSearchAct search = Robolectric.buildActivity(LessonCommentSearchAct.class,
				intent(LessonCommentSearchAct.class, "groupId", "L1")).setup().get();
		EditText keyword = search.et_keyword;
		keyword.setText("一个比屏幕还宽的很长很长很长很长很长很长很长很长很长很长的搜索关键词");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(new Condition() {
			public boolean met() {
				return search.ll_empty.getVisibility() == View.VISIBLE;
			}
		});
		keyword.setText("停车");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(new Condition() {
			public boolean met() {
				return search.comments != null && search.comments.size() == 1;
			}
		});
		assertEquals("C103", search.comments.get(0).getId());
		keyword.setText("周老师");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(new Condition() {
			public boolean met() {
				return search.comments.size() == 3;
			}
		});
		assertEquals("周老师", search.searchHistory.get(0));
		assertEquals("停车", search.searchHistory.get(1));

		// A second instance builds its keyword rows from the saved history, which shows the
		// history outlives the first activity's fields.
		LessonCommentSearchAct again = Robolectric.buildActivity(LessonCommentSearchAct.class,
				intent(LessonCommentSearchAct.class, "groupId", "L1")).setup().get();
		LinearLayout firstRow = (LinearLayout) again.ll_keyword.getChildAt(0);
		assertEquals("周老师", ((TextView) firstRow.getChildAt(0)).getText().toString());
		again.btn_delete.performClick();
		assertEquals(0, again.ll_keyword.getChildCount());
		assertEquals("", new cn.cyrenia.vertify.base.ClientInitInfoHelpler(again, HQCHApplication.CLIENT_FLAG).getLessonCommentSearchHistory());
	}

	/**
	 * By the assertions, the full-width comma matches 14 comments: 10 on the first page, 4 more
	 * after a click on the footer, and the footer is then GONE.
	 */
	@Test
	public void searchResultsPastTenLoadTheirNextPageFromTheFooter() {
		memberLogin("m801");
		final LessonCommentSearchAct search = Robolectric.buildActivity(LessonCommentSearchAct.class,
				intent(LessonCommentSearchAct.class, "groupId", "L1")).setup().get();
		search.et_keyword.setText("，");
		search.et_keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Lambdas here and anonymous classes elsewhere both fit Condition, which therefore has a
		// single abstract method.
		waitFor(() -> search.comments != null && search.comments.size() == 10);
		search.listView.footView.performClick();
		waitFor(() -> search.comments.size() == 14);
		assertEquals(View.GONE, search.listView.footView.getVisibility());
	}

	/**
	 * C108's detail shows its stored content, five liker heads, ten of its twelve replies and "6"
	 * in the footer, so the footer count and the number of heads shown differ. picCell2 opens the
	 * pager at index 1, which shows "2/4", a one-based position among four pictures.
	 */
	@Test
	public void detailShowsTheCommentItsLikersAndRepliesPagedByTen() {
		memberLogin("m801");
		final LessonCommentDetailAct detail = openDetail("C108");
		assertEquals(store().comment("C108").content, detail.contentText.getText().toString());
		assertEquals(5, detail.commentVo.getFavPicList().size());
		assertEquals(10, detail.replyList.size());
		assertEquals("6", detail.tv_footFav.getText().toString());
		detail.listView.loadMore();
		waitFor(new Condition() {
			public boolean met() {
				return detail.replyList.size() == 12;
			}
		});
		assertEquals(View.GONE, detail.listView.footView.getVisibility());
		detail.picCell2.performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoViewPagerActivity.class.getName(), className(photos));
		assertEquals(1, photos.getIntExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, -1));
		PhotoViewPagerActivity pager = Robolectric.buildActivity(PhotoViewPagerActivity.class, photos).setup().get();
		assertEquals("2/4", pager.indexText.getText().toString());
	}

	/**
	 * From the detail footer, the count goes from C101's 2 likes to "3", and the plain head must
	 * match the store's head in favPicList.
	 */
	@Test
	public void aMemberWhoseHeadHasNoQueryLikesTheCommentInItsDetail() {
		memberLoginWithPlainHead("m801");
		final LessonCommentDetailAct detail = openDetail("C101");
		detail.iv_footFav.performClick();
		waitFor(new Condition() {
			public boolean met() {
				return detail.commentVo.getIsFav() == 1;
			}
		});
		assertEquals("3", detail.tv_footFav.getText().toString());
		assertTrue(detail.commentVo.getFavPicList().contains(new cn.cyrenia.mcd.vo.reserve.hotel.PicListVo(store().member("m801").head)));
	}

	/**
	 * A reply of only spaces shows R.string.请输入内容 and leaves C113 with its one reply. A real reply
	 * shows R.string.回复成功, comes first in replyList under the member's name, and clears the input.
	 */
	@Test
	public void replyToTheCommentShowsInTheListAndABlankOneSendsNothing() {
		memberLogin("m801");
		final LessonCommentDetailAct detail = openDetail("C113");
		detail.ll_footComment.performClick();
		assertTrue(detail.submitReplyDialog.isShowing());
		detail.submitReplyDialog.et_comment.setText("   ");
		detail.submitReplyDialog.et_comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals(text(R.string.请输入内容), ShadowToast.getTextOfLatestToast());
		// Asserted without waiting, so the refusal must happen on send, before any request.
		assertEquals(1, store().repliesOf("C113").size());

		detail.submitReplyDialog.et_comment.setText("谢谢分享");
		detail.submitReplyDialog.et_comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitForToast(text(R.string.回复成功));
		waitFor(new Condition() {
			public boolean met() {
				return detail.replyList.size() == 2;
			}
		});
		assertEquals("谢谢分享", detail.replyList.get(0).getContent());
		assertEquals(store().member("m801").name, detail.replyList.get(0).getMemberName());
		assertEquals("", detail.submitReplyDialog.et_comment.getText().toString());
	}

	/**
	 * C101's last reply, R1001, starts liked by m801; one click unlikes it, leaving count 1 and
	 * m801 gone from likedBy(2, ...). A reply sent through rl_sub1 is expected to leave R1001 with
	 * 13 sub-replies in the store.
	 */
	@Test
	public void likeAReplyAndReplyToASubReply() {
		memberLogin("m801");
		final LessonCommentDetailAct detail = openDetail("C101");
		// row() renders the same index from the wrapped adapter, which relies on its rows matching
		// replyList one to one.
		final LessonCommentReplyVo reply = detail.replyList.get(detail.replyList.size() - 1);
		assertEquals("R1001", reply.getId());
		assertEquals(1, reply.getIsFav());
		row(detail.listView, detail.replyList.size() - 1).findViewById(R.id.lesson_comment_reply_item_image_fav).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return reply.getIsFav() == 0;
			}
		});
		assertEquals(1, reply.getFavCount());
		assertFalse(store().likedBy(2, "R1001").contains("m801"));

		row(detail.listView, detail.replyList.size() - 1).findViewById(R.id.lesson_comment_reply_item_rl_sub1).performClick();
		detail.submitReplyDialog.et_comment.setText("同感");
		detail.submitReplyDialog.et_comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitForToast(text(R.string.回复成功));
		assertEquals(13, store().subRepliesOf("R1001").size());
	}

	/**
	 * text_sub_all starts LessonCommentSubReplyListAct. Its list pages by ten, 10 then 12, and row
	 * 0 must be a reply that the like records under kind 2. btn_back must set RESULT_OK.
	 */
	@Test
	public void allSubRepliesOfAReplyPageAndTheirLikesCount() {
		memberLogin("m801");
		LessonCommentDetailAct detail = openDetail("C101");
		row(detail.listView, detail.replyList.size() - 1).findViewById(R.id.lesson_comment_reply_item_text_sub_all).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(LessonCommentSubReplyListAct.class.getName(), className(all));
		final LessonCommentSubReplyListAct subReplies = Robolectric.buildActivity(LessonCommentSubReplyListAct.class, all).setup().get();
		// The activity exposes no field for its list, so it is found by id; rows are counted on
		// the wrapped adapter, without header or footer.
		final PullDownListView4 listView = (PullDownListView4) subReplies.findViewById(R.id.lesson_comment_reply_list_ll_view);
		waitFor(new Condition() {
			public boolean met() {
				return listView.getAdapter() != null && rows(listView).getCount() == 10;
			}
		});
		listView.loadMore();
		waitFor(new Condition() {
			public boolean met() {
				return rows(listView).getCount() == 12;
			}
		});
		final LessonCommentReplyVo newest = (LessonCommentReplyVo) rows(listView).getItem(0);
		row(listView, 0).findViewById(R.id.lesson_comment_reply_item_image_fav).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return newest.getIsFav() == 1;
			}
		});
		assertTrue(store().likedBy(2, newest.getId()).contains("m801"));
		subReplies.findViewById(R.id.btn_back).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(subReplies).getResultCode());
	}

	/**
	 * L2's shop page embeds a comment list showing two comments, and rl_all_comment starts
	 * LessonCommentListAct with that same groupId.
	 */
	@Test
	public void shopTabShowsItsFirstCommentsAndLeadsToAllOfThem() {
		memberLogin("m801");
		final DynShopDetail shop = Robolectric.buildActivity(DynShopDetail.class,
				intent(DynShopDetail.class, "groupId", "L2")).setup().get();
		final android.widget.ListView comments = (android.widget.ListView) shop.findViewById(R.id.lesson_comment_list_fragment_ll_view);
		waitFor(new Condition() {
			public boolean met() {
				return comments.getAdapter() != null;
			}
		});
		assertEquals(2, comments.getAdapter().getCount());
		shop.findViewById(R.id.lesson_comment_list_fragment_rl_all_comment).performClick();
		Intent all = shadowOf(shop).getNextStartedActivity();
		assertEquals(LessonCommentListAct.class.getName(), className(all));
		assertEquals("L2", all.getStringExtra("groupId"));
	}
}
