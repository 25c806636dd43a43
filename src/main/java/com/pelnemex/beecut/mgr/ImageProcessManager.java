/*
 * Singleton that wraps one WXOpenglAPI object and forwards each call to it unchanged. Each method
 * first checks mApi: int and long methods return -1, createEffectEntry returns null and void
 * methods return without calling. Handles from the create methods are meant for the matching
 * render and destroy calls. init and release forward to the API's initialize and deinitialize
 * calls.
 */
package com.pelnemex.beecut.mgr;

import wx.WXOpenglAPI;

/**
 * 封装WXOpenglAPI
 */

public class ImageProcessManager {
    private final String TAG = "ImageProcessManager";
    /**
     * Package-private; every method reads it and returns early when it is null.
     */
    WXOpenglAPI mApi;

    private ImageProcessManager() {
        mApi = new WXOpenglAPI();
    }

    private static class Instance {
        public static final ImageProcessManager INSTANCE = new ImageProcessManager();
    }

    public static ImageProcessManager getInstance() {
        return ImageProcessManager.Instance.INSTANCE;
    }

    public void init() {
        if (mApi == null) {
            return;
        }
        mApi.WXImageProcessInitialize();
    }

    public WXOpenglAPI.WXGLEffectEntry createEffectEntry(int effectType, int effectEnum, int to, float startTime, float duration) {
        if (mApi == null) {
            return null;
        }
        // The argument order differs from this method's own: effectEnum comes before effectType,
        // and duration before startTime.
        return mApi.getNewEntry(effectEnum, effectType, to, duration, startTime);
    }

    public void release() {
        if (mApi == null) {
            return;
        }
        mApi.WXImageProcessDeinitialize();
    }

    /**
     * Returns the native filter handle to pass to glFilter and destroyFilter, or -1 when there is
     * no API object.
     */
    public long createFilter(int id) {
        if (mApi == null) {
            return -1;
        }
        return mApi.WXOpenglCreateFilter(id);
    }

    public void destroyFilter(long id) {
        if (mApi == null) {
            return;
        }
        mApi.WXOpenglDestroyFilter(id);
    }

    /**
     * Forwards a source frame of srcWidth x srcHeight in the given format, and the destination
     * buffer and size, with progress and duration; returns the native result.
     */
    public int glFilter(long fid, byte[] src, int srcWidth, int srcHeight, int format, byte[] dst, int dstWidth, int dstHeight, float progress, float duration) {
        if (mApi == null) {
            return -1;
        }
        return mApi.WXOpenglFilter(fid, src, srcWidth, srcHeight, format, dst, dstWidth, dstHeight, progress, duration);
    }

    /**
     * Returns the handle used by transitionFilter and destroyTransition, or -1 when there is no
     * API object.
     */
    public long createTransition(int id) {
        if (mApi == null) {
            return -1;
        }
        return mApi.WXOpenglCreateTransition(id);
    }

    public void destroyTransition(long id) {
        if (mApi == null) {
            return;
        }
        mApi.WXOpenglDestroyTransition(id);
    }

    /**
     * Passes both source frames with progress and range to the native call, with dst as the output
     * buffer.
     */
    public int transitionFilter(long tid, byte[] dst, int dstWidth, int dstHeight, int dstFormat,
                                byte[] src1, byte[] src2, float progress, float range) {
        if (mApi == null) {
            return -1;
        }
        return mApi.WXOpenglTransitionFilter(tid, dst, dstWidth, dstHeight, dstFormat, src1, src2, progress, range);
    }

    /**
     * entries are built with createEffectEntry; size is passed through as given, not taken from
     * entries.length.
     */
    public int glEffect(WXOpenglAPI.WXGLEffectEntry[] entries, int size, byte[] dst, int width, int height,
                        byte[] src1, byte[] src2) {
        if (mApi == null) {
            return -1;
        }
        return mApi.WXOpenglEffect(entries, size, dst, width, height, src1, src2);
    }

    /**
     * Returns the handle used by renderBlurBackground and destroyBlurBackground, or -1 when there
     * is no API object.
     */
    public long createBlurBackground(int id) {
        if (mApi == null) {
            return -1;
        }
        return mApi.WXOpenglCreateBlurBackground(id);
    }

    public void destroyBlurBackground(long id) {
        if (mApi == null) {
            return;
        }
        mApi.WXOpenglDestroyBlurBackground(id);

    }

    /**
     * Same forwarding as glFilter, but with a blur-background handle and no progress values.
     */
    public int renderBlurBackground(long id, byte[] src, int srcWidth, int srcHeight, int format,
                                    byte[] dst, int dstWidth, int dstHeight) {
        if (mApi == null) {
            return -1;
        }
        return mApi.WXOpenglRenderBlurBackground(id, src, srcWidth, srcHeight, format, dst, dstWidth, dstHeight);
    }
}
