/*
 * Exercises the lesson comment form and the pickers it opens, each as its own Robolectric
 * activity. The form starts a picker; the test builds the picker from the recorded intent, drives
 * it, and feeds its result code and intent back to the form. Photos are real files under shared
 * storage, listed in an in-memory media provider. The server's stored comments, uploads and call
 * counts are read back to check what a submit sent. Before every test a Main screen is set up,
 * permissions are granted and member m801 logs in, in that order.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.cyrenia.mcd.vo.lesson.LessonTeacherVo;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.mcd.widget.imgpickerNew.ImageSelectVo;
import cn.cyrenia.mcd.widget.imgpickerNew.MultiImageSelectorActivityNew;
import cn.cyrenia.vertify.activity.lesson.LessonCommentListAct;
import cn.cyrenia.vertify.activity.lesson.LessonCommentSubmitAct;
import cn.cyrenia.vertify.activity.lesson.LessonImpressSourceListAct;
import cn.cyrenia.vertify.activity.lesson.LessonTeacherSelectAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import stub.server.Store;

/** Write a lesson comment with ratings, tags, teachers and photos picked from the device. */
@RunWith(RobolectricTestRunner.class)
public class LessonCommentSubmitTest extends AppTestSupport {

	/**
	 * The device's image store as Android's media provider keeps it (Robolectric has none): a table of the
	 * images, each with its file.
	 */
	public static class DeviceMedia extends ContentProvider {
		/**
		 * The database is in memory (created with a null path), and the provider is registered
		 * anew before each test, so every test starts with an empty image table.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The column names match MediaStore's DATA, DISPLAY_NAME and DATE_ADDED constants, so
			// queries and inserts made with those constants resolve here.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI is ignored, so every image query reads this one table, and grouping and
			// having are never applied.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the given URI. A failed insert gives -1 as the id.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			// Every item reports JPEG, whatever the URI.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever deleted or changed; both calls report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The lesson screens run inside an opened app, whose Main is the toasts' host; photos are allowed. */
	@Before
	public void openTheApp() {
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		// The provider is registered under MediaStore's authority, so EXTERNAL_CONTENT_URI and the
		// app's image queries reach DeviceMedia.
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublicUtil.readPermission, PublicUtil.cameraPermission);
		// Comments submitted below are stored with this member id.
		memberLogin("m801");
	}

	/** Photos on the device: "folder/name" files under its shared storage, newest last, put in its media store. */
	private static void devicePhotos(String... paths) throws IOException {
		// This is a time in seconds, raised by one per photo, so later paths count as newer. The
		// picker lists the newest first, which is why b.jpg sits before a.jpg.
		long time = 1700000000;
		for (String path : paths) {
			File file = new File(Environment.getExternalStorageDirectory(), path);
			// Parent folders are created because the folder name is what the picker groups by, for
			// example Screenshots.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Each file's bytes spell its own path, so an upload can be matched to its source file
			// byte for byte.
			out.write(("photo " + path).getBytes("UTF-8"));
			out.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.Media.DATE_ADDED, time++);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/** The form as the caller opens it: from a lesson order (orderId, productId) or from a teacher's page. */
	private static LessonCommentSubmitAct openForm(String groupId, String orderId, String productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonCommentSubmitAct.class);
		// Without an orderId the form is opened as type 2, from a teacher's page, and shows the
		// sale-proof section. With an order it is type 1 and that section is hidden.
		intent.putExtra("commentType", orderId == null ? "2" : "1");
		intent.putExtra("groupId", groupId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("productId", productId);
		final LessonCommentSubmitAct form = Robolectric.buildActivity(LessonCommentSubmitAct.class, intent).setup().get();
		// The form fills itself in from the server in the background; the photo adapter is the
		// marker of readiness that the test waits for.
		waitFor(new Condition() {
			public boolean met() {
				return form.picAdapter != null;
			}
		});
		return form;
	}

	/** A finger tapping the middle of the half star that gives the rating. */
	private static void rate(RatingBar bar, float stars) {
		// This is the x of the middle of the half star that ends at the rating. With 5 stars, no
		// padding and width 500, a rating of 3.5 gives 500 × 3.25 / 5 = 325, the middle of the
		// half star from 300 to 350.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.25f) / bar.getNumStars();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap from which the RatingBar
		// sets its rating.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	private static void rateAll(LessonCommentSubmitAct form, float total, float lesson, float teacher, float environment) {
		rate(form.rb_totalScore, total);
		rate(form.rb_lessonScore, lesson);
		rate(form.rb_teacherScore, teacher);
		rate(form.rb_environmentScore, environment);
	}

	/** Taps the grid's cell and answers the picker it opens by picking the images at those grid positions. */
	private static MultiImageSelectorActivityNew pickPhotos(Activity form, android.widget.GridView grid, int cell, int... positions) {
		// The cell's item click starts the picker for a result. The recorded intent is used both
		// to build the picker and to route its result back to the form.
		grid.performItemClick(null, cell, cell);
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		MultiImageSelectorActivityNew picker = Robolectric.buildActivity(MultiImageSelectorActivityNew.class, started.intent).setup().get();
		for (int position : positions) {
			// Position 0 is the camera cell, so photos start at position 1, newest first.
			picker.gridView.performItemClick(null, position, position);
		}
		picker.commitButton.performClick();
		// The picker's result code and intent are handed to the form as if the picker had
		// returned. Without this the form never sees the picks.
		shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** Confirms the form and waits until the stand-in has answered. */
	private static void submit(final LessonCommentSubmitAct form) {
		// This is the server's call count before the tap. Waiting for it to grow and for the load
		// dialog to close means the reply has been handled, not just sent.
		final int before = store().timesServed("submitLessonCommentServlet");
		form.tv_confirm.performClick();
		waitFor(new Condition() {
			public boolean met() {
				return store().timesServed("submitLessonCommentServlet") > before && !form.loadDialog.isShowing();
			}
		});
	}

	/**
	 * Tags are laid out as rows of LinearLayouts. Their names are read row by row, left to right,
	 * into one flat list.
	 */
	private static ArrayList<String> tagNames(LinearLayout rows) {
		ArrayList<String> names = new ArrayList<String>();
		for (int row = 0; row < rows.getChildCount(); row++) {
			LinearLayout tags = (LinearLayout) rows.getChildAt(row);
			for (int i = 0; i < tags.getChildCount(); i++) {
				names.add(((TextView) tags.getChildAt(i)).getText().toString());
			}
		}
		return names;
	}

	@Test
	public void commentOnAnOrderIsStoredWithItsPhotosAndShowsFirstInTheShopsList() throws Exception {
		devicePhotos("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg");
		LessonCommentSubmitAct form = openForm("L1", "LO1", "P11");
		// The shop name is filled in from the server's lesson group L1.
		assertEquals(store().lessonShop("L1").name, form.tv_shopName.getText().toString());
		assertEquals(View.GONE, form.ll_sale.getVisibility());
		// Half stars are sent as rated; the server later holds 3.5, 4.0, 5.0 and 4.5.
		rateAll(form, 3.5f, 4, 5, 4.5f);
		assertEquals(text(R.string.满意), form.tv_totalScore.getText().toString());
		((TextView) ((LinearLayout) form.ll_impressSelect.getChildAt(0)).getChildAt(0)).performClick();
		// Leading and trailing spaces are trimmed before sending, as the stored content shows.
		form.ev_content.setText("  老师讲得很细，孩子很喜欢。 ");
		form.tv_lessonType2.performClick();
		form.tv_learningType4.performClick();
		form.tv_feeType2.performClick();
		// Choosing fee type 2 switches the unit shown next to the amount.
		assertEquals(text(R.string.课时), form.tv_totalAmountSpec.getText().toString());
		form.ev_totalFee.setText("3600.5");
		form.ev_totalAmount.setText("24");
		// Positions 1 and 2 add two photos. The adapter's third item is the add cell.
		pickPhotos(form, form.gv_picUrl, 0, 1, 2);
		assertEquals(3, form.picAdapter.getCount());
		// Adapter position 1 is the teacher the server stores as T12.
		form.rv_teacherSelect.findViewHolderForAdapterPosition(1).itemView.performClick();
		submit(form);

		assertEquals(text(R.string.发表评论成功), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		// The first comment of L1 as the server lists it is taken to be the one just sent.
		Store.LessonComment c = store().commentsOf("L1", "", "", 0, false, "", "").get(0);
		assertEquals("m801", c.memberId);
		assertEquals("老师讲得很细，孩子很喜欢。", c.content);
		assertEquals("3.5 4.0 5.0 4.5", c.totalScore + " " + c.lessonScore + " " + c.teacherScore + " " + c.environmentScore);
		assertEquals("2 4 2 3600.5 24", c.lessonType + " " + c.learningType + " " + c.feeType + " " + c.totalFee + " " + c.totalAmount);
		assertEquals("[" + store().impressesOf("L1").get(0).id + "] [T12] P11 LO1", c.impressIds + " " + c.teacherIds + " " + c.productId + " " + c.orderId);
		assertEquals(2, c.pics.size());
		// Before upload the form copies each photo to a file named by the MD5 of its original path
		// plus .jpg. The server's stored upload, found by the last segment of the comment's
		// picture URL, must equal that copy byte for byte.
		File saved = new File(form.picAdapter.getCanSubmitList().get(0));
		assertEquals(PublicUtil.getMD5Str(form.picAdapter.getListUrls().get(0).getImgSDPath()) + ".jpg", saved.getName());
		assertArrayEquals(Files.readAllBytes(saved.toPath()), store().upload(c.pics.get(0).substring(c.pics.get(0).lastIndexOf('/') + 1)));

		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), LessonCommentListAct.class).putExtra("groupId", "L1");
		final LessonCommentListAct list = Robolectric.buildActivity(LessonCommentListAct.class, listIntent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.commentAdapter != null && list.load.getVisibility() == View.GONE;
			}
		});
		// The list is reloaded. The wait ends once loading is hidden and the newest stored comment
		// is first in the list.
		list.ll_titleAll.performClick();
		waitFor(new Condition() {
			public boolean met() {
				return list.load.getVisibility() == View.GONE && list.commentList.get(0).getId().equals(store().commentsOf("L1", "", "", 0, false, "", "").get(0).id);
			}
		});
		// The list view wraps the comment adapter with header and footer views. Position 0 of the
		// wrapped adapter is the first comment itself.
		View row = ((android.widget.HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter().getView(0, null, list.listView);
		assertEquals("3.5", ((TextView) row.findViewById(R.id.lesson_comment_item_text_totalScore)).getText().toString());
		// Sub-scores are shown with one decimal, so a lesson score of 4 appears as 4.0 after its
		// label.
		assertEquals(text(R.string.课程) + "4.0", ((TextView) row.findViewById(R.id.lesson_comment_item_text_lessonScore)).getText().toString());
	}

	@Test
	public void pickerShowsTheDevicesPhotosByFolderAndKeepsThePickedAcrossFolders() throws Exception {
		devicePhotos("DCIM/Camera/a.jpg", "Pictures/Screenshots/s.jpg", "DCIM/Camera/b.jpg");
		// Without an order id the sale-proof section is shown, and its grid opens its own picker.
		LessonCommentSubmitAct form = openForm("L2", null, null);
		assertEquals(View.VISIBLE, form.ll_sale.getVisibility());
		form.gv_saleUrl.performItemClick(null, 0, 0);
		Intent started = shadowOf(form).getNextStartedActivity();
		// The sale picker allows nine photos and offers the camera cell.
		assertEquals(9, started.getIntExtra("max_select_count", 0));
		assertTrue(started.getBooleanExtra("show_camera", false));
		MultiImageSelectorActivityNew picker = Robolectric.buildActivity(MultiImageSelectorActivityNew.class, started).setup().get();
		// The all-photos view holds the camera cell plus the three photos.
		assertEquals(4, picker.imageAdapter.getCount());
		assertEquals("b.jpg", picker.imageAdapter.getItem(1).getImageName());
		picker.gridView.performItemClick(null, 1, 1);
		picker.folderButton.performClick();
		assertEquals(View.VISIBLE, picker.folderListView.getVisibility());
		// There are three folder entries, all photos first and then one per folder; index 2 is
		// Screenshots.
		assertEquals(3, picker.folderAdapter.getCount());
		picker.folderListView.performItemClick(null, 2, 2);
		assertEquals("Screenshots", picker.folderButton.getText().toString());
		// Screenshots holds one photo, which gives two items with the camera cell.
		assertEquals(2, picker.imageAdapter.getCount());
		picker.gridView.performItemClick(null, 1, 1);
		picker.folderListView.performItemClick(null, 0, 0);
		// Switching back to all photos keeps both picks, even though they were made in different
		// folders.
		assertEquals(2, picker.imageAdapter.selectedImages.size());
		assertEquals(text(R.string.完成) + "(2/9)", picker.commitButton.getText().toString());
		picker.commitButton.performClick();
		ArrayList<ImageSelectVo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("select_result");
		// Results come back in the order they were picked, not the order they were listed.
		assertEquals("[b.jpg, s.jpg]", "[" + picked.get(0).getImageName() + ", " + picked.get(1).getImageName() + "]");

		shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The form shows two sale photos plus the add cell.
		assertEquals(3, form.salePicAdapter.getCount());
		rateAll(form, 5, 5, 5, 5);
		submit(form);
		Store.LessonComment c = store().commentsOf("L2", "", "", 0, false, "", "").get(0);
		// Sale photos are sent only as sale proof; none go into the comment's own pictures.
		assertEquals(0, c.pics.size());
		assertEquals(2, c.saleCredentPics.size());
	}

	@Test
	public void pickerAsksForItsPermissionsAndACameraPhotoComesBackAsPicked() throws Exception {
		devicePhotos("DCIM/Camera/a.jpg");
		// Both permissions are withdrawn, so the picker must ask for them itself.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PublicUtil.readPermission, PublicUtil.cameraPermission);
		LessonCommentSubmitAct form = openForm("L1", "LO1", "P11");
		form.gv_picUrl.performItemClick(null, 0, 0);
		MultiImageSelectorActivityNew picker = Robolectric.buildActivity(MultiImageSelectorActivityNew.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		assertEquals(PublicUtil.readPermission, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
		// Without read permission the grid holds only the camera cell.
		assertEquals(1, picker.imageAdapter.getCount());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublicUtil.readPermission);
		// Granting the permission and then delivering the result makes the picker load the device
		// photos: the camera cell plus a.jpg.
		picker.onRequestPermissionsResult(PublicUtil.REQUEST_PERMISSION, new String[] {PublicUtil.readPermission},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(2, picker.imageAdapter.getCount());
		// Tapping the camera cell first asks for the camera permission. The capture intent starts
		// only after that permission is granted.
		picker.gridView.performItemClick(null, 0, 0);
		assertEquals(PublicUtil.cameraPermission, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublicUtil.cameraPermission);
		picker.onRequestPermissionsResult(MultiImageSelectorActivityNew.REQUEST_CAMERA_PERMISSION,
				new String[] {PublicUtil.cameraPermission}, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent camera = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo file is filled by hand and OK is returned with no data intent. That is enough,
		// because the picker returns cameraFile itself as the picked image.
		Files.write(picker.cameraFile.toPath(), "photo".getBytes("UTF-8"));
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		ArrayList<ImageSelectVo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("select_result");
		assertEquals(picker.cameraFile.getAbsolutePath(), picked.get(0).getImgSDPath());
	}

	@Test
	public void aPhotoDeselectedInThePickerLeavesTheForm() throws Exception {
		devicePhotos("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg");
		LessonCommentSubmitAct form = openForm("L1", "LO1", "P11");
		// The first pick is position 1, the newest photo, b.jpg.
		pickPhotos(form, form.gv_picUrl, 0, 1);
		String first = form.picAdapter.getListUrls().get(0).getImgSDPath();
		// Cell 1 is now the add cell. In the reopened picker, position 1 drops b.jpg and position
		// 2 adds a.jpg, so the form's first photo changes while the count stays at two.
		pickPhotos(form, form.gv_picUrl, 1, 1, 2);
		assertEquals(2, form.picAdapter.getCount());
		assertFalse(first.equals(form.picAdapter.getListUrls().get(0).getImgSDPath()));
	}

	@Test
	public void atMostNinePhotosAndRemovingOneBringsBackThePlusCell() throws Exception {
		devicePhotos("DCIM/Camera/1.jpg", "DCIM/Camera/2.jpg", "DCIM/Camera/3.jpg", "DCIM/Camera/4.jpg", "DCIM/Camera/5.jpg",
				"DCIM/Camera/6.jpg", "DCIM/Camera/7.jpg", "DCIM/Camera/8.jpg", "DCIM/Camera/9.jpg", "DCIM/Camera/10.jpg");
		LessonCommentSubmitAct form = openForm("L1", "LO1", "P11");
		// Ten taps meet a limit of nine, and the tenth is refused with a toast.
		MultiImageSelectorActivityNew picker = pickPhotos(form, form.gv_picUrl, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertEquals(text(R.string.已达到最多可选张数), ShadowToast.getTextOfLatestToast());
		assertEquals(9, picker.resultList.size());
		// With nine photos the add cell is gone, so the count equals the number of photos.
		assertEquals(9, form.picAdapter.getCount());
		assertEquals(9, form.picAdapter.getCanSubmitList().size());
		// Tapping a photo cell removes that photo. Eight remain, and the add cell returns, so the
		// count stays at nine.
		form.gv_picUrl.performItemClick(null, 4, 4);
		assertEquals(9, form.picAdapter.getCount());
		assertEquals(8, form.picAdapter.getCanSubmitList().size());
	}

	@Test
	public void eachRatingIsRequiredInTurnAndItsWordFollowsTheStars() {
		LessonCommentSubmitAct form = openForm("L1", "LO1", "P11");
		// Ratings are checked in the order total, lesson, teacher, environment. Each confirm stops
		// at the first one missing and shows that rating's own toast.
		form.tv_confirm.performClick();
		assertEquals(text(R.string.请选择总体评分), ShadowToast.getTextOfLatestToast());
		rate(form.rb_totalScore, 1);
		// The word under each bar follows its stars; ratings of 1, 2.5 and 5 each give the word
		// checked after them.
		assertEquals(text(R.string.不满意2), form.tv_totalScore.getText().toString());
		form.tv_confirm.performClick();
		assertEquals(text(R.string.请选择课程评分), ShadowToast.getTextOfLatestToast());
		rate(form.rb_lessonScore, 2.5f);
		assertEquals(text(R.string.不错), form.tv_lessonScore.getText().toString());
		form.tv_confirm.performClick();
		assertEquals(text(R.string.请选择师资评分), ShadowToast.getTextOfLatestToast());
		rate(form.rb_teacherScore, 5);
		assertEquals(text(R.string.超棒), form.tv_teacherScore.getText().toString());
		form.tv_confirm.performClick();
		assertEquals(text(R.string.请选择环境评分), ShadowToast.getTextOfLatestToast());
		// settle lets any pending request run, so the zero count shows that no submit was sent.
		settle();
		assertEquals(0, store().timesServed("submitLessonCommentServlet"));
	}

	@Test
	public void feeWithMoreThanTwoDecimalsIsRefused() {
		LessonCommentSubmitAct form = openForm("L1", "LO1", "P11");
		rateAll(form, 4, 4, 4, 4);
		// Three decimals are refused before sending. Two decimals are accepted and stored as
		// typed.
		form.ev_totalFee.setText("12.345");
		form.tv_confirm.performClick();
		assertEquals(text(R.string.只能输入小数点后两位), ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, store().timesServed("submitLessonCommentServlet"));
		form.ev_totalFee.setText("12.34");
		submit(form);
		assertEquals("12.34", store().commentsOf("L1", "", "", 0, false, "", "").get(0).totalFee);
	}

	@Test
	public void impressionPickerRefusesAnEmptyChoiceAndReturnsThePickedTags() {
		LessonCommentSubmitAct form = openForm("L1", "LO1", "P11");
		// The count shown is the number of impressions the server offers.
		assertEquals(store().impressions().size() + text(R.string.个印象可选), form.tv_impress.getText().toString());
		form.ll_impress.performClick();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(LessonImpressSourceListAct.class.getName(), className(started.intent));
		final LessonImpressSourceListAct picker = Robolectric.buildActivity(LessonImpressSourceListAct.class, started.intent).setup().get();
		final ListView groups = (ListView) picker.findViewById(R.id.lesson_impress_source_lv_list);
		waitFor(new Condition() {
			public boolean met() {
				return groups.getAdapter() != null;
			}
		});
		assertEquals(store().impressSources().size(), groups.getAdapter().getCount());
		// Confirming with no tag picked shows a toast and returns nothing.
		picker.findViewById(R.id.lesson_impress_source_text_confirm).performClick();
		assertEquals(text(R.string.请) + text(R.string.选择印象), ShadowToast.getTextOfLatestToast());
		// Row 1 is the second impression group; the second tag in its first tag row is the one
		// picked.
		View second = groups.getAdapter().getView(1, null, groups);
		assertEquals(store().impressSources().get(1).name, ((TextView) second.findViewById(R.id.lesson_impress_source_item_text_name)).getText().toString());
		LinearLayout tags = (LinearLayout) ((LinearLayout) second.findViewById(R.id.lesson_impress_source_item_ll_impress)).getChildAt(0);
		tags.getChildAt(1).performClick();
		picker.findViewById(R.id.lesson_impress_source_text_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<LessonImpressVo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("impressList");
		assertEquals(1, picked.size());

		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The form then lists only the returned tag, named after the group's second impression.
		assertEquals("[" + store().impress(store().impressSources().get(1).impressIds.get(1)).name + "]", tagNames(form.ll_impressSelect).toString());
	}

	@Test
	public void teacherPickerPagesByTwentyAndReturnsTheChecked() {
		final LessonCommentSubmitAct form = openForm("L3", null, null);
		// Group L3 offers 23 teachers.
		assertEquals("23" + text(R.string.个上课老师可选), form.tv_teacherSelect.getText().toString());
		form.ll_teacherSelect.performClick();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(LessonTeacherSelectAct.class.getName(), className(started.intent));
		assertEquals("L3", started.intent.getStringExtra("groupId"));
		final LessonTeacherSelectAct picker = Robolectric.buildActivity(LessonTeacherSelectAct.class, started.intent).setup().get();
		final PullDownListView4 list = (PullDownListView4) picker.findViewById(R.id.lesson_teacher_select_lv_list);
		waitFor(new Condition() {
			public boolean met() {
				// The first page holds 20 teachers, and the two extra adapter items are the list's
				// header and footer views.
				return list.getAdapter() != null && list.getAdapter().getCount() == 20 + 2;
			}
		});
		// The footer stays visible while more pages remain. The second page brings the last three
		// teachers and hides it.
		assertEquals(View.VISIBLE, list.footView.getVisibility());
		list.loadMore();
		waitFor(new Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 23 + 2;
			}
		});
		assertEquals(View.GONE, list.footView.getVisibility());
		picker.findViewById(R.id.lesson_teacher_select_text_confirm).performClick();
		assertEquals(text(R.string.请选择) + text(R.string.上课老师), ShadowToast.getTextOfLatestToast());
		// Position 0 is the header, so 1 + 6 is the seventh teacher.
		View row = list.getAdapter().getView(1 + 6, null, list);
		assertEquals(store().teachersOf("L3").get(6).name, ((TextView) row.findViewById(R.id.lesson_teacher_item_text_name)).getText().toString());
		// A row click checks the teacher, and confirming returns it as the only pick.
		row.performClick();
		picker.findViewById(R.id.lesson_teacher_select_text_confirm).performClick();
		ArrayList<LessonTeacherVo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("teacherList");
		assertEquals(store().teachersOf("L3").get(6).id, picked.get(0).getId());

		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(1, form.teacherList.size());
		rateAll(form, 4, 4, 4, 4);
		submit(form);
		// The submitted comment carries the picked teacher's id.
		assertEquals("[" + picked.get(0).getId() + "]", store().commentsOf("L3", "", "", 0, false, "", "").get(0).teacherIds.toString());
	}
}
