/*
 * Keeps one shared instance that reads and writes typed values in private preferences files,
 * fetching the named file by name on every call. The holder class creates the instance the first
 * time getInstance runs, and the application context is captured then. Writes use apply, which
 * updates the values in memory at once and saves them to disk in the background, so a read right
 * after a write sees the new value.
 */
package com.pelnemex.beecut.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.beecut.GlobalApplication;

/**
 * Reads and writes the app's SharedPreferences. Each value lives in the preferences file named by
 * the caller ("base_info", "setting_info") under its key.
 */
public class SharePreferenceUtil {

    private Context mContext;

    private static class Instance {
        public static final SharePreferenceUtil INSTANCE = new SharePreferenceUtil();
    }

    /**
     * GlobalApplication must already be created on the first call.
     */
    public static SharePreferenceUtil getInstance() {
        return Instance.INSTANCE;
    }

    private SharePreferenceUtil() {
        mContext = GlobalApplication.getContext();
    }

    private SharedPreferences getSharedPreferences(String fileName) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String fileName, String key, String defValue) {
        return getSharedPreferences(fileName).getString(key, defValue);
    }

    public void putString(String fileName, String key, String value) {
        getSharedPreferences(fileName).edit().putString(key, value).apply();
    }

    /**
     * The default is returned only when the key is missing. A key stored with another type, such
     * as a string read as a long, throws ClassCastException.
     */
    public long getLong(String fileName, String key, long defValue) {
        return getSharedPreferences(fileName).getLong(key, defValue);
    }

    public void putLong(String fileName, String key, long value) {
        getSharedPreferences(fileName).edit().putLong(key, value).apply();
    }

    public float getFloat(String fileName, String key, float defValue) {
        return getSharedPreferences(fileName).getFloat(key, defValue);
    }

    public void putFloat(String fileName, String key, float value) {
        getSharedPreferences(fileName).edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String fileName, String key, boolean defValue) {
        return getSharedPreferences(fileName).getBoolean(key, defValue);
    }
}
