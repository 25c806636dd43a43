/*
 * Decodes still images for media items: single video frames through MediaMetadataRetriever,
 * picture thumbnails through BitmapUtil, and strips of evenly spaced thumbnails through the
 * WXMedia handle API. Each retriever-based method opens a fresh retriever, sets the path, takes
 * one frame and releases it in a finally block, so no decoder state is shared between calls.
 */
package com.pelnemex.beecut.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.pelnemex.WXMedia;
import com.pelnemex.common.bitmap.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Bitmap解码工具集
 */
public class BitmapDecodeUtil {

    private static final String TAG = "BitmapDecodeUtil";
    static long lastTime = 0;

    /**
     * Returns the frame near time, given in microseconds as MediaMetadataRetriever expects; the
     * result is computed before the finally block releases the retriever.
     */
    public static Bitmap getVideoPhoto(String videoPath, long time) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            return media.getFrameAtTime(time);
        } finally {
            release(media);
        }
    }

    public static Bitmap getVideoPhoto(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            return media.getFrameAtTime();
        } finally {
            release(media);
        }
    }

    /**
     * Frees the retriever's native decoder and file handle.
     */
    private static void release(MediaMetadataRetriever media) {
        // release() is declared to throw IOException; catching it here keeps the callers' finally
        // blocks from replacing the returned frame with an exception.
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when path is empty or the file is missing. VIDEO_TYPE takes the exact frame at
     * time microseconds via OPTION_CLOSEST; any other type takes a width by height thumbnail
     * copied into a mutable ARGB_8888 bitmap.
     */
    public static Bitmap getMaterialBitmap(long time, int fileType, String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            return null;
        }
        Bitmap backgroudForBlurBitmap = null;
        if (fileType == Constant.FileType.VIDEO_TYPE) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(path);
                backgroudForBlurBitmap = media.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
            } finally {
                release(media);
            }
        } else {
            backgroudForBlurBitmap = BitmapUtil.getThumbnail(path, width, height).copy(Bitmap.Config.ARGB_8888, true);
        }
        return backgroudForBlurBitmap;
    }


    /**
     * Splits durationUs into count equal steps from startTmUs, e.g. 10,000,000 us over 5 gives
     * frames at 0, 2, 4, 6 and 8 s; count must be positive, as zero fails the division. Times go
     * to WXMedia in milliseconds, a seek happens only when the next frame lies more than one
     * second past the previous one, and clear() rewinds the 4-bytes-per-pixel buffer so each copy
     * starts at byte 0.
     */
    public static Bitmap[] getMaterialThums(String path, int count, long startTmUs, long durationUs, int thumbWidth, int thumbHeight) {
        Bitmap[] thumbBitmaps = new Bitmap[count];
        long step = durationUs / count;
        int handle = WXMedia.Open(path);
        ByteBuffer buf = ByteBuffer.allocate(thumbWidth * thumbHeight * 4);
        long last_usec = 0;
        long cur_usec = 0;
        for(int i=0; i<thumbBitmaps.length; i++){
            cur_usec = startTmUs + i * step;
            // 间隔超过1秒时先跳转
            if(cur_usec - last_usec > 1000000){
                WXMedia.seek( handle, (int)(cur_usec / 1000) );
            }
            buf.clear();
            WXMedia.getDataSacle(handle, (int)(cur_usec / 1000), buf.array(), thumbWidth, thumbHeight);
            Bitmap bit = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            bit.copyPixelsFromBuffer(buf);
            thumbBitmaps[i] = bit;
            last_usec = cur_usec;
        }
        WXMedia.Close(handle);
        return thumbBitmaps;
    }
}
