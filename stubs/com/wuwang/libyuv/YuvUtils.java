package com.wuwang.libyuv;

/**
 * Stand-in for com.wuwang.libyuv.YuvUtils, the JNI wrapper of libyuv, whose native library can't
 * be had here. The conversions and rotations it is called for are done in Java.
 *
 * The 4-byte frames the app passes are R,G,B,A bytes (Bitmap.copyPixelsToBuffer of ARGB_8888
 * bitmaps and WXMedia.I420ToABGR output), so ArgbToNV12 and ArgbToI420 read them in that order.
 * I420 is the Y plane (width x height) followed by the U and V planes ((width + 1) / 2 x
 * (height + 1) / 2 each); NV12 is the Y plane followed by one plane of interleaved U,V pairs.
 * YUV is BT.601 limited range. Rotation modes: 1 is 90 degrees clockwise, 2 is 180, 3 is 270
 * (1 and 3 swap width and height); any other mode copies.
 */
public class YuvUtils {

    /**
     * Rotates an I420 frame of width x height into dst.
     */
    public static void I420Rotate(byte[] src, int width, int height, byte[] dst, int mode) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int ySize = width * height;
        int chromaSize = chromaWidth * chromaHeight;
        rotatePlane(src, 0, width, height, dst, 0, 1, mode);
        rotatePlane(src, ySize, chromaWidth, chromaHeight, dst, ySize, 1, mode);
        rotatePlane(src, ySize + chromaSize, chromaWidth, chromaHeight, dst, ySize + chromaSize, 1, mode);
    }

    /**
     * Rotates a frame of 4-byte pixels of width x height into dst; the byte order is kept.
     */
    public static void ABGRRotate(byte[] src, int width, int height, byte[] dst, int mode) {
        rotatePlane(src, 0, width, height, dst, 0, 4, mode);
    }

    /**
     * Converts R,G,B,A bytes of width x height to NV12 in dst.
     */
    public static void ArgbToNV12(byte[] src, byte[] dst, int width, int height) {
        convert(src, dst, width, height, true);
    }

    /**
     * Converts R,G,B,A bytes of width x height to I420 in dst.
     */
    public static void ArgbToI420(byte[] src, byte[] dst, int width, int height) {
        convert(src, dst, width, height, false);
    }

    /**
     * Writes Y for every pixel, and U and V from the average colour of each 2x2 block, either
     * interleaved (NV12) or as two planes (I420).
     */
    private static void convert(byte[] src, byte[] dst, int width, int height, boolean interleaved) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 4;
                int r = src[p] & 0xff;
                int g = src[p + 1] & 0xff;
                int b = src[p + 2] & 0xff;
                dst[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int ySize = width * height;
        int chromaSize = chromaWidth * chromaHeight;
        for (int cy = 0; cy < chromaHeight; cy++) {
            int y0 = cy * 2;
            int y1 = Math.min(y0 + 1, height - 1);
            for (int cx = 0; cx < chromaWidth; cx++) {
                int x0 = cx * 2;
                int x1 = Math.min(x0 + 1, width - 1);
                int p00 = (y0 * width + x0) * 4;
                int p01 = (y0 * width + x1) * 4;
                int p10 = (y1 * width + x0) * 4;
                int p11 = (y1 * width + x1) * 4;
                int r = ((src[p00] & 0xff) + (src[p01] & 0xff) + (src[p10] & 0xff) + (src[p11] & 0xff) + 2) >> 2;
                int g = ((src[p00 + 1] & 0xff) + (src[p01 + 1] & 0xff) + (src[p10 + 1] & 0xff) + (src[p11 + 1] & 0xff) + 2) >> 2;
                int b = ((src[p00 + 2] & 0xff) + (src[p01 + 2] & 0xff) + (src[p10 + 2] & 0xff) + (src[p11 + 2] & 0xff) + 2) >> 2;
                byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                int c = cy * chromaWidth + cx;
                if (interleaved) {
                    dst[ySize + 2 * c] = u;
                    dst[ySize + 2 * c + 1] = v;
                } else {
                    dst[ySize + c] = u;
                    dst[ySize + chromaSize + c] = v;
                }
            }
        }
    }

    /**
     * Rotates a plane of width x height elements of pixelBytes bytes each, starting at srcOffset,
     * into dst at dstOffset. For modes 1 and 3 the result is height elements wide.
     */
    private static void rotatePlane(byte[] src, int srcOffset, int width, int height,
                                    byte[] dst, int dstOffset, int pixelBytes, int mode) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int target;
                switch (mode) {
                    case 1:
                        target = x * height + (height - 1 - y);
                        break;
                    case 2:
                        target = (height - 1 - y) * width + (width - 1 - x);
                        break;
                    case 3:
                        target = (width - 1 - x) * height + y;
                        break;
                    default:
                        target = y * width + x;
                        break;
                }
                int from = srcOffset + (y * width + x) * pixelBytes;
                int to = dstOffset + target * pixelBytes;
                for (int i = 0; i < pixelBytes; i++) {
                    dst[to + i] = src[from + i];
                }
            }
        }
    }
}
