/*
 * Implements Glide's DataFetcher for byte arrays, but each method body is empty: loadData returns
 * without calling the callback, cleanup and cancel do nothing, and both getters return null.
 */
package com.pelnemex.beecut.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public class CustomGlideFetcher implements DataFetcher<byte[]> {

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super byte[]> callback) {

    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<byte[]> getDataClass() {
        return null;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return null;
    }
}
