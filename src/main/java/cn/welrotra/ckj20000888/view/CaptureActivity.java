/*
 * Runs the camera barcode-scanning screen. onResume opens the camera once the preview surface
 * exists, either at once when hasSurface is already set or later from surfaceCreated. initCamera
 * then creates the CaptureActivityHandler that drives decoding. onPause quits that handler and
 * closes the camera, so each resume starts from scratch. A decoded result arrives in handleDecode,
 * which saves it to history, gives sound and vibration feedback, and forwards non-empty text to
 * CaptureAnalyticalActivity. CameraManager.init in onCreate has to run before any
 * CameraManager.get call.
 */
package cn.welrotra.ckj20000888.view;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.db.CaptureHistoryManager;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码扫描页面类
 * 
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Null whenever the camera is not running. onPause clears it, so the next initCamera builds a
	 * fresh one.
	 */
	public CaptureActivityHandler handler;

	public ViewfinderView viewfinderView;

	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to choose between
	 * opening the camera now and waiting for the callback.
	 */
	public boolean hasSurface;

	public Vector<BarcodeFormat> decodeFormats;

	public String characterSet;

	public InactivityTimer inactivityTimer;

	public MediaPlayer mediaPlayer;

	public boolean playBeep;

	public boolean vibrate;

	public Button rightButton;

	public SurfaceView previewView;

	public Bitmap bitmap;

	public SurfaceHolder surfaceHolder;

	/**
	 * Rewinds the player after each beep, so the next start() plays the sound from the beginning
	 * again.
	 */
	public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	public static final String TAG = "CaptureActivity";

	public CaptureHistoryManager historyManager;

	/**
	 * Builds the player only once, and only while beeping is enabled. If loading the raw resource
	 * fails, mediaPlayer goes back to null and playBeepAndVibrate skips the sound.
	 */
	public final void initBeepSound() {
		// 开启蜂鸣声
		if (playBeep && mediaPlayer == null) {
			// While this screen is in front, the hardware volume keys adjust the music stream the
			// beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			// 加载声音
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.5f, 0.5f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Any failure to open the camera returns quietly with handler still null, so decoding never
	 * starts. The null check keeps repeated calls from creating a second handler.
	 */
	public final void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * The left button closes the scanner. The right button opens the scan history screen without
	 * closing this one.
	 */
	public final void initTopBar() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(YYGYContants.getResourceTxt(R.string.二维码扫描));
		Button leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setBackgroundResource(R.drawable.view_top_bar_history);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaptureActivity.this,
						CaptureHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	public final void initViews() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
	}

	/**
	 * 声音振动效果
	 */
	public final void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * Returns null while the activity is paused.
	 */
	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * The result goes into history before the empty-text check, so empty scans are recorded as
	 * well. Non-empty text is passed under the "contentStr" extra, which CaptureAnalyticalActivity
	 * reads. This activity is not finished here, so going back returns to the scanner.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		historyManager.addHistoryItem(result);
		playBeepAndVibrate();
		String qrCodeString = result.getText();
		if (qrCodeString.equals("")) {
			Toast.makeText(CaptureActivity.this,
					YYGYContants.getResourceTxt(R.string.扫描失败),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(CaptureActivity.this,
					CaptureAnalyticalActivity.class);
			intent.putExtra("contentStr", qrCodeString);
			startActivity(intent);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_capture_layout);
		initTopBar();
		initViews();
		// Must come before onResume, which calls CameraManager.get through initCamera.
		CameraManager.init(this);
		historyManager = new CaptureHistoryManager(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public void onDestroy() {
		// Stops the inactivity timer created in onCreate so it does not outlive the activity.
		inactivityTimer.shutdown();
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * The handler is quit synchronously first, so decoding has stopped before the camera driver is
	 * closed underneath it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = previewView.getHolder();
		this.surfaceHolder = surfaceHolder;
		// hasSurface is still true when resuming from a pause while the surface survived.
		// Otherwise this activity registers as the surface callback and opens the camera in
		// surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are needed for camera preview on older Android releases; newer
			// releases ignore this setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// The beep is allowed only in normal ringer mode, so silent or vibrate mode mutes it.
		// Vibration is always turned on.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	/**
	 * 调用SurfaceView创建时进行初始化设备
	 * 
	 * @param holder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated before reopening the camera.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

}
