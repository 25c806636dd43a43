package wx;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for WXOpenglAPI, the native OpenGL effects renderer (filters, transitions and blurred
 * backgrounds), whose library can't be had here. It keeps the enums and the effect entry the app
 * names, hands out handles, and its render calls put the source frame into the destination
 * without drawing any effect.
 *
 * Frames are 4 bytes per pixel in the order R,G,B,A, as the app passes them (format 4); a
 * destination always gets width * height * 4 bytes. Handles are positive ids; a call with a
 * handle that is not open returns -1.
 */
public class WXOpenglAPI {

    /**
     * The app stores and compares ordinals of these enums (BaseEffectTable.effectEnum, entry
     * effect_type and shader_enum), so NONE is first in each and every list ends with its NUM.
     */
    public enum WXGL_EFFECT_TYPE {
        WXGL_EFFECT_NONE,
        WXGL_EFFECT_FILTER,
        WXGL_EFFECT_TRANSITION
    }

    public enum WXGL_FILTER {
        WXGL_FILTER_NONE,
        WXGL_FILTER_MIRRORR,
        WXGL_FILTER_MIRRORL,
        WXGL_FILTER_EXPOSUREFLASH,
        WXGL_FILTER_RAINBOW1,
        WXGL_FILTER_RAINBOW2,
        WXGL_FILTER_PIXELATE,
        WXGL_FILTER_ZOOMIN,
        WXGL_FILTER_ZOOMOUT,
        WXGL_FILTER_BADTV,
        WXGL_FILTER_GRAYSCALE,
        WXGL_FILTER_OLDVIDEO,
        WXGL_FILTER_SEPIA,
        WXGL_FILTER_WATER,
        WXGL_FILTER_DOTMATIRX,
        WXGL_FILTER_CHROMATICABERRATION,
        WXGL_FILTER_COLORSKETCH,
        WXGL_FILTER_EDGE,
        WXGL_FILTER_JITTER,
        WXGL_FILTER_LENTICULAR,
        WXGL_FILTER_NEGATIVE,
        WXGL_FILTER_RAPIDFLASH,
        WXGL_FILTER_SHADOW,
        WXGL_FILTER_SNOWY,
        WXGL_FILTER_NUM
    }

    public enum WXGL_TRANSITION {
        WXGL_TRANSITION_NONE,
        WXGL_TRANSITION_ANGULAR,
        WXGL_TRANSITION_BLEND,
        WXGL_TRANSITION_BOUNCE,
        WXGL_TRANSITION_BOWTIEHORIZONTAL,
        WXGL_TRANSITION_BOWTIEVERT,
        WXGL_TRANSITION_BURNOUT,
        WXGL_TRANSITION_ZOOMCIRCLE,
        WXGL_TRANSITION_CIRCLE,
        WXGL_TRANSITION_CIRCLEOPEN,
        WXGL_TRANSITION_COLORDISTANCE,
        WXGL_TRANSITION_COLORPHASE,
        WXGL_TRANSITION_CROSSHATCH,
        WXGL_TRANSITION_CROSSWARP,
        WXGL_TRANSITION_CUBE,
        WXGL_TRANSITION_DIRECTIONAL,
        WXGL_TRANSITION_DIRECTIONALWARP,
        WXGL_TRANSITION_DOOMSCREEN,
        WXGL_TRANSITION_DOOROPEN,
        WXGL_TRANSITION_DOTSCURTAIN,
        WXGL_TRANSITION_DREAMY,
        WXGL_TRANSITION_DREAMYZOOM,
        WXGL_TRANSITION_FLYEYE,
        WXGL_TRANSITION_GLITCHDISPLACE,
        WXGL_TRANSITION_GLITCHMEMORIES,
        WXGL_TRANSITION_GRAYSCALE,
        WXGL_TRANSITION_GRIDFLIP,
        WXGL_TRANSITION_HEART,
        WXGL_TRANSITION_HEXAGONAL,
        WXGL_TRANSITION_INVERTEDPAGECURL,
        WXGL_TRANSITION_KALEIDOSCOPE,
        WXGL_TRANSITION_LUMINANCEMELT,
        WXGL_TRANSITION_MAPLELEAF,
        WXGL_TRANSITION_MORPH,
        WXGL_TRANSITION_MOSAIC,
        WXGL_TRANSITION_PENTAGRAM,
        WXGL_TRANSITION_PERLIN,
        WXGL_TRANSITION_PINWHEEL,
        WXGL_TRANSITION_PIXELIZE,
        WXGL_TRANSITION_RADIAL,
        WXGL_TRANSITION_RANDOMSQUARES,
        WXGL_TRANSITION_RIGHTUPWIPE,
        WXGL_TRANSITION_RIPPLE1,
        WXGL_TRANSITION_RIPPLE2,
        WXGL_TRANSITION_ROTATESCALE,
        WXGL_TRANSITION_SQUARESWIRE,
        WXGL_TRANSITION_SQUEEZE,
        WXGL_TRANSITION_STEREO,
        WXGL_TRANSITION_SWAP,
        WXGL_TRANSITION_SWIRL,
        WXGL_TRANSITION_WATERDROP,
        WXGL_TRANSITION_WIND,
        WXGL_TRANSITION_WINDOWBLINDS,
        WXGL_TRANSITION_WINDOWSLICE,
        WXGL_TRANSITION_WIPEDOWN,
        WXGL_TRANSITION_WIPELEFT,
        WXGL_TRANSITION_WIPERIGHT,
        WXGL_TRANSITION_WIPEUP,
        WXGL_TRANSITION_NUM
    }

    /**
     * One effect on a clip. effect_type is a WXGL_EFFECT_TYPE ordinal and shader_enum a
     * WXGL_FILTER or WXGL_TRANSITION ordinal; cur_time and duration are in seconds.
     */
    public static class WXGLEffectEntry {
        public int effect_type;
        public int shader_enum;
        public int to;
        public float cur_time;
        public float duration;

        @Override
        public String toString() {
            return "WXGLEffectEntry{" +
                    "effect_type=" + effect_type +
                    ", shader_enum=" + shader_enum +
                    ", to=" + to +
                    ", cur_time=" + cur_time +
                    ", duration=" + duration +
                    '}';
        }
    }

    private static final int BYTES_PER_PIXEL = 4;

    private final Object mLock = new Object();
    private boolean mInitialized = false;
    private final Set<Long> mHandles = new HashSet<>();
    private long mNextHandle = 1;

    /**
     * Called once before any handle is created.
     */
    public void WXImageProcessInitialize() {
        synchronized (mLock) {
            mInitialized = true;
        }
    }

    /**
     * Closes every handle still open; creating handles needs WXImageProcessInitialize again.
     */
    public void WXImageProcessDeinitialize() {
        synchronized (mLock) {
            mHandles.clear();
            mInitialized = false;
        }
    }

    /**
     * Argument order as ImageProcessManager.createEffectEntry passes it: the effect enum, the
     * effect type, a third value (every caller passes 0), the duration and the start time, both
     * in seconds. The start time goes into cur_time, where VideoDecode reads it.
     */
    public WXGLEffectEntry getNewEntry(int shader_enum, int effect_type, int to, float duration, float cur_time) {
        WXGLEffectEntry entry = new WXGLEffectEntry();
        entry.shader_enum = shader_enum;
        entry.effect_type = effect_type;
        entry.to = to;
        entry.duration = duration;
        entry.cur_time = cur_time;
        return entry;
    }

    public long WXOpenglCreateFilter(int id) {
        return createHandle(id);
    }

    public void WXOpenglDestroyFilter(long handle) {
        destroyHandle(handle);
    }

    public long WXOpenglCreateTransition(int id) {
        return createHandle(id);
    }

    public void WXOpenglDestroyTransition(long handle) {
        destroyHandle(handle);
    }

    public long WXOpenglCreateBlurBackground(int id) {
        return createHandle(id);
    }

    public void WXOpenglDestroyBlurBackground(long handle) {
        destroyHandle(handle);
    }

    /**
     * Puts src (srcWidth x srcHeight) into dst (dstWidth x dstHeight), scaled and centred; the
     * filter itself is not drawn. progress and duration are unused here.
     */
    public int WXOpenglFilter(long handle, byte[] src, int srcWidth, int srcHeight, int format,
                              byte[] dst, int dstWidth, int dstHeight, float progress, float duration) {
        if (!isOpen(handle)) {
            return -1;
        }
        fitInto(src, srcWidth, srcHeight, dst, dstWidth, dstHeight);
        return 0;
    }

    /**
     * src1 and src2 are frames of the dst size; dst gets src1, the transition is not drawn.
     */
    public int WXOpenglTransitionFilter(long handle, byte[] dst, int dstWidth, int dstHeight, int dstFormat,
                                        byte[] src1, byte[] src2, float progress, float range) {
        if (!isOpen(handle)) {
            return -1;
        }
        System.arraycopy(src1, 0, dst, 0, dstWidth * dstHeight * BYTES_PER_PIXEL);
        return 0;
    }

    /**
     * Draws the first size entries over src1 (the current clip) and src2 (the next clip's frame,
     * for transitions), all three of width x height. Here dst gets src1 and no effect is drawn.
     */
    public int WXOpenglEffect(WXGLEffectEntry[] entries, int size, byte[] dst, int width, int height,
                              byte[] src1, byte[] src2) {
        System.arraycopy(src1, 0, dst, 0, width * height * BYTES_PER_PIXEL);
        return 0;
    }

    /**
     * The first buffer is the one written: every caller passes the output first (the buffer
     * ImageProcessManager names src) and the frame second. The frame (srcWidth x srcHeight) is
     * scaled to fit dst keeping its aspect ratio and centred; the rest of dst, which the real
     * library fills with a blurred copy of the frame, is opaque black here.
     */
    public int WXOpenglRenderBlurBackground(long handle, byte[] dst, int dstWidth, int dstHeight, int format,
                                            byte[] src, int srcWidth, int srcHeight) {
        if (!isOpen(handle)) {
            return -1;
        }
        fitInto(src, srcWidth, srcHeight, dst, dstWidth, dstHeight);
        return 0;
    }

    /**
     * Returns a new positive handle, or -1 before WXImageProcessInitialize. The id (which filter,
     * transition or blur) only chooses what the real library draws, so it is not kept.
     */
    private long createHandle(int id) {
        synchronized (mLock) {
            if (!mInitialized) {
                return -1;
            }
            long handle = mNextHandle++;
            mHandles.add(handle);
            return handle;
        }
    }

    private void destroyHandle(long handle) {
        synchronized (mLock) {
            mHandles.remove(handle);
        }
    }

    private boolean isOpen(long handle) {
        synchronized (mLock) {
            return mHandles.contains(handle);
        }
    }

    /**
     * Scales src with bilinear sampling to the largest size that fits dst with the same aspect
     * ratio, centres it, and fills the rest of dst with opaque black.
     */
    private static void fitInto(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        float scale = Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        int fitWidth = Math.max(1, Math.min(dstWidth, Math.round(srcWidth * scale)));
        int fitHeight = Math.max(1, Math.min(dstHeight, Math.round(srcHeight * scale)));
        int left = (dstWidth - fitWidth) / 2;
        int top = (dstHeight - fitHeight) / 2;

        for (int i = 0; i < dstWidth * dstHeight; i++) {
            int d = i * BYTES_PER_PIXEL;
            dst[d] = 0;
            dst[d + 1] = 0;
            dst[d + 2] = 0;
            dst[d + 3] = (byte) 255;
        }

        // Source columns and weights for each output column, sampled at pixel centres.
        int[] x0 = new int[fitWidth];
        int[] x1 = new int[fitWidth];
        float[] fx = new float[fitWidth];
        for (int x = 0; x < fitWidth; x++) {
            float sx = Math.max(0f, (x + 0.5f) * srcWidth / fitWidth - 0.5f);
            x0[x] = Math.min((int) sx, srcWidth - 1);
            x1[x] = Math.min(x0[x] + 1, srcWidth - 1);
            fx[x] = sx - (int) sx;
        }
        for (int y = 0; y < fitHeight; y++) {
            float sy = Math.max(0f, (y + 0.5f) * srcHeight / fitHeight - 0.5f);
            int y0 = Math.min((int) sy, srcHeight - 1);
            int y1 = Math.min(y0 + 1, srcHeight - 1);
            float fy = sy - (int) sy;
            int row0 = y0 * srcWidth;
            int row1 = y1 * srcWidth;
            int d = ((top + y) * dstWidth + left) * BYTES_PER_PIXEL;
            for (int x = 0; x < fitWidth; x++) {
                int p00 = (row0 + x0[x]) * BYTES_PER_PIXEL;
                int p01 = (row0 + x1[x]) * BYTES_PER_PIXEL;
                int p10 = (row1 + x0[x]) * BYTES_PER_PIXEL;
                int p11 = (row1 + x1[x]) * BYTES_PER_PIXEL;
                float wx = fx[x];
                for (int c = 0; c < BYTES_PER_PIXEL; c++) {
                    float top0 = (src[p00 + c] & 0xff) + ((src[p01 + c] & 0xff) - (src[p00 + c] & 0xff)) * wx;
                    float bottom = (src[p10 + c] & 0xff) + ((src[p11 + c] & 0xff) - (src[p10 + c] & 0xff)) * wx;
                    dst[d + c] = (byte) (int) (top0 + (bottom - top0) * fy + 0.5f);
                }
                d += BYTES_PER_PIXEL;
            }
        }
    }
}
