/*
 * Joins a MediaSource decoder, a VideoRenderer, a FrameDispatcher, an AudioProcessor and a
 * VideoWriter into one pipeline that either previews or exports an edited video. Settings such as
 * volumes, cut ranges, speed, background music path, filter, watermark and subtitles are kept in
 * fields and passed to whichever collaborator exists at the time, so they survive when stop()
 * rebuilds the renderer and drops the audio processor. Decoded samples come back through
 * onVideoFrame and onAudioFrame. In preview mode, video is drawn to the TextureView surface and
 * audio goes to the dispatcher. In export mode, video is drawn to the writer's input surface,
 * comes back through onRenderedFrame and is written, while processed audio is written directly.
 * startPreview or init chooses the mode, and stop tears the pipeline down so that either can run
 * again.
 */
package com.tencent.liteav.videoediter.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.basic.util.SdkInitializer;
import com.tencent.liteav.videoediter.audio.AudioProcessor;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as its own listener for the preview TextureView, the frame dispatcher, the renderer, the
 * source and the writer, so all their callbacks arrive in the methods below.
 */
@TargetApi(16)
public class MediaComposer implements TextureView.SurfaceTextureListener, FrameDispatcher.FrameListener, VideoRenderer.RenderListener, MediaSource.SourceListener, VideoWriter.WriteListener {

    private static final String TAG = "MediaComposer";

    static {
        // Runs the SDK initialization once, when the class loads, before any instance builds its
        // collaborators.
        SdkInitializer.initialize();
    }

    public Context context;
    public TextureView previewView;
    public Surface previewSurface;
    public FrameLayout previewContainer;
    public Surface encodeSurface;
    public VideoRenderer videoRenderer;
    public VideoWriter videoWriter;
    public MediaSource mediaSource;
    public FrameDispatcher frameDispatcher;
    public AudioProcessor audioProcessor;
    public int surfaceWidth, surfaceHeight;
    /**
     * The value -1 means "not set": initAudioProcessor only forwards volumes and cut bounds that
     * differ from -1, so a new processor keeps its own defaults for the rest.
     */
    public float videoVolume = -1;
    public float bgmVolume = -1;
    public long cutStartTime = -1;
    public long cutEndTime = -1;
    public int duration;
    public int videoFrameCount = 0;
    public int audioFrameCount = 0;
    public MediaFormat sourceFormat;
    public MediaFormat sourceAudioFormat;
    public MediaFormat audioFormat;
    /**
     * These two flags decide where samples are routed: startPreviewImpl turns preview on and
     * export off, init does the reverse, and stop clears both.
     */
    public boolean previewEnabled = true;
    public boolean exportEnabled = true;
    public ComposeListener progressListener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Bitmap waterMarkBitmap;
    public Bitmap filterBitmap;
    public List<TXVideoEditConstants.TXSubtitle> subtitles;
    public TXVideoEditConstants.TXRect waterMarkRect;
    public int renderMode;
    public String bgmPath;
    public float playbackSpeed = 1;

    public interface JoinDecodeListener {
        void onJoinDecodeCompletion();
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface ComposeListener {
        void onProgress(float progress);

        void onComplete(int result, String description);
    }

    public interface PreviewCompletionListener {
        void onPreviewCompletion();

    }

    /**
     * 预览 Surface 未就绪时每 10ms 重试一次
     */
    public Runnable startPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            if (previewSurface == null) {
                mainHandler.postDelayed(startPreviewRunnable, 10);
            } else {
                startPreviewImpl();
            }
        }
    };

    public MediaComposer(Context context) {
        this.context = context;
        mediaSource = new MediaSource();
        // Each time the source reports that it is ready, the frame dispatcher is reset.
        mediaSource.setOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                frameDispatcher.reset();
            }
        });

        mediaSource.setSourceListener(this);
        videoRenderer = new VideoRenderer(context);
        videoWriter = new VideoWriter();
        frameDispatcher = new FrameDispatcher();
    }

    /**
     * Builds a mono AAC target format from the video's audio track and, when a BGM format is
     * known, from the higher of the two sample rates. For example, video at 44100 Hz and BGM at
     * 48000 Hz gives 48000 Hz; if the current target already uses 48000 Hz, nothing is rebuilt.
     * Without BGM, the format is always rebuilt from the video's rate. The method returns early
     * when the video has no audio format.
     */
    private void initTargetAudioFormat() {
        if (sourceFormat == null) {
            return;
        }
        boolean isFormatChanged = false;
        int currentSampleRate;
        if (sourceAudioFormat == null) {
            //没有背景音
            currentSampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            isFormatChanged = true;
        } else {
            currentSampleRate = Math.max(sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), sourceAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (currentSampleRate != sampleRate) {
                TXCLog.i(TAG, "initTargetAudioFormat: sample rate change : from " + sampleRate + " to " + currentSampleRate);
                isFormatChanged = true;
            }
        }

        if (isFormatChanged) {

            // The source is paused only if it is in state 2 and resumed only if it is in state 3,
            // so the writer and processor switch formats between those two checks.
            if ((mediaSource != null && mediaSource.getState() == 2)) {
                mediaSource.pause();
            }

            // The channel count is fixed at 1, and the bit rate is copied from the video's audio
            // track only when that track declares one.
            audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, currentSampleRate, 1);
            if (sourceFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, sourceFormat.getInteger(MediaFormat.KEY_BIT_RATE));
            }

            videoWriter.setAudioFormat(audioFormat);

            // An existing processor is retargeted in place; otherwise a new one is built and
            // receives every stored setting, including this format.
            if (audioProcessor == null) {
                initAudioProcessor();
            } else {
                audioProcessor.setTargetFormat(audioFormat);
            }

            if ((mediaSource != null && mediaSource.getState() == 3)) {
                mediaSource.resume();
            }
        }
    }

    /**
     * Does nothing if a processor already exists. Otherwise it creates one and replays the stored
     * settings, skipping volumes and cut bounds still at -1 and an empty BGM path; speed is always
     * applied.
     */
    private void initAudioProcessor() {
        if (audioProcessor == null) {
            audioProcessor = new AudioProcessor();
            if (audioFormat != null) {
                audioProcessor.setTargetFormat(audioFormat);
            }

            if (videoVolume != -1) {
                audioProcessor.setVideoVolume(videoVolume);
            }
            if (bgmVolume != -1) {
                audioProcessor.setBgmVolume(bgmVolume);
            }
            if (cutStartTime != -1f && cutEndTime != -1f) {
                audioProcessor.setBgmCutRange(cutStartTime, cutEndTime);
            }
            if (!TextUtils.isEmpty(bgmPath)) {
                audioProcessor.setBgmPath(bgmPath);
            }
            audioProcessor.setSpeed(playbackSpeed);
        }
    }

    /**
     * Switches to preview. The renderer is pointed at the preview surface and its render listener
     * is cleared, so onRenderedFrame and onRenderProgress stop receiving calls. This object
     * becomes the dispatcher's listener, and the source is started with a decode target from the
     * renderer, which is told whether the source was in state 4.
     */
    private synchronized void startPreviewImpl() {
        TXCLog.d(TAG, "startPreviewImpl");
        previewEnabled = true;
        initAudioProcessor();

        frameDispatcher.setFrameListener(this);
        videoRenderer.setRenderListener((VideoRenderer.RenderListener) null);
        exportEnabled = false;
        videoRenderer.setSurface(previewSurface);
        videoRenderer.setSurfaceSize(surfaceWidth, surfaceHeight);
        videoRenderer.setMediaSource(mediaSource);
        videoRenderer.setPreviewing(previewEnabled);
        videoRenderer.start();
        int sourceState = mediaSource.getState();
        // A source in state 2 is stopped before it gets the new decode target and is started
        // again.
        if (sourceState == 2) {
            mediaSource.stop();
        }
        TXCLog.d(TAG, "startPreviewImpl status : " + sourceState);
        mediaSource.setDecodeTarget(videoRenderer.obtainDecodeTarget(sourceState == 4));
        mediaSource.setPreviewing(previewEnabled);
        mediaSource.setDecodeEnabled(true);
        mediaSource.start();
    }

    /**
     * Halts only the renderer; the source, writer and audio processor are untouched. stop()
     * performs the full teardown.
     */
    public void stopPreview() {
        if (null != videoRenderer) {
            videoRenderer.stopRender();
        }
    }

    public synchronized void resume() {
        TXCLog.d(TAG, "resume");
        mediaSource.resume();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a new Surface and records its size. The renderer is updated right
        // away only in preview mode; otherwise startPreviewImpl picks up these fields later.
        previewSurface = new Surface(surface);
        surfaceWidth = width;
        surfaceHeight = height;
        if (previewEnabled) {
            videoRenderer.setSurfaceSize(width, height);
            videoRenderer.setSurface(previewSurface);
        }
        TXCLog.i(TAG, "onSurfaceTextureAvailable: ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing the surface makes startPreview poll again. Returning false leaves releasing the
        // SurfaceTexture to the caller, as the TextureView listener contract defines.
        previewSurface = null;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only the stored size changes; the renderer sees it at the next startPreviewImpl.
        surfaceWidth = width;
        surfaceHeight = height;
        TXCLog.i(TAG, "onSurfaceTextureAvailable: ");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Creates the surface here too, in case frames arrive before an available callback has set
        // it.
        if (previewSurface == null) {
            previewSurface = new Surface(surface);
        }
    }

    public void setJoinDecodeListener(JoinDecodeListener listener) {
        mediaSource.setJoinDecodeListener(listener);
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
        if (audioProcessor != null) {
            audioProcessor.setVideoVolume(volume);
        }
    }

    public void setBgmVolume(float volume) {
        bgmVolume = volume;
        if (audioProcessor != null) {
            audioProcessor.setBgmVolume(volume);
        }
    }

    /**
     * Creates an empty file when none exists; an IOException is only printed, and the path is
     * still handed to the writer.
     */
    public void setTargetPath(String path) {
        TXCLog.d(TAG, "setTargetPath: " + path);
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoWriter.setTargetPath(path);
    }

    public synchronized void pause() {
        TXCLog.d(TAG, "pause");
        mediaSource.pause();
    }

    public void setLoopPlayback(boolean loop) {
        mediaSource.setLoop(loop);
    }

    /**
     * 设置播放速度
     *
     * @param speedLevel 速度
     */
    public void setPlaybackSpeed(float speedLevel) {

        // Kept in a field so that initAudioProcessor and the renderer rebuilt in stop() apply the
        // same speed again.
        playbackSpeed = speedLevel;

        mediaSource.setSpeed(speedLevel);
        videoWriter.setSpeed(speedLevel);

        if (null != audioProcessor) {
            audioProcessor.setSpeed(speedLevel);
        }
        if (null != videoRenderer) {
            videoRenderer.setSpeed(playbackSpeed);
        }
    }

    /**
     * A negative result from addSource is returned unchanged. Otherwise the writer gets the
     * source's video format, the source's audio format becomes the base for the audio target, and
     * 0 is returned.
     */
    public int setVideoPath(String path) throws IOException {
        TXCLog.d(TAG, "setVideoPath: " + path);
        int ret = mediaSource.addSource(path);
        if (ret < 0) {
            return ret;
        }
        MediaFormat videoFormat = mediaSource.getVideoFormat();
        if (videoFormat != null) {
            videoWriter.setVideoFormat(videoFormat);
        }

        sourceFormat = mediaSource.getAudioFormat();
        Log.i(TAG, "setVideoPath: max video AudioFormat = " + sourceFormat);
        initTargetAudioFormat();

        return 0;
    }

    /**
     * Adds a further source; its result is ignored, and neither the writer nor the audio formats
     * are updated.
     */
    public void addSourcePath(String path) throws IOException {
        TXCLog.d(TAG, "addSourcePath: " + path);
        mediaSource.addSource(path);
    }

    /**
     * Switches to export. The writer is started before its input surface is read, so the renderer
     * can draw straight into the encoder at the writer's width and height. With this object as
     * render listener, rendered frames reach onRenderedFrame and progress reaches
     * onRenderProgress.
     */
    public synchronized void init() {
        TXCLog.d(TAG, "init");
        previewEnabled = false;
        initAudioProcessor();

        duration = mediaSource.getDuration();
        videoWriter.setSourceDuration(duration);
        videoWriter.setWriteListener(this);
        videoWriter.start();
        encodeSurface = videoWriter.getInputSurface();

        videoRenderer.setRenderListener(this);
        exportEnabled = true;
        videoRenderer.setSurface(encodeSurface);
        videoRenderer.setSurfaceSize(videoWriter.getWidth(), videoWriter.getHeight());
        videoRenderer.setMediaSource(mediaSource);
        videoRenderer.setPreviewing(previewEnabled);
        videoRenderer.start();

        int sourceState = mediaSource.getState();
        TXCLog.d(TAG, "init status : " + sourceState);
        mediaSource.setDecodeTarget(videoRenderer.obtainDecodeTarget(sourceState == 4));
        mediaSource.setPreviewing(previewEnabled);
        mediaSource.setDecodeEnabled(true);
        mediaSource.start();
    }

    /**
     * Subtitles are read from the old renderer before it is released and are restored into a new
     * renderer, together with the filter, watermark, render mode and speed. The writer's listener
     * is detached before it stops, so this stop reports no onComplete. The audio processor is
     * released and cleared, so the next mode builds a new one from the stored settings.
     */
    synchronized public void stop() {
        TXCLog.d(TAG, "MediaComposer stop");

        List<TXVideoEditConstants.TXSubtitle> subtitles = videoRenderer.getSubtitles();
        videoWriter.setWriteListener((VideoWriter.WriteListener) null);
        videoWriter.stop();
        mainHandler.removeCallbacks(startPreviewRunnable);

        if (previewEnabled) {
            previewEnabled = false;
        }
        if (exportEnabled) {
            exportEnabled = false;
        }

        mediaSource.stop();
        frameDispatcher.setFrameListener((FrameDispatcher.FrameListener) null);
        frameDispatcher.reset();
        videoRenderer.release();
        videoRenderer.setRenderCallback((com.tencent.liteav.videoediter.helper.render.RenderCallback) null);
        videoRenderer = new VideoRenderer(context);
        videoRenderer.setFilter(filterBitmap);
        videoRenderer.setWaterMark(waterMarkBitmap, waterMarkRect);
        videoRenderer.restoreSubtitles(subtitles);
        videoRenderer.setRenderMode(renderMode);
        videoRenderer.setSpeed(playbackSpeed);
        if (audioProcessor != null) {
            audioProcessor.release();
            audioProcessor = null;
        }

    }

    /**
     * Resets the cut range when the path changes from one path to a different one, or becomes
     * null; it keeps the range when no BGM was set before, so a setCutRange called before the
     * first BGM survives. The BGM format is only refreshed when a processor exists. The
     * processor's result (or 0 without a processor) is returned, and the target audio format is
     * recomputed only when that result is 0.
     */
    public int setBgmPath(String path) {
        if (path != null && bgmPath != null && !bgmPath.equals(path)) {
            cutStartTime = -1;
            cutEndTime = -1;
        } else if (path == null) {
            cutStartTime = -1;
            cutEndTime = -1;
        }

        sourceAudioFormat = null;
        bgmPath = path;
        int ret = 0;
        if (audioProcessor != null) {
            if (cutStartTime != -1 && cutEndTime != -1) {
                audioProcessor.setBgmCutRange(cutStartTime, cutEndTime);
            }

            ret = audioProcessor.setBgmPath(bgmPath);
            sourceAudioFormat = audioProcessor.getBgmFormat();
        }
        if (ret == 0) {
            initTargetAudioFormat();
        }
        return ret;
    }

    /**
     * 设置当前的预览类型
     *
     * @param previewType
     */
    public void setCurrentType(int previewType) {
        TXCLog.d(TAG, "setCurrentType: " + previewType);
        mediaSource.setCurrentType(previewType);
    }

    /**
     * Restarts the source without reconfiguring the renderer or the writer.
     */
    synchronized public void start() {
        TXCLog.d(TAG, "start");
        mediaSource.start();
    }

    /**
     * In preview, every sample is rendered, including one flagged end of stream. In export, the
     * end-of-stream sample stops the writer instead of being rendered, and videoFrameCount counts
     * both kinds.
     */
    @Override
    public void onVideoFrame(final MediaSample sample) {
        if (previewEnabled) {
            videoRenderer.renderFrame(sample);
        }

        if (exportEnabled) {
            videoFrameCount++;
            if ((sample.getFlags() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                TXCLog.d(TAG, "newVideoFrameAvailable VideoSourceWriter stop");
                videoWriter.stop();
            } else {
                videoRenderer.renderFrame(sample);
            }
        }
    }

    /**
     * 音频帧经处理后分发给预览播放和写文件
     *
     * @param sample
     */
    @Override
    public void onAudioFrame(MediaSample sample) {
        // A null result from the processor drops the sample. On IllegalArgumentException, the
        // processor is rebuilt from the stored settings and the sample is processed once more; a
        // second exception propagates to the caller. The end-of-stream check reads the incoming
        // sample's flags, not those of the processed sample.
        MediaSample newSample = sample;
        if (audioProcessor != null) {
            try {
                newSample = audioProcessor.process(sample);
            } catch (IllegalArgumentException e) {
                /*
                try again
                 */
                audioProcessor = null;
                initAudioProcessor();
                newSample = audioProcessor.process(sample);
            }

            if (newSample == null) {
                return;
            }
        }

        if (previewEnabled) {
            frameDispatcher.dispatchFrame(newSample);
        }

        if (exportEnabled) {
            audioFrameCount++;
            if ((sample.getFlags() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                TXCLog.d(TAG, "newAudioFrameAvailable VideoSourceWriter stop");
                videoWriter.stop();
            } else {
                videoWriter.writeAudioSample(newSample);
            }
        }
    }

    /**
     * Sets the BGM cut range in microseconds. The range is stored for processors created later and
     * used by setBgmPath, and it is separate from the video cut in setCutRangeMillis.
     */
    public void setCutRange(long startUs, long endUs) {
        cutStartTime = startUs;
        cutEndTime = endUs;
        if (audioProcessor != null) {
            audioProcessor.setBgmCutRange(startUs, endUs);
        }
    }

    public void setPreviewCompletionListener(PreviewCompletionListener previewCompletionListener) {
        mediaSource.setPreviewCompletionListener(previewCompletionListener);
    }

    public void setProgressListener(ComposeListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setDuration(long durationTimeUS) {
        TXCLog.d(TAG, "setDuration: " + durationTimeUS);
        videoWriter.setDuration(durationTimeUS);
    }

    @Override
    public void onSourceState(int state) {
        // Decoding stays enabled for source states up to 5 and is disabled above that.
        mediaSource.setDecodeEnabled(state <= 5);
    }

    public void setFilter(Bitmap image) {
        TXCLog.d(TAG, "setFilter: " + image);
        filterBitmap = image;
        videoRenderer.setFilter(filterBitmap);
    }

    /**
     * Converts milliseconds to microseconds for the source's video cut; for example, 1500 ms to
     * 4000 ms becomes 1500000 to 4000000 us.
     */
    public void setCutRangeMillis(long startTimeMS, long endTimeMS) {
        long startTimeUS = startTimeMS * 1000;
        long endTimeUS = endTimeMS * 1000;
        TXCLog.d(TAG, "setCutFromTime startTime=" + startTimeUS + ",endTime=" + endTimeUS);
        mediaSource.setCutRange(startTimeUS, endTimeUS);
    }

    @Override
    public void onRenderedFrame(MediaSample sample) {
        // Only init registers this object as render listener, so in practice these are export
        // frames going to the writer.
        if (!previewEnabled) {  //非预览状态，直接写文件
            videoWriter.writeVideoSample(sample);
        }
    }

    @Override
    public void onRenderProgress(float progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    /**
     * Stored so that stop() can apply the same watermark and rectangle to the renderer it
     * rebuilds.
     */
    public void setWaterMark(Bitmap image, TXVideoEditConstants.TXRect rect) {
        TXCLog.d(TAG, "setWaterMark: " + image);
        waterMarkBitmap = image;
        waterMarkRect = rect;
        videoRenderer.setWaterMark(waterMarkBitmap, rect);
    }

    /**
     * stop() restores subtitles from the old renderer's list rather than from this field.
     */
    public void setSubtitles(List<TXVideoEditConstants.TXSubtitle> subtitleList) {
        TXCLog.d(TAG, "setSubtitleList: " + subtitleList);
        subtitles = subtitleList;
        videoRenderer.setSubtitleList(subtitles);
    }

    public void setVideoCompressed(int resolution) {
        TXCLog.d(TAG, "setVideoCompressed: " + resolution);
        videoWriter.setVideoCompressed(resolution);
    }

    /**
     * 开始预览
     */
    public synchronized void startPreview() {
        TXCLog.d(TAG, "startPreview");
        if (previewSurface == null) {/** 如果没有设置预览View,那么需要延时执行*/
            mainHandler.postDelayed(startPreviewRunnable, 10);
        } else {
            startPreviewImpl();
        }
    }

    /**
     * 设置 预览的View
     * 同时需要需要为其添加 SurfaceTextureLister
     *
     * @param previewParam
     */
    public void setPreviewParam(TXVideoEditConstants.TXPreviewParam previewParam) {
        // Clears the previous container, then adds a new TextureView on each call, with this
        // object as its listener so surface callbacks set previewSurface. The render mode is
        // stored for the renderer rebuilt in stop().
        if (previewContainer != null) {
            previewContainer.removeAllViews();
        }
        previewContainer = previewParam.videoView;
        previewView = new TextureView(context);
        previewView.setSurfaceTextureListener(this);

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewView.setLayoutParams(layoutParams);
        previewContainer.addView(previewView);
        renderMode = previewParam.renderMode;
        videoRenderer.setRenderMode(renderMode);
    }

    public void setPreviewListener(TXVideoEditer.TXVideoPreviewListener listener) {
        mediaSource.setPreviewListener(listener);
    }

    /**
     * Forwards the writer's final result code and message to progressListener, if one is set.
     */
    @Override
    public void onWriteComplete(int result, String description) {
        TXCLog.d(TAG, "onWriteComplete. errcode = " + result + ", errmsg = " + description);
        if (progressListener != null) {
            progressListener.onComplete(result, description);
        }
    }

}
