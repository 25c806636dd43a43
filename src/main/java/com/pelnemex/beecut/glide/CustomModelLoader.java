/*
 * Implements Glide's ModelLoader from GlideUrl to byte arrays; handles returns false for every URL
 * and buildLoadData returns null, so no load data is produced.
 */
package com.pelnemex.beecut.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

public class CustomModelLoader implements ModelLoader<GlideUrl, byte[]> {

    @Nullable
    @Override
    public LoadData<byte[]> buildLoadData(@NonNull GlideUrl glideUrl, int width, int height, @NonNull Options options) {
        return null;
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        return false;
    }
}
