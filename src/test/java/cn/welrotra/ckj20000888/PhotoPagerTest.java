/*
 * Drives the photo pager activity: it opens the pager on three image URLs from the test server,
 * starting at position 1, and checks the page index label as pages change. It then sends a made-up
 * two-finger pinch to the first child picture and reads the scale from the picture's matrix. The
 * helper places the two fingers the same distance either side of one point, so from one event to
 * the next only the distance between the fingers changes.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.cyrenia.mcd.widget.imgpickerNew.GestureImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The photo pager pages through the pictures and a picture zooms with two fingers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest extends AppTestSupport {

	/** Two fingers at distance `gap` apart, around (200, 300). */
	private static MotionEvent fingers(long down, int action, int count, float gap) {
		// Pointer i always gets id i, and the ids stay the same in every event, so the view can
		// follow each finger through DOWN, MOVE and UP.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits gap/2 to the left of x=200 and finger 1 sits gap/2 to the right, so
			// the fingers are exactly gap apart. For example, gap 100 puts them at 150 and 250.
			// When count is 1, only the left finger exists.
			coords[i].x = 200 + (i == 0 ? -gap / 2 : gap / 2);
			coords[i].y = 300;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// All events share the same down time, but each call takes a fresh event time. The
		// trailing arguments are metaState, buttonState, the x and y precision, deviceId,
		// edgeFlags, source and flags.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pagesShowTheirIndexAndAPinchZoomsThePicture() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class);
		// The short names are replaced in place with full URLs on the test server, one image path
		// per page.
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		for (int i = 0; i < urls.size(); i++) {
			urls.set(i, server().baseUrl() + "/files/img/" + urls.get(i) + ".png");
		}
		intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
		// The start position counts from zero, so position 1 shows as 2/3.
		intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, 1);
		PhotoViewPagerActivity pager = Robolectric.buildActivity(PhotoViewPagerActivity.class, intent).setup().get();
		assertEquals("2/3", pager.indexText.getText().toString());
		// The label is checked right after the page change with no wait, so it must update at
		// once.
		pager.viewPager.setCurrentItem(2);
		assertEquals("3/3", pager.indexText.getText().toString());

		// getChildAt(0) is the first child view the pager has attached, which is not necessarily
		// the current page.
		GestureImageView picture = (GestureImageView) pager.viewPager.getChildAt(0);
		long down = SystemClock.uptimeMillis();
		picture.onTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 1, 100));
		// The pointer index is packed into the action above ACTION_POINTER_INDEX_SHIFT, so this
		// event says pointer 1 went down while pointer 0 stays down.
		picture.onTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
		// Ten moves widen the gap from 120 to 300 in steps of 20, so the final spread is three
		// times the starting gap of 100.
		for (int gap = 120; gap <= 300; gap += 20) {
			picture.onTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 2, gap));
		}
		// Lifting the second finger at the final gap of 300 ends the pinch.
		picture.onTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300));
		float[] values = new float[9];
		picture.matrix.getValues(values);
		// After a threefold spread, the matrix's X scale must be above 1.5. The message carries
		// the actual value for a failing run.
		assertTrue("scale " + values[Matrix.MSCALE_X], values[Matrix.MSCALE_X] > 1.5f);
	}
}
