package com.pelnemex;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for WXMedia, the native media decoder, whose library can't be had here. Its pixel
 * conversions are done in Java; its file calls hand on to android.media.MediaMetadataRetriever.
 *
 * Pixel layouts: I420 is the Y plane (width x height) followed by the U and V planes
 * ((width + 1) / 2 x (height + 1) / 2 each); NV12 is the Y plane followed by one plane of
 * interleaved U,V pairs. "ABGR" is libyuv's name for 4 bytes per pixel in the order R,G,B,A,
 * which is what the callers then treat as RGBA. The first argument of the conversions is the
 * native context, which every caller passes as 0; it is unused here.
 *
 * File calls: Open gives a positive handle per call. A file is read as frames at a fixed
 * interval, from METADATA_KEY_CAPTURE_FRAMERATE when the file has it and DEFAULT_FRAME_RATE
 * otherwise; frame i is at i * 1000000 / frameRate microseconds (rounded) and is fetched with
 * getFrameAtTime(timeUs, OPTION_CLOSEST). Times in and out of seek, getPts and getDataSacle are
 * milliseconds. As a native library reports errors, a file that can't be read gives the handle -1,
 * and the calls with a handle that is not open return -1 (Close does nothing).
 */
public class WXMedia {

    /** Frames per second when the file doesn't give its frame rate. */
    private static final float DEFAULT_FRAME_RATE = 25f;

    /** Bit shifts of R, G, B and A in an ARGB colour int, in the byte order written. */
    private static final int[] RGBA_SHIFTS = {16, 8, 0, 24};

    private static final AtomicInteger sNextHandle = new AtomicInteger(1);
    private static final Map<Integer, Media> sMedia = new ConcurrentHashMap<>();

    /**
     * One open file. nextFrame is the index of the frame getDataSacle reads next, pts the time in
     * milliseconds of the frame it read last (0 before any).
     */
    private static class Media {
        MediaMetadataRetriever retriever;
        int width;
        int height;
        // -1 when the file doesn't give its duration.
        long durationMs;
        float frameRate;
        int nextFrame;
        int pts;

        double frameTimeMs(int index) {
            return index * 1000.0 / frameRate;
        }

        long frameTimeUs(int index) {
            return Math.round(index * 1000000.0 / frameRate);
        }
    }

    /**
     * Copies the Y plane and splits the interleaved U,V plane of an NV12 frame into the U and V
     * planes of I420.
     */
    public static void NV12ToI420(int context, byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int chromaSize = ((width + 1) / 2) * ((height + 1) / 2);
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < chromaSize; i++) {
            dst[ySize + i] = src[ySize + 2 * i];
            dst[ySize + chromaSize + i] = src[ySize + 2 * i + 1];
        }
    }

    /**
     * Scales an I420 frame of srcWidth x srcHeight to dstWidth x dstHeight, each plane with
     * bilinear sampling.
     */
    public static void I420Scale(int context, byte[] src, int srcWidth, int srcHeight,
                                 byte[] dst, int dstWidth, int dstHeight) {
        int srcChromaWidth = (srcWidth + 1) / 2;
        int srcChromaHeight = (srcHeight + 1) / 2;
        int dstChromaWidth = (dstWidth + 1) / 2;
        int dstChromaHeight = (dstHeight + 1) / 2;
        int srcYSize = srcWidth * srcHeight;
        int srcChromaSize = srcChromaWidth * srcChromaHeight;
        int dstYSize = dstWidth * dstHeight;
        int dstChromaSize = dstChromaWidth * dstChromaHeight;
        scalePlane(src, 0, srcWidth, srcHeight, dst, 0, dstWidth, dstHeight);
        scalePlane(src, srcYSize, srcChromaWidth, srcChromaHeight,
                dst, dstYSize, dstChromaWidth, dstChromaHeight);
        scalePlane(src, srcYSize + srcChromaSize, srcChromaWidth, srcChromaHeight,
                dst, dstYSize + dstChromaSize, dstChromaWidth, dstChromaHeight);
    }

    /**
     * Converts an I420 frame to R,G,B,A bytes (libyuv's ABGR), BT.601 limited range, alpha 255.
     */
    public static void I420ToABGR(int context, byte[] src, byte[] dst, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int uStart = width * height;
        int vStart = uStart + chromaWidth * ((height + 1) / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int chroma = (y / 2) * chromaWidth + x / 2;
                int c = (src[y * width + x] & 0xff) - 16;
                int d = (src[uStart + chroma] & 0xff) - 128;
                int e = (src[vStart + chroma] & 0xff) - 128;
                int o = (y * width + x) * 4;
                dst[o] = (byte) clamp((298 * c + 409 * e + 128) >> 8);
                dst[o + 1] = (byte) clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                dst[o + 2] = (byte) clamp((298 * c + 516 * d + 128) >> 8);
                dst[o + 3] = (byte) 255;
            }
        }
    }

    /**
     * Opens path and returns its handle; the position is the first frame.
     */
    public static int Open(String path) {
        Media media = new Media();
        media.retriever = new MediaMetadataRetriever();
        try {
            media.retriever.setDataSource(path);
        } catch (RuntimeException e) {
            return -1;
        }
        media.width = (int) readLong(media.retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0);
        media.height = (int) readLong(media.retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0);
        media.durationMs = readLong(media.retriever, MediaMetadataRetriever.METADATA_KEY_DURATION, -1);
        String frameRate = media.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        media.frameRate = frameRate != null ? Float.parseFloat(frameRate) : DEFAULT_FRAME_RATE;
        int handle = sNextHandle.getAndIncrement();
        sMedia.put(handle, media);
        return handle;
    }

    public static void Close(int handle) {
        Media media = sMedia.remove(handle);
        if (media == null) {
            return;
        }
        try {
            media.retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Video width in pixels, from the file's metadata. */
    public static int getWidth(int handle) {
        Media media = sMedia.get(handle);
        return media == null ? -1 : media.width;
    }

    /** Video height in pixels, from the file's metadata. */
    public static int getHeight(int handle) {
        Media media = sMedia.get(handle);
        return media == null ? -1 : media.height;
    }

    /** Time in milliseconds of the frame getDataSacle read last, 0 before any. */
    public static int getPts(int handle) {
        Media media = sMedia.get(handle);
        return media == null ? -1 : media.pts;
    }

    /**
     * Moves the position to the last frame at or before timeMs. Returns 0.
     */
    public static int seek(int handle, int timeMs) {
        Media media = sMedia.get(handle);
        if (media == null) {
            return -1;
        }
        media.nextFrame = (int) Math.floor(timeMs * media.frameRate / 1000.0);
        return 0;
    }

    /**
     * Reads the frame at the position, skipping frames before timeMs, scales it to width x height
     * into dst as R,G,B,A bytes and moves the position to the following frame; getPts then gives
     * its time. Returns 0, or -1 at the end of the file (a frame time at or past the duration, or
     * no frame there).
     */
    public static int getDataSacle(int handle, int timeMs, byte[] dst, int width, int height) {
        Media media = sMedia.get(handle);
        if (media == null) {
            return -1;
        }
        while (media.frameTimeMs(media.nextFrame) < timeMs) {
            media.nextFrame++;
        }
        long timeUs = media.frameTimeUs(media.nextFrame);
        if (media.durationMs >= 0 && timeUs >= media.durationMs * 1000) {
            return -1;
        }
        Bitmap frame = media.retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
        if (frame == null) {
            return -1;
        }
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        int[] pixels = new int[frameWidth * frameHeight];
        frame.getPixels(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
        frame.recycle();
        scalePixels(pixels, frameWidth, frameHeight, dst, width, height);
        media.pts = (int) (timeUs / 1000);
        media.nextFrame++;
        return 0;
    }

    private static long readLong(MediaMetadataRetriever retriever, int key, long missing) {
        String value = retriever.extractMetadata(key);
        return value != null ? Long.parseLong(value) : missing;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * Bilinear scaling of one 8-bit plane, sampled at pixel centres.
     */
    private static void scalePlane(byte[] src, int srcOffset, int srcWidth, int srcHeight,
                                   byte[] dst, int dstOffset, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            float sy = Math.max(0f, (y + 0.5f) * srcHeight / dstHeight - 0.5f);
            int y0 = Math.min((int) sy, srcHeight - 1);
            int y1 = Math.min(y0 + 1, srcHeight - 1);
            float fy = sy - (int) sy;
            for (int x = 0; x < dstWidth; x++) {
                float sx = Math.max(0f, (x + 0.5f) * srcWidth / dstWidth - 0.5f);
                int x0 = Math.min((int) sx, srcWidth - 1);
                int x1 = Math.min(x0 + 1, srcWidth - 1);
                float fx = sx - (int) sx;
                int p00 = src[srcOffset + y0 * srcWidth + x0] & 0xff;
                int p01 = src[srcOffset + y0 * srcWidth + x1] & 0xff;
                int p10 = src[srcOffset + y1 * srcWidth + x0] & 0xff;
                int p11 = src[srcOffset + y1 * srcWidth + x1] & 0xff;
                float top = p00 + (p01 - p00) * fx;
                float bottom = p10 + (p11 - p10) * fx;
                dst[dstOffset + y * dstWidth + x] = (byte) (int) (top + (bottom - top) * fy + 0.5f);
            }
        }
    }

    /**
     * Bilinear scaling of ARGB colour ints (as Bitmap.getPixels gives them) into R,G,B,A bytes.
     */
    private static void scalePixels(int[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            float sy = Math.max(0f, (y + 0.5f) * srcHeight / dstHeight - 0.5f);
            int y0 = Math.min((int) sy, srcHeight - 1);
            int y1 = Math.min(y0 + 1, srcHeight - 1);
            float fy = sy - (int) sy;
            for (int x = 0; x < dstWidth; x++) {
                float sx = Math.max(0f, (x + 0.5f) * srcWidth / dstWidth - 0.5f);
                int x0 = Math.min((int) sx, srcWidth - 1);
                int x1 = Math.min(x0 + 1, srcWidth - 1);
                float fx = sx - (int) sx;
                int c00 = src[y0 * srcWidth + x0];
                int c01 = src[y0 * srcWidth + x1];
                int c10 = src[y1 * srcWidth + x0];
                int c11 = src[y1 * srcWidth + x1];
                int o = (y * dstWidth + x) * 4;
                for (int c = 0; c < 4; c++) {
                    int shift = RGBA_SHIFTS[c];
                    int p00 = (c00 >>> shift) & 0xff;
                    int p01 = (c01 >>> shift) & 0xff;
                    int p10 = (c10 >>> shift) & 0xff;
                    int p11 = (c11 >>> shift) & 0xff;
                    float top = p00 + (p01 - p00) * fx;
                    float bottom = p10 + (p11 - p10) * fx;
                    dst[o + c] = (byte) (int) (top + (bottom - top) * fy + 0.5f);
                }
            }
        }
    }
}
