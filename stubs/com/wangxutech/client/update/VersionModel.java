package com.wangxutech.client.update;

import java.util.Map;

/**
 * Stand-in for com.wangxutech.client.update.VersionModel of the maker's update and log client
 * library, which can't be had here: the service's answer to an update check.
 */
public class VersionModel {

    /**
     * The latest version name, e.g. "1.2.0".
     */
    public String mVersion;

    /**
     * The changelog by the service's language code ("en", "zh", ...).
     */
    public Map<String, String> mChangelogMap;

    /**
     * Where the APK of that version is downloaded from.
     */
    public String mDownloadUrl;
}
