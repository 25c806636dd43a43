package com.wangxutech.client.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for com.wangxutech.client.update.UpdateHelper of the maker's update and log client
 * library, which can't be had here. It asks the update service (see Protocol and UpdateServer)
 * over HTTP and downloads the APK it names. The network work runs on a worker thread; the
 * listener is called on the main thread.
 *
 * The check posts the form fields of PostData.getUpdateData and reads a JSON reply:
 * {"version":"1.2.0","changelog":{"en":"...","zh":"..."},"url":"http://127.0.0.1:18080/apk"}
 */
public class UpdateHelper {

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IUpdateListener mListener;

    /**
     * The cancel flag of the latest download. Each download has its own, so a cancelled one that
     * is still ending can't be restarted by the next.
     */
    private AtomicBoolean mDownloadCancel = new AtomicBoolean(false);

    public UpdateHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setUpdateListener(IUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Posts data form-encoded to url. A version newer than the app's own ends with
     * onEndCheckConfig(1, the VersionModel), an equal or older one with onNoUpdate, and a failed
     * check (network, HTTP status, reply) with onEndCheckConfig(0, the exception).
     */
    public void checkUpdate(final String url, final Map<String, String> data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onStartCheckConfig();
                    }
                });
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(encodeForm(data).getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK)
                        throw new IOException("update check answered HTTP " + code);
                    String reply = readText(connection.getInputStream());
                    connection.disconnect();

                    JSONObject json = new JSONObject(reply);
                    final VersionModel model = new VersionModel();
                    model.mVersion = json.getString("version");
                    model.mDownloadUrl = json.getString("url");
                    model.mChangelogMap = new HashMap<>();
                    JSONObject changelog = json.optJSONObject("changelog");
                    if (changelog != null) {
                        Iterator<String> keys = changelog.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            model.mChangelogMap.put(key, changelog.getString(key));
                        }
                    }

                    String appVersion = mContext.getPackageManager()
                            .getPackageInfo(mContext.getPackageName(), 0).versionName;
                    if (compareVersionName(model.mVersion, appVersion) > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onEndCheckConfig(1, model);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onNoUpdate();
                            }
                        });
                    }
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onEndCheckConfig(0, e);
                        }
                    });
                }
            }
        }, "UpdateCheck").start();
    }

    /**
     * Streams model.mDownloadUrl to dir/name (dir is made when missing). Progress is reported
     * each time the whole percent moves; a failed or cancelled download deletes the part written.
     */
    public void downloadApk(final VersionModel model, final String dir, final String name) {
        final AtomicBoolean cancel = new AtomicBoolean(false);
        mDownloadCancel = cancel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onStartDownload();
                    }
                });
                File file = new File(dir, name);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(model.mDownloadUrl).openConnection();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK)
                        throw new IOException("download answered HTTP " + code);
                    final int total = connection.getContentLength();
                    new File(dir).mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int done = 0;
                        int lastPercent = -1;
                        int count;
                        while (!cancel.get() && (count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            int percent = total > 0 ? (int) (done * 100L / total) : -1;
                            if (percent != lastPercent || total <= 0) {
                                lastPercent = percent;
                                final int downloadSize = done;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onDownloadProgress(downloadSize, total);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (cancel.get()) {
                        file.delete();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onCancelDownload();
                            }
                        });
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDownloadFinish();
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDownloadFail();
                        }
                    });
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }, "UpdateDownload").start();
    }

    /**
     * Stops the running download, if any; it ends with onCancelDownload.
     */
    public void cancelDownload() {
        mDownloadCancel.set(true);
    }

    /**
     * Compares dotted version names number by number ("1.10" is above "1.9"); a missing or
     * non-numeric part counts as 0, so "1.0" equals "1" and anything with a number above 0 is
     * above "". Returns 1, 0 or -1.
     */
    public static int compareVersionName(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int number1 = i < parts1.length ? leadingNumber(parts1[i]) : 0;
            int number2 = i < parts2.length ? leadingNumber(parts2[i]) : 0;
            if (number1 != number2)
                return number1 > number2 ? 1 : -1;
        }
        return 0;
    }

    /**
     * The digits a version part starts with ("2-beta" gives 2), or 0.
     */
    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end)))
            end++;
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    private static String encodeForm(Map<String, String> data) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1)
            bytes.write(buffer, 0, count);
        in.close();
        return bytes.toString("UTF-8");
    }
}
