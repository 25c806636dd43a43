package com.pelnemex.common.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the device's storage volumes and the app's own directories are.
 */
public class StoragePath {

    /**
     * The primary external storage root, or "" when it isn't mounted.
     */
    public static String getExternalStorageDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The mounted secondary volumes (SD cards) that the system names in SECONDARY_STORAGE, in
     * that order. Empty when there are none.
     */
    public static List<String> getSecondaryStorageDirectory() {
        List<String> paths = new ArrayList<>();
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(secondary)) {
            return paths;
        }
        for (String path : secondary.split(File.pathSeparator)) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File dir = new File(path);
            if (dir.exists() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * The app's private cache directory; the system creates it.
     */
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /**
     * The app's private files directory; the system creates it.
     */
    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * A named folder inside the app's files directory, created when missing.
     */
    public static File getIndividualFilesDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
