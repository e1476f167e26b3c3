/*
 * Holds one media sample: a data buffer and a MediaCodec.BufferInfo carrying size, presentation
 * time and flags, together with a source path, a track index, an id and seven extra integers. The
 * size, time and flag accessors read and write the BufferInfo rather than fields of their own.
 * MediaComposer calls getFlags to spot end-of-stream samples when it routes video and audio to the
 * renderer, the dispatcher and the writer.
 */
package com.tencent.liteav.videoediter.helper;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * 媒体帧（采样）数据
 */
@TargetApi(16)
public class MediaSample {
    public String path; // 文件路径
    public ByteBuffer buffer; // 帧的数据
    public int trackIndex; // 数据类型
    public MediaCodec.BufferInfo bufferInfo;// 媒体帧的附加信息
    public int sampleId; // 数据id
    public int extraInt1; // 扩展字段
    public int extraInt2; // 扩展字段
    public int extraInt3; // 扩展字段
    public int extraInt4;
    public int extraInt5;
    public int extraInt6;
    public int extraInt7;
    /**
     * Starts with an empty BufferInfo, so the size, time and flag accessors can be used at once;
     * the buffer and path stay null.
     */
    public MediaSample() {
        bufferInfo = new MediaCodec.BufferInfo();
    }
    /**
     * Fills size, time and flags into a new BufferInfo, whose offset keeps its default; the path
     * stays null.
     */
    public MediaSample(ByteBuffer buffer, int size, long pts, int trackIndex, int flags, int sampleID) {
        this.buffer = buffer;
        sampleId = sampleID;
        bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.flags = flags;
        bufferInfo.presentationTimeUs = pts;
        this.trackIndex = trackIndex;
        bufferInfo.size = size;
    }
    /**
     * Keeps the caller's BufferInfo object itself, so later setSize, setFlags or
     * setPresentationTimeUs calls also change that caller's instance; the track index and id stay
     * 0.
     */
    public MediaSample(String path, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.path = path;
        this.buffer = buffer;
        this.bufferInfo = bufferInfo;
    }
    @Override
    public String toString() {
        return "";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Writes into the shared BufferInfo, so anyone else holding that BufferInfo sees the new time
     * too.
     */
    public void setPresentationTimeUs(long presentationTimeUs) {
        bufferInfo.presentationTimeUs = presentationTimeUs;
    }

    public void setSize(int size) {
        bufferInfo.size = size;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public long getPresentationTimeUs() {
        return bufferInfo.presentationTimeUs;
    }

    public int getSize() {
        return bufferInfo.size;
    }

    public int getFlags() {
        return bufferInfo.flags;
    }

    public String getPath() {
        return path;
    }


    public void setFlags(int flags) {
        bufferInfo.flags = flags;
    }

    public void setSampleId(int sampleId) {
        this.sampleId = sampleId;
    }

    public int getExtraInt1() {
        return extraInt1;
    }

    public int getExtraInt2() {
        return extraInt2;
    }

    public int getExtraInt3() {
        return extraInt3;
    }

    public int getExtraInt4() {
        return extraInt4;
    }

    public int getExtraInt5() {
        return extraInt5;
    }

    public int getExtraInt6() {
        return extraInt6;
    }

    public int getExtraInt7() {
        return extraInt7;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    public void setExtraInt1(int extraInt1) { this.extraInt1 = extraInt1; }

    public void setExtraInt2(int extraInt2) { this.extraInt2 = extraInt2; }

    public void setExtraInt3(int extraInt3) { this.extraInt3 = extraInt3; }

    public void setExtraInt4(int extraInt4) { this.extraInt4 = extraInt4; }

    public void setExtraInt5(int extraInt5) { this.extraInt5 = extraInt5; }

    public void setExtraInt6(int extraInt6) { this.extraInt6 = extraInt6; }

    public void setExtraInt7(int extraInt7) { this.extraInt7 = extraInt7; }
}
