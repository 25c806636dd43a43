/*
 * Opens Google Play pages and installs or opens local files through Android intents. Store links
 * try the market scheme first and fall back to the https Play URL when no app handles it. openFile
 * picks a FileProvider content URI on Android N and later and a plain file URI on older versions;
 * installApk routes through it with the APK MIME type. Failures are logged or swallowed and never
 * thrown to the caller.
 */
package com.pelnemex.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.pelnemex.common.logger.Logger;

import java.io.File;
import java.util.List;

public class GooglePlayUtil {
    private static final String TAG = "GooglePlayUtil";

    public static final String APP_DETAILS_URL_PREFIX = "https://play.google.com/store/apps/details";
    public static final String PELNEMEX_LTD_ID = "PELNEMEX+LTD";
    public static final String APP_DEVELOPER_URL_PREFIX = "https://play.google.com/store/apps/developer";

    /**
     * 打开Google play应用市场中应用
     *
     * @param packageName 应用包名
     */
    public static void jumpToAppStore(Context context, String packageName) {
        // If no app handles the market scheme, startActivity throws and the same page opens in a
        // browser instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            jumpToWebGooglePlayByPackName(context, packageName);
        }
    }

    public static void jumpToWebGooglePlayByPackName(Context context, String packageName) {
        // For a package name p the URL is the details prefix followed by "?id=p".
        String url = APP_DETAILS_URL_PREFIX + "?id=" + packageName;
        jumpToWebGooglePlayByUrl(context, url);
    }

    public static void jumpToWebGooglePlayByUrl(Context context, String url) {
        if (null == url) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a developer page, e.g. with PELNEMEX_LTD_ID as id, in whatever app handles the https
     * URL.
     */
    public static void jumpToGooglePlayLTD(Context context, String id) {
        try {
            String url = APP_DEVELOPER_URL_PREFIX + "?id=" + id;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在对应应用
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }

        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can reach with an implicit intent.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 判断应用是否已经安装
     *
     * @param context     上下文
     * @param packageName 应用包名
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }  catch (Exception e) {
            return false;
        }
    }

    private static final String apkMimeType = "application/vnd.android.package-archive";

    /**
     * 打开文件
     *
     * @param context  context
     * @param file     文件对象
     * @param mimeType 文件类型：APK .apk文件为“application/vnd.android.package-archive”
     */
    public static void openFile(Context context, File file, String mimeType) {
        if (file==null || !file.exists()){
            Logger.e(TAG, "file not exists.");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android N a file URI passed to another app throws FileUriExposedException, so a
            // content URI with read and write grants is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, getAuthority(context), file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(contentUri, mimeType);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), mimeType);
            }
            context.startActivity(intent);
        }catch (Exception e){
            Logger.e(e, TAG +" openFile file ex.");
        }
    }

    /**
     * This authority must match a FileProvider declared for the app; otherwise getUriForFile
     * throws IllegalArgumentException, which openFile logs.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }

    public static Uri getAuthorityUri(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    /**
     * 安装APK文件
     */
    public static void installApk(Context context, File file) {
        openFile(context, file, apkMimeType);
    }

    /**
     * 安装APK文件
     */
    public static void installApk(Context context, String filePath) {
        // A null path returns at once; any other path goes to openFile, which checks that the file
        // exists.
        if (filePath==null)
            return;

        installApk(context, new File(filePath));
    }
}
