package com.wangxutech.client.update;

/**
 * Stand-in for com.wangxutech.client.update.IUpdateListener of the maker's update and log client
 * library, which can't be had here. UpdateHelper calls these on the main thread.
 */
public interface IUpdateListener {

    void onStartCheckConfig();

    /**
     * updateEventType 1: a newer version, data is its VersionModel. 0: the check failed, data is
     * the exception.
     */
    void onEndCheckConfig(int updateEventType, Object data);

    void onStartDownload();

    void onCancelDownload();

    /**
     * Bytes written so far and the APK's size in bytes (-1 when the service does not say).
     */
    void onDownloadProgress(int downloadSize, int totalSize);

    void onDownloadFinish();

    void onDownloadFail();

    /**
     * The service's version is not newer than the app's.
     */
    void onNoUpdate();
}
