/*
 * Groups the state kept for one opened video: its handle, the time of the latest decoded frame,
 * the largest size asked for, the size the frame came out at, and the frame bytes. It only stores
 * values, and nothing here ties width and height to outWidth and outHeight or to the buffer's
 * capacity.
 */
package com.pelnemex.beecut.model;

import java.nio.ByteBuffer;

/**
 * 打开的视频文件的解码缓存: 句柄及最近一帧的RGBA数据
 */
public class VideoTempModel {
    // WXMedia的句柄
    private int ptr;
    // 最近一帧的时间(毫秒)
    private int timeMs;
    // 请求的最大宽高
    private int outWidth;
    private int outHeight;
    // 帧数据的实际宽高
    private int width;
    private int height;
    /**
     * At 4 bytes per RGBA pixel, a 640x360 frame fills 640*360*4 = 921,600 bytes.
     */
    private ByteBuffer dataBuffer;

    public int getPtr() {
        return ptr;
    }

    public void setPtr(int ptr) {
        this.ptr = ptr;
    }

    public int getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(int timeMs) {
        this.timeMs = timeMs;
    }

    public int getOutWidth() {
        return outWidth;
    }

    public void setOutWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public void setOutHeight(int outHeight) {
        this.outHeight = outHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ByteBuffer getDataBuffer() {
        return dataBuffer;
    }

    public void setDataBuffer(ByteBuffer dataBuffer) {
        this.dataBuffer = dataBuffer;
    }
}
