/*
 * Exercises the bundled LiteAV audio player, recorder and video metadata reader, and the JCore
 * logging call, through Robolectric's shadows. Test input and output go through those shadows:
 * ShadowAudioRecord supplies the mic bytes, ShadowAudioTrack reports what the player wrote, and
 * ShadowMediaMetadataRetriever answers keys per path. The Ear listener collects what the recorder
 * delivers from its own thread, so the tests poll it with waitFor. The @After method resets the
 * static mic source and JConstants flags that these tests change.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import cn.jiguang.internal.JConstants;
import cn.jiguang.z.a;

import com.tencent.liteav.audio.AudioConstants;
import com.tencent.liteav.audio.AudioRecordListener;
import com.tencent.liteav.audio.impl.play.AudioPlayer;
import com.tencent.liteav.audio.impl.record.AudioRecorder;
import com.tencent.liteav.videoediter.helper.VideoMetadataRetriever;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The bundled LiteAV audio player, recorder and metadata reader, and JCore's log gate. */
@RunWith(RobolectricTestRunner.class)
public class BundledSdkTest extends AppTestSupport {

	/** What a caller of the recorder hears: its first frames (copied) and its errors. */
	static class Ear implements AudioRecordListener {
		/**
		 * Synchronized because the recorder calls back off the test thread while waitFor polls the
		 * sizes. Only the first three frames are kept, each cloned so the recorder can reuse its
		 * array without changing them.
		 */
		final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
		final List<Integer> errors = Collections.synchronizedList(new ArrayList<Integer>());

		public void onRecordError(int errorCode, String errorMessage) {
			errors.add(errorCode);
		}

		public void onRecordPcmData(byte[] data, long timestamp) {
			if (frames.size() < 3) {
				frames.add(data.clone());
			}
		}
	}

	@After
	public void quiet() {
		// Resets static state: the mic source and the two debug flags would otherwise leak into
		// later tests in the same process.
		ShadowAudioRecord.clearSource();
		JConstants.DEBUG_MODE = false;
		JConstants.INTERNAL_USE = false;
	}

	/** 16-bit little-endian mono PCM, every sample the same. */
	private static byte[] pcm(int samples, short value) {
		// Two bytes per sample, so pcm(160, 1) gives 320 bytes, which is 20 ms at 8 kHz mono
		// 16-bit.
		ByteBuffer buffer = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		while (buffer.hasRemaining()) {
			buffer.putShort(value);
		}
		return buffer.array();
	}

	/** 20 ms frames: past 17 waiting frames the oldest go, down to 10, before the new one joins. */
	@Test
	public void audioPlayerDropsOldestFramesPastHighWaterMark() {
		AudioPlayer player = new AudioPlayer(null);
		player.configure(8000, 1, 16);
		for (int i = 0; i < 18; i++) {
			// Frames are stamped 0, 20, up to 340 ms; these eighteen fit without any trimming.
			player.writePcm(pcm(160, (short) 1), i * 20);
		}
		assertEquals(18, player.getQueueSize());
		// The nineteenth write first trims the eighteen to the ten newest, stamped 160 to 340,
		// then adds 360. That leaves 11, with 160 at the head.
		player.writePcm(pcm(160, (short) 1), 360);
		assertEquals(11, player.getQueueSize());
		assertEquals(160, player.frameQueue.peek().timestamp);
	}

	/** 100 ms frames reach the AudioTrack fading in: the first at 1/100 of its level, then 1/87, 1/65. */
	@Test
	public void audioPlayerFadesInOnTheAudioTrack() {
		final List<byte[]> heard = Collections.synchronizedList(new ArrayList<byte[]>());
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				heard.add(data.clone());
			}
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		final AudioPlayer player = new AudioPlayer(null);
		player.configure(8000, 1, 16);
		for (int i = 0; i < 3; i++) {
			// 800 samples at level 10000 make 100 ms per frame at 8 kHz. All three frames are
			// queued before playback starts.
			player.writePcm(pcm(800, (short) 10000), i * 100);
		}
		player.startPlayback();
		waitFor(new Condition() {
			public boolean met() {
				return heard.size() == 3;
			}
		});
		short[] levels = new short[3];
		for (int i = 0; i < 3; i++) {
			// Reads sample 798 of each written buffer, at byte offset 1596. With 10000 divided by
			// 100, 87 and 65 and truncated, the values are 100, 114 and 153.
			levels[i] = ByteBuffer.wrap(heard.get(i)).order(ByteOrder.LITTLE_ENDIAN).getShort(798 * 2);
		}
		assertEquals("[100, 114, 153]", Arrays.toString(levels));
		// Waits for audioTrack to become null so the player has released its track before the
		// listener is removed.
		player.stopPlayback();
		waitFor(new Condition() {
			public boolean met() {
				return player.audioTrack == null;
			}
		});
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	/** Stereo at 8 kHz the mic gives 4000 bytes a read: the caller gets whole 4096-byte frames of them, in order. */
	@Test
	public void audioRecorderJoinsReadsIntoFrames() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int next;

			// Fills each read with a running byte counter, so any lost, repeated or reordered byte
			// breaks the checks below.
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = (byte) next++;
				}
				return size;
			}
		});
		final Ear ear = new Ear();
		AudioRecorder recorder = new AudioRecorder();
		recorder.start(RuntimeEnvironment.getApplication(), 8000, 2, 16, AudioConstants.SOURCE_MIC, new WeakReference<AudioRecordListener>(ear));
		waitFor(new Condition() {
			public boolean met() {
				return ear.frames.size() == 3;
			}
		});
		recorder.stop();
		// Each read is 4000 bytes, so frame 0 is the first read plus 96 bytes of the second. Byte
		// i of frame k must equal the counter value k * 4096 + i, cast to a byte.
		assertEquals(4000, recorder.readBuffer.length);
		for (int k = 0; k < 3; k++) {
			for (int i = 0; i < 4096; i++) {
				assertEquals((byte) (k * 4096 + i), ear.frames.get(k)[i]);
			}
		}
		assertTrue(ear.errors.isEmpty());
	}

	/** A source the recorder does not know, and a mic whose reads keep failing, both end in ERROR_OPEN_MIC. */
	@Test
	public void audioRecorderReportsMicErrors() {
		final Ear ear = new Ear();
		AudioRecorder recorder = new AudioRecorder();
		// Source 9 is rejected before start returns: the error is already recorded when start
		// comes back, and the recorder stays closed.
		recorder.start(RuntimeEnvironment.getApplication(), 8000, 1, 16, 9, new WeakReference<AudioRecordListener>(ear));
		assertEquals(Arrays.asList(AudioConstants.ERROR_OPEN_MIC), ear.errors);
		assertFalse(recorder.opened);

		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Every read now fails, so the error arrives later from the recording side. The
				// test waits for the second error, then checks that no frame was delivered.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		recorder.start(RuntimeEnvironment.getApplication(), 8000, 1, 16, AudioConstants.SOURCE_MIC, new WeakReference<AudioRecordListener>(ear));
		waitFor(new Condition() {
			public boolean met() {
				return ear.errors.size() == 2;
			}
		});
		recorder.stop();
		assertEquals(AudioConstants.ERROR_OPEN_MIC, (int) ear.errors.get(1));
		assertFalse(recorder.opened);
		assertTrue(ear.frames.isEmpty());
	}

	/** A video without a width in its metadata reads as width 0, the rest as stored. */
	@Test
	public void videoMetadataMissingValueReadsAsZero() {
		String path = "/sdcard/clip.mp4";
		// Height and duration are stored but width is not, so the width getter falls back to 0
		// while the others parse the stored strings.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		VideoMetadataRetriever retriever = new VideoMetadataRetriever();
		retriever.setDataSource(path);
		assertEquals(0, retriever.getWidth());
		assertEquals(720, retriever.getHeight());
		assertEquals(5000, retriever.getDuration());
	}

	/** JCore's log gate: without debug mode only warnings and errors; its own lines only as errors. */
	@Test
	public void jcoreLogGate() {
		ShadowLog.clear();
		// The levels are Log priorities 4, 5, 6 and 3. With debug off, the info line is dropped
		// and the warning kept; of the two calls passing true, only the error level is logged.
		a.a("T", "m", false, 4, "info");
		a.a("T", "m", false, 5, "warn");
		a.a("T", "m", true, 5, "own warn");
		a.a("T", "m", true, 6, "own error");
		// Debug mode lets the debug line through. Output goes under the tag prefixed with
		// JIGUANG-, and each message is prefixed with the bracketed second argument.
		JConstants.DEBUG_MODE = true;
		a.a("T", "m", false, 3, "debug");
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-T")) {
			lines.add(item.type + " " + item.msg);
		}
		assertEquals(Arrays.asList(Log.WARN + " [m] warn", Log.ERROR + " [m] own error", Log.DEBUG + " [m] debug"), lines);
	}
}
