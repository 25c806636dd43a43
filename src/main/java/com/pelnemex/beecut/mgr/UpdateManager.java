/*
 * Checks a server for a newer app version, asks the user, downloads the APK to the cache
 * directory, reports progress in a notification and starts installation when the download ends.
 * The constructor builds the notification and attaches one listener to UpdateHelper; isUpdate
 * starts the check, and an available version opens a dialog whose OK button registers the
 * broadcast receiver and starts the download. Progress, finish and failure callbacks all rewrite
 * the same builder and notification id. Taps and swipes on the notification come back as
 * broadcasts carrying a per-process token, which the receiver checks before cancelling,
 * downloading again or installing. The newest version seen is kept in preferences for
 * getLatestVersion.
 */
package com.pelnemex.beecut.mgr;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.ui.dialog.UpdateDialog;
import com.pelnemex.beecut.util.SharePreferenceUtil;
import com.pelnemex.beecut.util.airmore.StorageUtil;
import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.network.NetWorkUtil;
import com.wangxutech.client.data.PostData;
import com.wangxutech.client.facade.LangMapping;
import com.wangxutech.client.facade.Protocol;
import com.wangxutech.client.update.IUpdateListener;
import com.wangxutech.client.update.UpdateHelper;
import com.wangxutech.client.update.VersionModel;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UpdateManager {

    private final static String TAG = "UpdateManager";

    private String mSavePath = StorageUtil.CACHE_DIR;
    private String mSaveName = "upgrade.apk";
    private VersionModel mConfig;
    /**
     * When true, the "already the newest version" toast is suppressed.
     */
    private boolean bAutoCheck = false;
    private NotificationManager mNotificationManager;
    /**
     * All states of the download share this id, so each notify replaces the previous notification.
     */
    private int mNotifyId = 106;
    private NotificationCompat.Builder mBuilder;
    private Context mContext;
    private Activity mActivity;
    private UpdateHelper mHelper;

    private ProgressDialog mProgressDialog;

    public final static String LAST_CHECK_TIME_KEY = "LAST_CHECK_TIME_KEY";

    /**
     * 60 × 60 × 6 × 1000 = 21,600,000 ms, which fits in an int before widening.
     */
    public final static long INTERVAL_THRESHOLD = 60 * 60 * 6 * 1000;   //6小时间隔检测一次

    public final static String LATEST_CHECK_VERSION_KEY = "LATEST_CHECK_VERSION_KEY";

    /**
     * mNotifyBReceiver is registered on the application context only when a download starts, for
     * the actions of its notification; a check that downloads nothing leaves no receiver behind.
     */
    public UpdateManager(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotification();

        mHelper = new UpdateHelper(mContext);

        registerListener();
    }


    /**
     * 是否需要自动检测更新,暂定检测间隔六小时间隔检测一次
     * @param activity
     */
    public static void autoCheckUpdate(Activity activity){
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance();
        long lastCheckTime = sp.getLong("base_info", LAST_CHECK_TIME_KEY, 0);
        long currentTime = System.currentTimeMillis();

        // A stored time in the future (the clock was set back) is treated as never checked, so the
        // check runs now instead of being blocked until the clock catches up.
        if(lastCheckTime > currentTime){
            lastCheckTime = 0;
        }

        long interval = currentTime - lastCheckTime;
        // The time is saved before the check starts, so a check that fails or finds nothing still
        // waits another six hours.
        if(interval > INTERVAL_THRESHOLD && NetWorkUtil.isWifiConnect(activity)){
            sp.putLong("base_info", LAST_CHECK_TIME_KEY, currentTime);
            UpdateManager updateManager = new UpdateManager(activity);
            updateManager.isUpdate(true);
        }
    }

    private void registerListener()
    {
        mHelper.setUpdateListener(new IUpdateListener() {

            @Override
            public void onStartCheckConfig() {
            }

            @Override
            public void onEndCheckConfig(int updateEventType,
                                         Object data) {
                // Only event type 1 carries a VersionModel and is handled; other values are
                // ignored.
                if (updateEventType == 1) {
                    mConfig = (VersionModel) data;
                    String title = mContext.getString(R.string.update_dialog_title)
                            + " (v" + mConfig.mVersion + ")";

                    String content = null;
                    if(mConfig.mChangelogMap != null && mConfig.mChangelogMap.size() > 0){
                        // The changelog is chosen by the device locale mapped to a server language
                        // code, with "en" as fallback; content stays null when the map is empty.
                        String lang = LangMapping.androidLCToServerLC(Locale.getDefault().toString());
                        content = mConfig.mChangelogMap.get(lang);
                        if(TextUtils.isEmpty(content))
                        {
                            content = mConfig.mChangelogMap.get("en");
                        }
                    }

                    if(mActivity == null || mActivity.isFinishing()){
                        //弹窗时可能Activity已经finish()
                        return;
                    }
                    final UpdateDialog updateDialog = new UpdateDialog(mActivity);
                    updateDialog.setData(title,content);
                    updateDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                        }
                    });
                    updateDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            // The receiver is registered before the download so notification
                            // actions during the download reach it.
                            initNotifyReceiver();
                            mHelper.downloadApk(mConfig, mSavePath, mSaveName);
                            // From Android 13 notifications need the runtime POST_NOTIFICATIONS
                            // permission; the notification is posted right away either way and is
                            // not shown until the permission is granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                mActivity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                            mNotificationManager.notify(mNotifyId, mBuilder.build());
                        }
                    });
                    updateDialog.show();
                    // Recorded once the dialog is shown, whether or not the user accepts.
                    saveLatestVersion(mConfig.mVersion);
                }

            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onCancelDownload() {
            }

            @Override
            public void onDownloadProgress(int downloadSize, int totalSize) {
                // Multiplying by 100L widens to long first, so large byte counts cannot overflow
                // int; 512 of 2048 gives 25, and the result is clamped to 0–100.
                int percent = (int) (downloadSize * 100L / totalSize);
                if (percent > 100)
                    percent = 100;
                if (percent < 0)
                    percent = 0;

                mBuilder.setContentTitle(mContext.getString(R.string.update_notify_title_downloading))
                        .setContentText(mContext.getString(R.string.update_notify_download_progress) + percent + "%");
                mBuilder.setContentIntent(getDefaultIntent(0));
                mBuilder.setProgress(100, percent, false);
                mNotificationManager.notify(mNotifyId, mBuilder.build());
            }

            @Override
            public void onDownloadFinish() {
                String content = mContext.getString(R.string.update_notify_title_download_finish);
                mBuilder.setContentTitle(content)
                        .setContentText(mContext.getString(R.string.update_notify_click_install));

                // Zero max and progress removes the progress bar, and auto-cancel dismisses the
                // notification once it is tapped.
                mBuilder.setProgress(0, 0, false);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(getInstallIntent());
                mNotificationManager.notify(mNotifyId, mBuilder.build());

                Toast.makeText(mContext,
                        content,
                        Toast.LENGTH_SHORT).show();
                // Installation starts straight away as well as from a later tap on the
                // notification.
                installAPK();
            }

            @Override
            public void onDownloadFail() {

                // The download is cancelled and the notification's tap now sends the redownload
                // broadcast.
                mHelper.cancelDownload();
                String content = mContext
                        .getString(R.string.update_notify_title_download_fail);
                mBuilder.setContentTitle(content);
                mBuilder.setContentIntent(getRedownIntent());
                mNotificationManager.notify(mNotifyId, mBuilder.build());
                Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoUpdate() {
                if (!bAutoCheck)
                    Toast.makeText(mContext,
                            mContext.getString(R.string.update_version_newest),
                            Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            mContext.unregisterReceiver(mNotifyBReceiver);
        } catch (IllegalArgumentException e) {
            // Only a manager that started a download registered the receiver.
        }
    }

    /**
     * On Android 13 and later RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts
     * sent by other apps.
     */
    public void initNotifyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mNotifyBReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            mContext.registerReceiver(mNotifyBReceiver, filter);
    }

    /**
     * 检测更新
     * @param isAuto 是否自动检测
     */
    public void isUpdate(boolean isAuto) {
        this.bAutoCheck = isAuto;
        Map<String,String > data = PostData.getUpdateData();
        mHelper.checkUpdate(Protocol.getPostUrl(),data );
    }

    public void showDialog(){
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.update_checking));
        mProgressDialog.show();
    }

    public void dismissDialog(){
        if(mProgressDialog != null){
            if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    private static final String INTENT_ID_TAG = "intent_id_tag";
    private static final String INTENT_TOKEN_TAG = "intent_token_tag";
    /**
     * Created once per process, so the intents built here carry it and broadcasts without the
     * matching value are ignored; notifications left from an earlier process carry a stale token
     * and do nothing.
     */
    private static final String INTENT_TOKEN = UUID.randomUUID().toString();
    private static final int INTENT_DELETE_ID = 1;
    private static final int INTENT_REDOWN_ID = 2;
    private static final int INTENT_INSTALL_ID = 3;

    private static final String ACTION_UPDATE = "com.pelnemex.notifications.update.intent.action";

    public BroadcastReceiver mNotifyBReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context,
                              android.content.Intent intent) {

            String action = intent.getAction();
            if (action.equals(ACTION_UPDATE)
                    && INTENT_TOKEN.equals(intent.getStringExtra(INTENT_TOKEN_TAG))) {
                int id = intent.getIntExtra(INTENT_ID_TAG, -1);
                switch (id) {
                    case INTENT_DELETE_ID:
                        if (mHelper != null)
                            mHelper.cancelDownload();
                        break;
                    case INTENT_REDOWN_ID:
                        // A redownload needs the VersionModel from an earlier successful check in
                        // this instance.
                        if (mConfig != null)
                            mHelper.downloadApk(mConfig, mSavePath, mSaveName);
                        break;
                    case INTENT_INSTALL_ID:
                        installAPK();
                        break;
                    default:
                        break;
                }
            }

        }
    };

    private void createNotification() {
        // Android 8 and later need a channel; TAG serves as the channel id the builder below also
        // uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(new android.app.NotificationChannel(TAG,
                    mContext.getString(R.string.update_notify_title_downloading), NotificationManager.IMPORTANCE_LOW));
        mBuilder = new NotificationCompat.Builder(mContext, TAG);
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(getDefaultIntent(0)).setOngoing(false)
                .setSmallIcon(R.mipmap.icon);
        mBuilder.setContentTitle(mContext.getString(R.string.update_notify_title_wait_download))
                .setContentText(mContext.getString(R.string.update_notify_download_progress) + "0%").setTicker(mContext.getString(R.string.update_notify_title_start_download));

        mBuilder.setProgress(100, 0, false);
        // Swiping the notification away sends the delete broadcast, which cancels the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mBuilder.setDeleteIntent(getDeleteIntent());
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mNotifyId);
    }

    public PendingIntent getDefaultIntent(int flags) {
        // An empty intent, so tapping does nothing; FLAG_IMMUTABLE is OR-ed in because Android 12
        // and later require a mutability flag.
        return PendingIntent.getActivity(mContext, 0,
                new Intent(), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getRedownIntent() {
        Intent intent = new Intent(ACTION_UPDATE);
        // Restricting the intent to this package sends the broadcast only to this app.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(INTENT_ID_TAG, INTENT_REDOWN_ID);
        intent.putExtra(INTENT_TOKEN_TAG, INTENT_TOKEN);
        // Request codes 1, 2 and 3 keep the three broadcasts distinct, since PendingIntents
        // differing only in extras would otherwise be treated as one, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        return PendingIntent.getBroadcast(mContext, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getDeleteIntent() {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(INTENT_ID_TAG, INTENT_DELETE_ID);
        intent.putExtra(INTENT_TOKEN_TAG, INTENT_TOKEN);
        return PendingIntent.getBroadcast(mContext, 2,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getInstallIntent() {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(INTENT_ID_TAG, INTENT_INSTALL_ID);
        intent.putExtra(INTENT_TOKEN_TAG, INTENT_TOKEN);
        return PendingIntent.getBroadcast(mContext, 3,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    private void installAPK() {
        // Falls back to the cache directory the download was saved to when the path has been
        // cleared.
        if (mSavePath == null)
            mSavePath = StorageUtil.CACHE_DIR;
        File file = new File(mSavePath, mSaveName);
        GooglePlayUtil.installApk(mContext, file);
    }

    private void saveLatestVersion(String latestVersion)
    {
        if(TextUtils.isEmpty(latestVersion)){
            return;
        }
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance();
        String localLatestVersion = sp.getString("base_info",LATEST_CHECK_VERSION_KEY,"");
        // The stored version only moves forward; one that does not compare above the stored one is
        // left as it is.
        if(UpdateHelper.compareVersionName(latestVersion,localLatestVersion) > 0){
            sp.putString("base_info",LATEST_CHECK_VERSION_KEY,latestVersion);
        }
    }

    public static String getLatestVersion(String currentVersion)
    {
        String localLatestVersion = currentVersion;
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance();
        String serverLatestVersion = sp.getString("base_info",LATEST_CHECK_VERSION_KEY,"");
        // Compared as saveLatestVersion does, number by number ("1.10" is above "1.9"). The
        // current version is stored when nothing is stored or when it wins, and the newer one is
        // returned.
        if(TextUtils.isEmpty(serverLatestVersion) || UpdateHelper.compareVersionName(currentVersion, serverLatestVersion) > 0){
            sp.putString("base_info",LATEST_CHECK_VERSION_KEY,currentVersion);
        }
        else
        {
            localLatestVersion = serverLatestVersion;
        }
        return localLatestVersion;
    }
}
