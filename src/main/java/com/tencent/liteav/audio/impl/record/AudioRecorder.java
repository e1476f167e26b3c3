/*
 * Captures microphone audio with the platform AudioRecord and hands it to a weakly held listener
 * in fixed chunks of 1024 samples per channel. start first calls stop, then opens the recorder
 * with the requested format and source, starts recording and launches a worker thread running
 * readLoop. readLoop either reads a whole chunk at once or stitches smaller reads together through
 * remainder, and passes each chunk to deliverPcm, which applies mute and discard. stop clears
 * recording, joins the worker, then stops and releases the recorder and restores the default
 * format.
 */
package com.tencent.liteav.audio.impl.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.liteav.audio.AudioConstants;
import com.tencent.liteav.audio.AudioDefaults;
import com.tencent.liteav.audio.AudioRecordListener;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.basic.util.TXCTimeUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Class：            系统录音
 * <p>
 * Function：         使用系统的 AudioRecord 进行录音
 */
public class AudioRecorder implements AudioCapture
{
    public         static final String  TAG               = "a";
    public         int                  sampleRate        = AudioDefaults.DEFAULT_SAMPLE_RATE;
    public         int                  channels          = AudioDefaults.DEFAULT_CHANNELS;
    public         int                  bitsPerSample     = AudioDefaults.DEFAULT_BITS_PER_SAMPLE;
    public         int                  source            = AudioDefaults.DEFAULT_SOURCE;
    public         AudioRecord          audioRecord       = null;
    /**
     * When set, each chunk is zeroed before delivery.
     */
    public         boolean              mute              = false;
    /**
     * When set, chunks are still read from the device but not passed to the listener.
     */
    public         boolean              discard           = false;

    /**
     * Set true once the recorder is created and false again on open, start or read failure; stop
     * leaves it unchanged.
     */
    public         boolean              opened            = false;

    public         WeakReference<AudioRecordListener> listener;

    public Thread workerThread;

    /**
     * Sized to the platform minimum buffer; used only when that is smaller than pcmBuffer.
     */
    public byte[] readBuffer;
    /**
     * One delivery chunk. The same array is passed on every delivery and overwritten by the next
     * read, so a listener must finish with it or copy it inside the callback.
     */
    public byte[] pcmBuffer;
    /**
     * Holds bytes read but not yet delivered; pcmBuffer.length is enough because less than one
     * chunk is ever carried over.
     */
    public byte[] remainder;
    public  boolean         recording;

    public AudioRecorder()
    {

    }

    @Override
    public void start(Context context, int sampleRate, int channels, int bitsPerSample, int source, WeakReference<AudioRecordListener> listener)
    {
        // Must come before the assignments below, because stop resets these fields to their
        // defaults.
        stop();
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        // Stored before openMic so an open failure can reach the listener through notifyError.
        this.listener = listener;
        this.source = source;

        audioRecord = openMic();

        if(audioRecord == null) {
            TXCLog.e(TAG, String.format("mic find device mode failed."));
            opened = false;
            return;
        }

        this.opened = true;

        try
        {
            audioRecord.startRecording();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TXCLog.e(TAG, "mic startRecording failed.");
            notifyError(AudioConstants.ERROR_OPEN_MIC, "open mic failed when start recording!");
            opened = false;
            return;
        }

        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        });

        workerThread.setName("AudioSysRecord");
        TXCLog.i(TAG, "start audio worker thread.");
        // Set before the thread starts so the loop's first check sees it true.
        recording = true;
        workerThread.start();

    }

    //one thread will read the mic data
    private void readLoop() {

        int errCount = 0;

        int offset = 0;

        // Ends on stop, on thread interruption, or after repeated failed reads.
        while (recording && audioRecord != null && !Thread.interrupted()) {

            //error count
            if(errCount > 5) break;

            //read pcm once
            if(readBuffer.length >= pcmBuffer.length) {
                // A full read is delivered directly. A positive but short read is dropped without
                // counting as an error; six non-positive reads with no full read between them end
                // the loop.
                int readRet = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
                if(readRet != pcmBuffer.length) {
                    if(readRet <= 0) {
                        TXCLog.e(TAG, "read pcm eror, len =" + readRet);
                        errCount++;
                        continue;
                    }
                    else {
                        continue;
                    }
                }
                errCount = 0;
                deliverPcm(pcmBuffer, TXCTimeUtil.getTimeTick());
            }
            else {
                // Same read rules as above, but each full readBuffer is merged into pcmBuffer,
                // with any excess carried over in remainder.
                int readRet = audioRecord.read(readBuffer, 0, readBuffer.length);

                if(readRet != readBuffer.length) {
                    if(readRet <= 0) {
                        TXCLog.e(TAG, "read pcm eror, len =" + readRet);
                        errCount++;
                        continue;
                    }
                    else {
                        continue;
                    }
                }

                //read pcm buff twice to construct one pcm
                errCount = 0;

                // Example with pcmBuffer 2048 and readBuffer 1280 bytes: the first read goes to
                // remainder and offset becomes 1280; the second fills pcmBuffer with those 1280
                // plus 768 new bytes, the other 512 go to the start of remainder, and offset
                // becomes 512.
                if(readRet + offset >= pcmBuffer.length) {
                    if(offset > 0) {
                        // remainder must be copied out here before the leftover bytes overwrite it
                        // below.
                        System.arraycopy(remainder, 0, pcmBuffer, 0, offset);
                    }
                    System.arraycopy(readBuffer, 0, pcmBuffer, offset, pcmBuffer.length - offset);
                    int left = 0;
                    if(readRet > pcmBuffer.length - offset) {
                        left = readRet - (pcmBuffer.length - offset);
                        System.arraycopy(readBuffer, pcmBuffer.length - offset, remainder, 0, left);
                    }

                    deliverPcm(pcmBuffer, TXCTimeUtil.getTimeTick());
                    offset = left;  //set the remainder length
                }
                else {
                    System.arraycopy(readBuffer, 0, remainder, offset, readRet);
                    offset = offset + readRet;
                }
            }
        }

        // Only the error exit reports to the listener; the listener is dropped afterwards however
        // the loop ended.
        if(errCount > 5) {
            notifyError(AudioConstants.ERROR_OPEN_MIC, "open mic failed when start recording!");
            opened = false;
        }
        this.listener = null;
    }

    /**
     * 私有方法，打开 MIC
     *
     * @return AudioRecord
     */
    private AudioRecord openMic()
    {
        // Any channel count other than 1 opens as stereo, and any bit depth other than 8 as
        // 16-bit.
        int channel = channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int bits = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, bits);

        try
        {
            if (source == AudioConstants.SOURCE_MIC)
            {
                // Recorder buffer is twice the platform minimum.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, bits, minBufferSize * 2);
            }
            else if (source == AudioConstants.SOURCE_VOICE_CALL)
            {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channel, bits, minBufferSize * 2);
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        // Covers a rejected constructor argument as well as a recorder that failed to initialize;
        // either way the listener is told and null is returned.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
        {
            TXCLog.e(TAG, "initialize the mic failed.");
            notifyError(AudioConstants.ERROR_OPEN_MIC, "open mic failed when start recording!");
            opened = false;
            return null;
        }

        readBuffer = new byte[minBufferSize];

        // 1024 samples per channel: 16-bit mono gives 2048 bytes and 16-bit stereo 1024 * 16 * 2 /
        // 8 = 4096 bytes.
        pcmBuffer = new byte[1024 * bitsPerSample * channels / 8];
        remainder = new byte[pcmBuffer.length];

        String logInfo = String.format("mic open rate=%dHZ, channels=%d, bits=%d, buffer=%d/%d, state=%d", sampleRate, channels, bitsPerSample, minBufferSize, pcmBuffer.length, audioRecord.getState());
        TXCLog.i(TAG, logInfo);

        return audioRecord;
    }

    private void notifyError(int errorCode, String errorMessage)
    {
        // The listener is weakly referenced, so once it is collected errors reach no one.
        if (this.listener != null )
        {
            AudioRecordListener listener = this.listener.get();
            if( listener != null)
            {
                listener.onRecordError(errorCode, errorMessage);
            }
        }

        return;
    }

    @Override
    public void stop()
    {
        sampleRate = AudioDefaults.DEFAULT_SAMPLE_RATE;
        channels = AudioDefaults.DEFAULT_CHANNELS;
        bitsPerSample = AudioDefaults.DEFAULT_BITS_PER_SAMPLE;
        source = AudioDefaults.DEFAULT_SOURCE;

        // Clearing recording lets readLoop leave at its next check, and joining before release
        // keeps the worker from reading a released recorder.
        recording = false;

        if(workerThread != null) {
            TXCLog.i(TAG, "stop audio worker thread");
            try {
                workerThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            workerThread = null;
        }

        if (audioRecord != null)
        {
            TXCLog.i(TAG, "stop mic");
            try
            {

                // Drops any position listener before stopping and releasing; a failure here is
                // only printed, and audioRecord then stays set.
                audioRecord.setRecordPositionUpdateListener(null);
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    private void dispatchPcm(byte[] data, long timestamp)
    {
        // Same weak-reference lookup as notifyError; data goes nowhere once the listener is gone
        // or after readLoop has cleared it.
        AudioRecordListener listener1 = this.listener == null ? null : this.listener.get();
        if (listener1 != null)
        {
            listener1.onRecordPcmData(data, timestamp);
        }
    }

    private void deliverPcm(byte[] data, long timestamp)
    {
        if (this.mute)
        {
            // Zeroes pcmBuffer itself, so the muted bytes are what the listener sees.
            Arrays.fill(data, (byte) 0);
        }

        if (!this.discard)
        {
            dispatchPcm(data, timestamp);
        }
    }
}
