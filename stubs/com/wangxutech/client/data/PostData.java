package com.wangxutech.client.data;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

import com.wangxutech.client.facade.LangMapping;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for com.wangxutech.client.data.PostData of the maker's update and log client library,
 * which can't be had here: the form fields of an update check.
 */
public class PostData {

    /**
     * "package" (the app's package name), "version" (its version name) and "language" (the
     * service's code for the default locale, see LangMapping).
     */
    public static Map<String, String> getUpdateData() {
        Application app = ActivityThread.currentApplication();
        Map<String, String> data = new HashMap<>();
        data.put("package", app.getPackageName());
        try {
            data.put("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            data.put("version", "");
        }
        data.put("language", LangMapping.androidLCToServerLC(Locale.getDefault().toString()));
        return data;
    }
}
