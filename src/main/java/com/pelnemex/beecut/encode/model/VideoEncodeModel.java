/*
 * Holds one frame for encoding: source path, presentation time in microseconds, an int file type,
 * an optional data length and a ByteBuffer payload. Neither constructor sets the payload, so
 * getData returns null until setData is called. The first constructor leaves dataLength at 0.
 */
package com.pelnemex.beecut.encode.model;

import java.nio.ByteBuffer;

public class VideoEncodeModel {
    private long presentationTimeUs;
    private ByteBuffer data;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Starts as true for every new instance; only setFirst changes it.
     */
    private boolean isFirst = true;//表示是第一帧
    private int fileType;
    private String path;
    /**
     * Set only by the four-argument constructor or setDataLength; otherwise it stays 0.
     */
    private long dataLength;

    public VideoEncodeModel(String path, long presentationTimeUs, int fileType) {
        this.presentationTimeUs = presentationTimeUs;
        this.fileType = fileType;
        this.path = path;
    }

    public VideoEncodeModel(String path, long presentationTimeUs, int fileType, long dataLength) {
        this.presentationTimeUs = presentationTimeUs;
        this.fileType = fileType;
        this.path = path;
        this.dataLength = dataLength;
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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }
}
