package com.wangxutech.client.net;

import android.util.Log;

import com.wangxutech.client.facade.Protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for com.wangxutech.client.net.HttpPostLog of the maker's update and log client
 * library, which can't be had here: posts a message to the log path ("log", beside the update
 * check's "update") of the same service, as the form fields "address" and "message".
 */
public class HttpPostLog {

    private final static String TAG = "HttpPostLog";

    /**
     * @param address the sender's contact address
     * @param message the message text
     * @param async   true posts on a worker thread and returns at once, false posts on the
     *                calling thread
     */
    public static void postMsg(final String address, final String message, boolean async) {
        Runnable post = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection)
                            new URL(new URL(Protocol.getPostUrl()), "log").openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    String form = "address=" + URLEncoder.encode(address, "UTF-8")
                            + "&message=" + URLEncoder.encode(message, "UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code != HttpURLConnection.HTTP_OK)
                        Log.w(TAG, "log post answered HTTP " + code);
                } catch (IOException e) {
                    // A log post that can't be sent is dropped; the caller goes on.
                    Log.w(TAG, "log post failed", e);
                }
            }
        };
        if (async)
            new Thread(post, "HttpPostLog").start();
        else
            post.run();
    }
}
