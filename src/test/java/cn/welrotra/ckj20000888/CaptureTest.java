/*
 * Drives the capture screen end to end under Robolectric. A QR code is drawn into a preview frame
 * sized to the shadow camera's preview size and delivered through the camera's preview callback.
 * The test then checks what a successful decode leads to: the interpretation screen started with
 * the text, the first history entry, the vibration and the beep player. Afterwards it checks the
 * history button and that the decode handler is released when the screen is destroyed.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;

import cn.cyrenia.mcd.db.CaptureHistoryManager;
import cn.welrotra.ckj20000888.view.CaptureActivity;
import cn.welrotra.ckj20000888.view.CaptureAnalyticalActivity;
import cn.welrotra.ckj20000888.view.CaptureHistoryActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Scanning a QR code with the camera; the shadow camera is the device. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends AppTestSupport {

	/**
	 * A preview frame (NV21, luminance first) as the camera gives it, with the text as a QR code in
	 * its middle, where the scan frame is held over it.
	 */
	static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
		// The code is half of the shorter side. For a 640×480 preview that is 240, drawn from x
		// 200 to 439 and y 120 to 359.
		int side = Math.min(width, height) / 2;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
				java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 holds width*height luminance bytes followed by an interleaved chroma plane of half
		// that size, hence 3/2. Only the luminance plane is drawn into, and filling everything
		// with 255 keeps the background white.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// A set module becomes black (0) and an unset one white. The encoder's quiet zone
				// is part of the matrix, so it is painted white as well.
				frame[(top + y) * width + left + x] = matrix.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	@Test
	public void aDecodedCodeIsKeptInHistoryAndInterpreted() throws Exception {
		// Every data source set on a shadow MediaPlayer gets media info (200 ms long, no
		// preparation delay), so the beep player the screen sets up after a decode can be
		// prepared.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(200, 0);
			}
		});
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		final CaptureActivity capture = controller.get();
		// Robolectric never creates the preview surface, so the callback is invoked by hand. The
		// decode handler only exists after it, as the next assert checks.
		capture.surfaceCreated(capture.previewView.getHolder());
		assertNotNull(capture.handler);
		// The frame must match the preview size in the camera's parameters, so the camera is read
		// from the CameraManager singleton's private field.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frameWithQrCode("扫码测试 http://example.test/a", size.width, size.height));
		// The decode result arrives asynchronously, so the test polls until an activity start is
		// recorded. Peeking leaves that start queued for the next line.
		waitFor(new Condition() {
			public boolean met() {
				return shadowOf(capture).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(CaptureAnalyticalActivity.class.getName(), className(next));
		assertEquals("扫码测试 http://example.test/a", next.getStringExtra("contentStr"));
		assertEquals("扫码测试 http://example.test/a",
				new CaptureHistoryManager(capture).buildHistoryItems().get(0).getResult().getText());
		Vibrator vibrator = (Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200L, shadowOf(vibrator).getMilliseconds());
		assertNotNull(capture.mediaPlayer);

		// getNextStartedActivity above already took the interpretation screen, so the next
		// recorded start is the one from this click.
		capture.rightButton.performClick();
		assertEquals(CaptureHistoryActivity.class.getName(), className(shadowOf(capture).getNextStartedActivity()));
		controller.pause().stop().destroy();
		assertTrue(capture.handler == null);
	}
}
