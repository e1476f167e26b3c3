/*
 * Tests a shop's teachers tab and a teacher's detail page against the test server, including
 * following and unfollowing a teacher. The shop screen is opened with a group id. Its teacher
 * fragment is selected by tapping the tab, and its list is used once an adapter is attached.
 * Teacher pages are opened by "teacherId" and used after the shared loading view hides. Only the
 * tests that need a member sign in, so the follow test without one shows the login path. The
 * static device position is set before each test and cleared after, since it affects the shop
 * distance shown.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.free.dyn.DynShopDetail;
import cn.cyrenia.vertify.activity.lesson.LessonCommentDetailAct;
import cn.cyrenia.vertify.activity.lesson.LessonCommentListAct;
import cn.cyrenia.vertify.activity.lesson.LessonTeacherDetailAct;
import cn.cyrenia.vertify.activity.persion.SmsLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop's teachers tab, a teacher's page, following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class LessonTeacherTest extends AppTestSupport {

	@Before
	public void openTheAppHere() {
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		// The teacher page shows the shop's distance from this position ("5.9km" for L1), so it
		// must be set before any screen loads.
		YYGYContants.LOCATION = "121.4737,31.2304";
	}

	@After
	public void forgetTheLocation() {
		YYGYContants.LOCATION = "";
	}

	private static LessonTeacherDetailAct openTeacher(String teacherId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonTeacherDetailAct.class);
		intent.putExtra("teacherId", teacherId);
		final LessonTeacherDetailAct teacher = Robolectric.buildActivity(LessonTeacherDetailAct.class, intent).setup().get();
		// The loading view is looked up once, before waiting, and then polled. The reference stays
		// the same because the view belongs to this activity.
		final View load = teacher.findViewById(R.id.wid_loaddata);
		waitFor(new Condition() {
			public boolean met() {
				return load.getVisibility() == View.GONE;
			}
		});
		return teacher;
	}

	private static String shown(LessonTeacherDetailAct teacher, int id) {
		return ((TextView) teacher.findViewById(id)).getText().toString();
	}

	/** The shop's page with its teachers tab chosen and loaded. */
	private static DynShopDetail openTeachersTab(String groupId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynShopDetail.class);
		intent.putExtra("groupId", groupId);
		DynShopDetail shop = Robolectric.buildActivity(DynShopDetail.class, intent).setup().get();
		shop.findViewById(R.id.dyn_shop_detail_tab_teacher).performClick();
		final ListView teachers = (ListView) shop.teacherFragment.getView().findViewById(R.id.lesson_teacher_fragment_listview);
		waitFor(new Condition() {
			public boolean met() {
				return teachers.getAdapter() != null;
			}
		});
		return shop;
	}

	@Test
	public void teachersTabListsTheShopsTeachersAndOpensOne() {
		DynShopDetail shop = openTeachersTab("L1");
		ListView teachers = (ListView) shop.teacherFragment.getView().findViewById(R.id.lesson_teacher_fragment_listview);
		// Only one fragment is visible at a time. The comment fragment is hidden while teachers is
		// chosen, and the two swap when the comment tab is tapped.
		assertTrue(shop.commentFragment.isHidden());
		assertEquals("(3)", ((TextView) shop.teacherFragment.getView().findViewById(R.id.lesson_teacher_fragment_count)).getText().toString());
		View first = ((HeaderViewListAdapter) teachers.getAdapter()).getWrappedAdapter().getView(0, null, teachers);
		assertEquals(store().teacher("T11").name, ((TextView) first.findViewById(R.id.lesson_teacher_item_text_name)).getText().toString());
		// The first row's "3" is T11's follower count. The check mark stays hidden because this
		// list does not select teachers.
		assertEquals("3", ((TextView) first.findViewById(R.id.lesson_teacher_item_text_fav)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.lesson_teacher_item_image_check).getVisibility());
		first.findViewById(R.id.lesson_teacher_item_ll_root).performClick();
		Intent opened = shadowOf(shop).getNextStartedActivity();
		assertEquals(LessonTeacherDetailAct.class.getName(), className(opened));
		assertEquals("T11", opened.getStringExtra("teacherId"));

		shop.findViewById(R.id.dyn_shop_detail_tab_comment).performClick();
		assertFalse(shop.commentFragment.isHidden());
		assertTrue(shop.teacherFragment.isHidden());
	}

	@Test
	public void teachersTabPagesByTwenty() {
		DynShopDetail shop = openTeachersTab("L3");
		final PullDownListView teachers = (PullDownListView) shop.teacherFragment.getView().findViewById(R.id.lesson_teacher_fragment_listview);
		// L3 has 23 teachers. The first page holds 20 and shows the footer that loads more.
		assertEquals(20, ((HeaderViewListAdapter) teachers.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(View.VISIBLE, teachers.footView.getVisibility());
		// `loadMore` fetches the next page, which adds the last 3. Because fewer than 20 came
		// back, the footer is hidden.
		teachers.loadMore();
		waitFor(new Condition() {
			public boolean met() {
				return ((HeaderViewListAdapter) teachers.getAdapter()).getWrappedAdapter().getCount() == 23;
			}
		});
		assertEquals(View.GONE, teachers.footView.getVisibility());
	}

	@Test
	public void teacherPageShowsProfileHonoursShopAndNewestComment() {
		memberLogin("m801");
		LessonTeacherDetailAct teacher = openTeacher("T11");
		assertEquals(store().teacher("T11").name, shown(teacher, R.id.teacher_detail_text_name));
		assertEquals("3", shown(teacher, R.id.teacher_detail_text_star_num));
		assertEquals(store().teacher("T11").professionalLesson, shown(teacher, R.id.teacher_detail_text_specialty));
		assertEquals(store().lessonShop("L1").name, shown(teacher, R.id.teacher_detail_text_shop_name));
		// The distance is worked out from the device position set in the setup and shop L1's
		// location.
		assertEquals("5.9km", shown(teacher, R.id.teacher_detail_text_shop_distance));
		// The newest comment shown for T11 is C108. Tapping it below opens that comment.
		assertEquals(store().comment("C108").content, shown(teacher, R.id.teacher_detail_text_first_comment_content));

		LinearLayout honours = (LinearLayout) teacher.findViewById(R.id.teacher_detail_ll_certificate);
		assertEquals(2, honours.getChildCount());
		// Tapping the second of the two honours opens the photo viewer at index 1, so the viewer
		// starts on the picture that was tapped.
		honours.getChildAt(1).performClick();
		Intent photos = shadowOf(teacher).getNextStartedActivity();
		assertEquals(PhotoViewPagerActivity.class.getName(), className(photos));
		assertEquals(1, photos.getIntExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, -1));

		teacher.findViewById(R.id.teacher_detail_rl_all_comment).performClick();
		Intent all = shadowOf(teacher).getNextStartedActivity();
		assertEquals(LessonCommentListAct.class.getName(), className(all));
		assertEquals("L1", all.getStringExtra("groupId"));
		// The all-comments list is narrowed to both the shop and this teacher.
		assertEquals("T11", all.getStringExtra("teacherId"));
		teacher.findViewById(R.id.teacher_detail_rl_first_comment).performClick();
		Intent one = shadowOf(teacher).getNextStartedActivity();
		assertEquals(LessonCommentDetailAct.class.getName(), className(one));
		assertEquals("C108", one.getStringExtra("commentId"));
	}

	@Test
	public void followThenUnfollowChangeTheStarAndTheCount() {
		memberLogin("m801");
		final LessonTeacherDetailAct teacher = openTeacher("T11");
		teacher.findViewById(R.id.teacher_detail_ll_star).performClick();
		waitFor(new Condition() {
			public boolean met() {
				// The count moves from 3 to 4, and the store lists m801 as a follower. Tapping
				// again moves it back to 3 and removes m801.
				return "4".equals(shown(teacher, R.id.teacher_detail_text_star_num));
			}
		});
		assertTrue(store().teacherFavedBy("T11").contains("m801"));
		teacher.findViewById(R.id.teacher_detail_ll_star).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return "3".equals(shown(teacher, R.id.teacher_detail_text_star_num));
			}
		});
		assertFalse(store().teacherFavedBy("T11").contains("m801"));
	}

	@Test
	public void withoutMemberFollowOpensTheLogin() {
		LessonTeacherDetailAct teacher = openTeacher("T12");
		teacher.findViewById(R.id.teacher_detail_ll_star).performClick();
		// With no member signed in, the star opens `SmsLogin` instead of sending a follow.
		assertEquals(SmsLogin.class.getName(), className(shadowOf(teacher).getNextStartedActivity()));
		settle();
		// `settle` lets any stray request finish. T12 still has its single earlier follower, so
		// nothing was sent.
		assertEquals(1, store().teacherFavedBy("T12").size());
	}
}
