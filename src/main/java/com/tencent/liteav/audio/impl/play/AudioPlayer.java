/*
 * Buffers PCM frames handed in by writePcm in a blocking queue and plays them on a dedicated
 * thread through a streaming AudioTrack. configure must run first, because startPlayback does
 * nothing until it sets enabled. writePcm derives queue watermarks from the first frame's duration
 * and drops old frames when the queue grows too long. The play thread polls the queue, applies
 * mute and a fade-in, and writes each frame to the track. stopPlayback flags the thread to exit,
 * after which that thread clears the queue, resets the watermarks and releases the track; a later
 * start waits for it before building a new track.
 */
package com.tencent.liteav.audio.impl.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.tencent.liteav.basic.log.TXCLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioPlayer {

    public static final String TAG = "a";
    public int highWaterMark = 0;//水位线高，超过该值需要丢弃一些帧
    public int lowWaterMark  = 0;//水位线低，丢帧时丢到该值为止

    /**
     * Shared between callers of writePcm and the play thread; the play thread skips frames whose
     * data is null or empty.
     */
    public LinkedBlockingQueue<PcmFrame> frameQueue = new LinkedBlockingQueue<PcmFrame>();
    public boolean playing = true;//是否播放的开关

    public int sampleRate        = 8000;
    public int channels          = 1;
    public int bitsPerSample     = 16;

    /**
     * Duration in ms of the first frame after a reset, used only to set the watermarks;
     * stopPlayback sets it back to zero.
     */
    public int frameDurationMs = 0;

    public boolean mute = false;

    public Thread playThread;

    /**
     * Thread started by the previous startPlayback call, kept so the next play thread can join it
     * before touching audioTrack.
     */
    private Thread lastPlayThread;

    /**
     * Keeps a reference to the caller's array, not a copy, so mute and fade-in later change that
     * array in place.
     */
    public class PcmFrame {
        public byte[] data;       // real pcm data
        public long   timestamp;  // pts of pcm frame, millisecond is the unit

        public PcmFrame(byte[] data, long timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }
    }

    public AudioPlayer(AudioPlayCallback callback) {
        this.callback = callback;
    }

    //configurate the player according sample rate, channles and bits
    public void configure(int sampleRate, int channels, int bitsPerSample){
        // Only records the format; the AudioTrack is built from these values when a play thread
        // starts, so changes made during playback apply at the next start.
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        enabled = true;
    }

    public void disable() {
        // Blocks later startPlayback calls; a thread already running keeps playing.
        enabled = false;
    }

    //write pcm data to the playing buffer or queue
    public void writePcm(final byte[] pcmData, long timestamp){
        synchronized (this) {
            // Recomputed only while both are zero, that is on the first write after construction
            // or after a play thread has reset them on exit.
            if(highWaterMark == 0 && lowWaterMark == 0){
                //update
                // 将pcmData的长度换算为毫秒，据此计算水位线
                if (pcmData.length > 0 && channels != 0 && sampleRate != 0){
                    // Converts bytes to ms assuming 2 bytes per sample: mono 8000 Hz with a
                    // 320-byte frame gives 500 * 320 / 8000 = 20 ms, so highWaterMark = 350 / 20 =
                    // 17 and lowWaterMark = 200 / 20 = 10 frames.
                    frameDurationMs = (int)(1000 / channels / 2) * pcmData.length / sampleRate;
                    // A frame shorter than 1 ms gives 0 here and leaves both watermarks at zero,
                    // so any queued frame is dropped before each add.
                    if (frameDurationMs != 0) {
                        highWaterMark = 350 / frameDurationMs;
                        lowWaterMark = 200 / frameDurationMs;
                    }
                }
            }

            // With the 20 ms example, once more than 17 frames wait, the queue is cut to 10 before
            // the new frame goes in.
            if(this.frameQueue.size() > highWaterMark){
                dropOldestFrames();
            }

            this.frameQueue.add(new PcmFrame(pcmData, timestamp));
        }
    }

    /**
     * Removes from the head, where the oldest frames are, until at most lowWaterMark entries
     * remain, then logs how many were removed.
     */
    private void dropOldestFrames(){
        int dropCount = 0;
        while(this.frameQueue.size() > lowWaterMark ){
            frameQueue.poll();
            dropCount++;
        }

        TXCLog.i(TAG, "drop audio item:" + dropCount +
                ", queue size:" + frameQueue.size());
    }

    public void setMuted(boolean mute) {
        this.mute = mute;
    }

    public long getQueueSize() {
        return frameQueue.size();
    }

    public AudioTrack audioTrack = null;    //audio track
    public boolean              enabled       = false;   //是否已配置
    public int          bufferedBytes  = 0;
    public long         playbackOffset = 0;
    public AudioPlayCallback callback       = null;


    /**
     * 该线程用于从缓冲队列中取出音频，然后进行音量渐入处理后播放
     */
    public void startPlayback(){
        // Requires configure; a call made while playThread is set is ignored.
        if(enabled == false) return;

        if (playThread == null) {
            playing = true;
            // Captured for the new thread to join, because both threads use the shared audioTrack
            // field and the old thread releases and nulls it on exit.
            final Thread previousThread = lastPlayThread;
            playThread = new Thread("RTMP_AUDIO_PLAY") {
                @Override
                public void run() {
                    if (previousThread != null) {
                        try {
                            previousThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (audioTrack == null) {
                        try {
                            int channel = channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
                            int bits = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
                            // The platform minimum buffer for the format; its byte size is kept in
                            // bufferedBytes for the ms conversions below.
                            bufferedBytes = AudioTrack.getMinBufferSize(sampleRate, channel, bits);
                            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, bits, bufferedBytes, AudioTrack.MODE_STREAM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    //播放开始阶段对音量做渐入处理
                    int percentage = 100;//采样值的除数，从100逐渐下降
                    int cycleCount = 0;//已做渐入处理的音频时长累计
                    int pcmPositionInFrame = 0;//队列中剩余的帧数

                    try {
                        audioTrack.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                        audioTrack.release();
                        audioTrack = null;
                        if (playThread == this) playThread = null;
                        return;
                    }
                    // Ends when stopPlayback clears playing or replaces playThread; the 20 ms poll
                    // timeout bounds how long the loop can wait before rechecking.
                    while (playing && playThread == this) {
                        PcmFrame frame = null;
                        // Asks the owner for more audio on every pass, whether or not a frame
                        // arrives.
                        if (callback != null) {
                            callback.OnAudioNeedRender();
                        }

                        synchronized (this) {
                            try {
                                frame = frameQueue.poll(20, TimeUnit.MILLISECONDS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            //读取队列中剩余的帧数
                            pcmPositionInFrame = frameQueue.size();
                        }

                        if (frame != null && frame.data != null && frame.data.length > 0) {
                            //get frame from queue successfully, so playing the frame
                            //处理静音，有mute标识，即为静音状态
                            if(mute) Arrays.fill(frame.data, (byte)0);

                            // Fade-in over roughly the first 800 ms: each 16-bit little-endian
                            // sample is divided by percentage, which then shrinks with the audio
                            // played. At 8000 Hz (16 bytes per ms), a 320-byte frame is divided by
                            // 100, cycleCount becomes 20 and percentage 100 * 780 / 800 = 97; the
                            // next frame gives 97 * 760 / 800 = 92.
                            if (percentage != 0 && cycleCount < 800) {
                                ShortBuffer shorts = ByteBuffer.wrap(frame.data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                                short[] shortBuffer = new short[frame.data.length / 2];
                                shorts.get(shortBuffer);
                                for (int i = 0; i < shortBuffer.length; i++) {
                                    shortBuffer[i] /= percentage;
                                }

                                ByteBuffer.wrap(frame.data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortBuffer);
                                cycleCount += (frame.data.length / (sampleRate * 2 / 1000));
                                percentage = percentage * (800 - cycleCount) / 800;//除数逐渐向0过渡
                            }


                            // In stream mode this write blocks until the track accepts the bytes,
                            // which paces the loop.
                            audioTrack.write(frame.data, 0, frame.data.length);

                            //pts here = ( 1000 / channel / 2 ) * ( pcm length  + track buffer length ) / frequency
                            //pcm time     (1000/ channels/ 16 bit depth) * pcm length / sample frequency,we assume the bit depth s 16
                            //audio track time compute the same way
                            long currentPts = 1000L / channels / 2L * (pcmPositionInFrame * frame.data.length + bufferedBytes) / sampleRate;

                            if (playbackOffset == 0) {
                                // Set once per session to the track buffer's duration in ms, using
                                // the same 2-bytes-per-sample formula; stopPlayback zeroes it.
                                playbackOffset = 1000L / channels / 2L * bufferedBytes / sampleRate;
                            }
                        }
                    }

                    // Emptying the queue and zeroing the watermarks makes the next session
                    // recompute them from its own first frame.
                    synchronized (this) {
                        frameQueue.clear();
                        highWaterMark = 0;
                        lowWaterMark = 0;
                    }
                    try {
                        // Releasing and nulling the track lets the next play thread, which joins
                        // this one first, build a fresh track.
                        audioTrack.pause();
                        audioTrack.flush();
                        audioTrack.stop();
                        audioTrack.release();
                        audioTrack = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            lastPlayThread = playThread;
            playThread.start();
        }
    }

    //停止播放
    public void stopPlayback(){
        if (playThread != null) {
            // Clearing playing and playThread both end the loop; a placeholder frame goes only
            // into an empty queue so a waiting poll returns at once. Nothing here waits for the
            // thread; the next startPlayback joins it instead.
            playing = false;
            synchronized (this) {
                if (frameQueue.size() == 0) {
                    frameQueue.add(new PcmFrame(null, 0));
                }
            }
            playbackOffset = 0;
            playThread = null;
        }
        // Cleared even when no thread is running.
        frameDurationMs = 0;
    }
}
