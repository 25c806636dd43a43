/*
 * Supplies data binding adapters for standard view attributes; for android:src the binding picks
 * the adapter by the bound value's type, a resource id, a path string or an EditMaterialItem, the
 * latter two loaded through Glide with center cropping and file_error shown on failure.
 */
package com.pelnemex.beecut.util;

import android.databinding.BindingAdapter;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditMaterialItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 数据绑定工具集
 */

public class DataBindingUtil {

    private static final String TAG = "DataBindingUtil";

    /**
     * Chosen when android:src is bound to an int, used as a drawable resource id.
     */
    @BindingAdapter({"android:src"})
    public static void loadImageRec(ImageView imageView, int id) {
        imageView.setImageResource(id);
    }

    @BindingAdapter({"android:src"})
    public static void loadImagePath(ImageView imageView, String path) {
        Log.d(TAG, "loadImagePath: path=" + path);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.file_error)
                .centerCrop();

        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            if (mimeType.contains("video")) {

            }
        }

        Glide.with(imageView.getContext()).load(path).
                apply(options).into(imageView);
    }

    @BindingAdapter({"android:src"})
    public static void loadImagePath(ImageView imageView, EditMaterialItem materialItem) {
        // A null item shows the error drawable at once instead of starting a Glide load.
        if (materialItem == null) {
            imageView.setImageResource(R.drawable.file_error);
            return;
        }

        String path = materialItem.getThumPath();
        Log.d(TAG, "loadImagePath: path=" + path);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.file_error)
                .centerCrop();

        Glide.with(imageView.getContext()).load(path).
                apply(options).into(imageView);
    }

    @BindingAdapter("android:textColor")
    public static void setTextColor(TextView tv, int color) {
        tv.setTextColor(color);
    }

    @BindingAdapter("android:text")
    public static void setTextForDuration(TextView tv, long durationMs) {
        // Zero or negative durations leave the current text unchanged; otherwise the value divided
        // by 1000 is formatted, e.g. 65000 becomes 65.
        if (durationMs <= 0L)
            return;

        tv.setText(Util.formatDuring2(durationMs / 1000L));
    }

    @BindingAdapter("android:text")
    public static void setTextForProgress(TextView tv, float progress) {
        // One decimal and a percent sign, e.g. 42.37 shows as 42.4%, using the default locale's
        // number format.
        tv.setText(String.format("%.1f%%", progress));
    }

    @BindingAdapter("android:background")
    public static void setImageBackgound(ImageView imageView, int res) {
        // Context.getDrawable(int) needs API 21 or later.
        imageView.setBackground(imageView.getContext().getDrawable(res));
    }
}
