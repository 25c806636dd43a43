package com.pelnemex.common.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap decoding and release helpers.
 */
public class BitmapUtil {

    /**
     * Decodes the image file scaled to fit inside width x height with its aspect ratio kept, so
     * one side equals the box and the other is no larger. Example: a 4000 x 3000 photo in a
     * 1280 x 720 box gives 960 x 720. Returns null when the file can't be decoded.
     */
    public static Bitmap getThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }
        float scale = Math.min(width * 1.0f / srcWidth, height * 1.0f / srcHeight);

        // Power-of-two subsampling first, keeping the decoded size at or above the target.
        int sampleSize = 1;
        while (srcWidth / (sampleSize * 2) >= srcWidth * scale && srcHeight / (sampleSize * 2) >= srcHeight * scale) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }

        int dstWidth = Math.max(1, Math.round(srcWidth * scale));
        int dstHeight = Math.max(1, Math.round(srcHeight * scale));
        if (decoded.getWidth() == dstWidth && decoded.getHeight() == dstHeight) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, dstWidth, dstHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * A null bitmap counts as recycled.
     */
    public static boolean isRecycle(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static void recycle(Bitmap bitmap) {
        if (!isRecycle(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is drawn at its intrinsic size
     * into a new ARGB_8888 bitmap; a drawable without one (a plain shape) is drawn at 1 x 1.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
