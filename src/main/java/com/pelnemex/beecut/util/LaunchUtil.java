/*
 * Launches other apps on local files and reports the foreground app. openFile and the share
 * methods turn a path into a URI, a FileProvider or media scanner URI on newer releases and a file
 * URI on older ones, pick a MIME type from the extension table, and start a view or chooser
 * activity. getTopPackageName instead scans /proc, filters processes by cgroup, uid and OOM
 * adjustment, and returns the command line of the one with the lowest OOM score.
 */
package com.pelnemex.beecut.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LaunchUtil {

    private static final String TAG = "LaunchUtil";

    //MIME类型映射表
    private static final String[][] MIME_MAP_TABLE = {
            //{扩展名， MIME类型}
            {".3gp", "video/*"},
            {".apk", "application/vnd.android.package-archive"},
            {".asf", "video/*"},
            {".avi", "video/*"},
            {".bin", "application/*"},
            {".bmp", "image/*"},
            {".c", "text/*"},
            {".class", "application/*"},
            {".conf", "text/*"},
            {".cpp", "text/*"},
            {".doc", "application/*"},
            {".docx", "application/*"},
            {".xls", "application/*"},
            {".xlsx", "application/*"},
            {".exe", "application/*"},
            {".gif", "image/*"},
            {".gtar", "application/*"},
            {".gz", "application/*"},
            {".h", "text/*"},
            {".htm", "text/*"},
            {".html", "text/*"},
            {".jar", "application/*"},
            {".java", "text/*"},
            {".jpeg", "image/*"},
            {".jpg", "image/*"},
            {".js", "application/*"},
            {".log", "text/*"},
            {".m3u", "audio/*"},
            {".m4a", "audio/*"},
            {".m4b", "audio/*"},
            {".m4p", "audio/*"},
            {".m4u", "video/*"},
            {".m4v", "video/*"},
            {".mov", "video/*"},
            {".mp2", "audio/*"},
            {".mp3", "audio/*"},
            {".mp4", "video/*"},
            {".mpc", "application/*"},
            {".mpe", "video/*"},
            {".mpeg", "video/*"},
            {".mpg", "video/*"},
            {".mpg4", "video/*"},
            {".mpga", "audio/*"},
            {".msg", "application/*"},
            {".ogg", "audio/*"},
            {".pdf", "application/*"},
            {".png", "image/*"},
            {".pps", "application/*"},
            {".ppt", "application/*"},
            {".pptx", "application/*"},
            {".prop", "text/*"},
            {".rc", "text/*"},
            {".rmvb", "video/*"},
            {".rtf", "application/*"},
            {".sh", "text/*"},
            {".tar", "application/*"},
            {".tgz", "application/*"},
            {".txt", "text/*"},
            {".wav", "audio/*"},
            {".wma", "audio/*"},
            {".wmv", "video/*"},
            {".wps", "application/*"},
            {".xml", "text/*"},
            {".z", "application/*"},
            {".zip", "application/*"},
            {"", "*/*"}
    };

    /**
     * Used by getTopPackageName to reduce a uid to an app id: subtract AID_APP, then take away
     * AID_USER until at most AID_USER remains.
     */
    public static final int AID_APP = 10000; /* first app user */
    public static final int AID_USER = 100000; /* offset for uid ranges */

    /**
     * Returns quietly when the path is empty or names no existing file.
     */
    public static void openFile(Context context, String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            return;
        }
        openFile(context, file);
    }

    /*
    * 打开文件
    * */
    public static void openFile(Context context, File file) {

        if (file == null) {
            return;
        }

        // Any failure, such as no app handling the type, is logged rather than thrown.
        try {
            String fileName = file.getName();
            // The check is case sensitive, so only a lower-case .apk name goes to
            // GooglePlayUtil.installApk.
            if (fileName.endsWith(".apk")) {
                GooglePlayUtil.installApk(context, file);
                return;
            }

            Intent intent = new Intent();
            // NEW_TASK lets a non-Activity context start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            String type = getMimeType(file);

            Log.e("Media)type", type);

            Uri uri = null;
            // From API 23 the file is served through FileProvider with authority packageName +
            // .fileProvider, which must match the provider declared in the manifest, and the
            // viewer is granted read access; older releases get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, type);

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "openFile->startActivity ex: " + e.getMessage());
        }

    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     * @param file
     */
    private static String getMimeType(File file) {

        String type = "*/*";
        String fName = file.getName();
        //获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        /* 获取文件的后缀名 */
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (TextUtils.isEmpty(end)) {
            return type;
        }
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < MIME_MAP_TABLE.length; i++) {
            // The loop does not stop at a match; each extension appears once in the table, so the
            // result is the same.
            if (end.equals(MIME_MAP_TABLE[i][0])) {
                type = MIME_MAP_TABLE[i][1];
            }
        }

        return type;
    }

    public static void shareAll(Context context, List<String> paths) {

        // A null or empty list shares nothing.
        if (paths == null || paths.size() == 0) {
            return;
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();

        Uri uri = null;

        String type = null;

        // From API 24 the paths go through the media scanner and are shared from its callback;
        // older releases share file URIs built here, with the type taken from the last path in the
        // list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String[] pathsArr = new String[paths.size()];
            paths.toArray(pathsArr);
            startShare(context, pathsArr);

        } else {
            for (String path : paths) {
                File file = new File(path);
                type = getMimeType(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                uris.add(uri);
            }

            shareAll(context, uris, type);
        }


    }

    private static void shareAll(Context context, ArrayList<Uri> uris, String type) {
        boolean multiple = uris.size() > 1;

        Intent shareIntent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

        // Besides NEW_TASK, read and write grants pass to the receiving app for the attached
        // content URIs.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (multiple) {
            shareIntent.setType("*/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        } else {
            shareIntent.setType(type);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }

        Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
        // The chooser gets its own NEW_TASK flag so a non-Activity context can launch it.
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);

    }

    /**
     * Unlike the other launchers this adds no FLAG_ACTIVITY_NEW_TASK, so it expects an Activity
     * context.
     */
    public static void shareText(Context context, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);

        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private static void startShare(Context context, String[] paths) {

        ArrayList<Uri> uris = new ArrayList<>();

        // scanFile calls back once per path; the URIs are collected until their count equals the
        // number of paths, then shared once, with the type taken from whichever file finished
        // last.
        MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {
                uris.add(uri);
                if (uris.size() == paths.length) {
                    String type = getMimeType(new File(s));
                    shareAll(context, uris, type);
                }
            }
        });
    }

    public static String getTopPackageName() {
        File[] files = new File("/proc").listFiles();
        Logger.d(TAG, "files size:"+files.length);
        // Each surviving process competes on oom_score and the lowest wins; null is returned when
        // none survives.
        int lowestOomScore = Integer.MAX_VALUE;
        String topPackageName = null;
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            int pid;
            // Only numeric /proc entries are processes; every other entry fails this parse and is
            // skipped.
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            Logger.d(TAG, "pid:"+pid);

            try {
                // A failed read of any /proc file for this process is logged by the catch below,
                // and the scan moves to the next entry.
                String cgroup = read(String.format("/proc/%d/cgroup", pid));
                Logger.d(TAG, "cgroup:"+cgroup);

                String[] lines = cgroup.split("\n");

                String cpuSubsystem = null, cpuaccctSubsystem = null;

                // Two-line and three-line cgroup files are taken by position; any other layout is
                // searched for the cpu: and cpuacct: lines, and a process missing either is
                // skipped.
                if (lines.length == 2) {
//                    0::/apps/uid_10144
//                    1:name=systemd:/uid_1000/pid_5680/task/5680/cgroup.stuck
                    cpuSubsystem = lines[0];
                    cpuaccctSubsystem = lines[1];
                } else if (lines.length == 3) {
//                    0::/apps/tp/uid_1000/pid_2449/cgroup.procs
//                    2:cpu:/apps/tp/uid_1000/pid_2449/cgroup.procs
//                    1:cpuacct:/apps/tp/uid_1000/pid_2449/cgroup.procs
                    cpuSubsystem = lines[0];
                    cpuaccctSubsystem = lines[2];
                } else {
                    for (String line : lines) {
                        if (line.contains("cpuacct:")) {
                            cpuaccctSubsystem = line;
                        } else if (line.contains("cpu:")) {
                            cpuSubsystem = line;
                        }
                    }
                    if (cpuaccctSubsystem == null || cpuSubsystem == null) {
                        continue;
                    }
                }

                // An app process's cpuacct path ends in its own pid, e.g. .../pid_5680 for pid
                // 5680.
                if (!cpuaccctSubsystem.endsWith(Integer.toString(pid))) {
                    // not an application process
                    continue;
                }

                if (cpuSubsystem.endsWith("bg_non_interactive")) {
                    // background policy
                    continue;
                }

                // The process command line stands in for the package name, and System UI is
                // excluded.
                String packageName = read(String.format("/proc/%d/cmdline", pid));
                if (packageName.contains("com.android.systemui")) {
                    continue;
                }

                // The uid part comes just before the pid part, after any leading segments:
                // "1:cpuacct:/uid_10144/pid_5680" and "1:cpuacct:/apps/uid_10144/pid_5680" both
                // give 10144.
                String[] segments = cpuaccctSubsystem.split(":")[2].split("/");
                int uid = Integer.parseInt(segments[segments.length - 2].replace("uid_", ""));
                if (uid >= 1000 && uid <= 1038) {
                    // system process
                    continue;
                }
                // Example: uid 1010144 gives 1000144 after AID_APP, then 144 after AID_USER is
                // taken away ten times; uid 2000 gives -8000 and is skipped below.
                int appId = uid - AID_APP;
                while (appId > AID_USER) {
                    appId -= AID_USER;
                }

                if (appId < 0) {
                    continue;
                }

                File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", pid));
                // When oom_score_adj can be read, only processes with an adjustment of exactly 0
                // stay in the running.
                if (oomScoreAdj.canRead()) {
                    int oomAdj = Integer.parseInt(read(oomScoreAdj.getAbsolutePath()));
                    if (oomAdj != 0) {
                        continue;
                    }
                }

                // A lower oom_score means the kernel would kill the process later, so the lowest
                // score marks the process the system keeps most.
                int oomscore = Integer.parseInt(read(String.format("/proc/%d/oom_score", pid)));
                if (oomscore < lowestOomScore) {
                    lowestOomScore = oomscore;
                    topPackageName = packageName;
                }

            } catch (IOException e) {
                e.printStackTrace();
                Logger.e(e, TAG+"getTopPackageName error:");
            }
        }
        return topPackageName;
    }

    /**
     * Returns the file's lines joined by newlines with surrounding whitespace trimmed; a failed
     * open or read throws IOException to the caller.
     */
    private static String read(String path) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        output.append(reader.readLine());
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            output.append('\n').append(line);
        }
        reader.close();
        return output.toString().trim();
    }

}
