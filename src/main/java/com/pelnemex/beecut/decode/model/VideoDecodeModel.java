/*
 * Mutable holder pairing one buffer of media data with its presentation time and the cut start
 * time, both named in microseconds; each getter and setter reads or replaces one field.
 */
package com.pelnemex.beecut.decode.model;

import java.nio.ByteBuffer;

public class VideoDecodeModel {
    private ByteBuffer data;
    private long presentationTimeUs;

    //媒体文件剪切的开始(微秒)
    private long startTimeUs;


    /**
     * Keeps the caller's ByteBuffer object itself, so later changes the caller makes to its
     * contents, position or limit are seen through getData.
     */
    public VideoDecodeModel(ByteBuffer data, long presentationTimeUs, long startTimeUs) {
        this.data = data;
        this.presentationTimeUs = presentationTimeUs;
        this.startTimeUs = startTimeUs;
    }

    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }

    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    public void setPresentationTimeUs(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }


}
