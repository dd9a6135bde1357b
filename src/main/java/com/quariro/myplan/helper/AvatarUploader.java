/*
 * The static endpoint and bucketName form the base of every upload URL and are read only when the
 * thread builds it. Constructing an uploader starts a thread at once. upload derives a unique
 * object key, PUTs the file's bytes and reports the result through post, which switches to the
 * activity's UI thread before calling the callback. Exactly one of onSuccess or onFailure is
 * called per instance.
 */
package com.quariro.myplan.helper;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads an image file to the storage that GetOssConfigTask configured (endpoint, bucketName)
 * and hands back the file's URL. The upload starts in the constructor and runs on a background
 * thread; the callback runs on the activity's UI thread.
 */
public class AvatarUploader {
    /**
     * If these are still null when an upload runs, the URL contains the text "null".
     */
    public static String endpoint;
    public static String bucketName;
    public static String callbackUrl;

    public enum UploadType {
        plan, avatar
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(String msg);
    }

    private final Activity activity;
    private final UploadCallback callback;

    /**
     * Returns immediately; the outcome reaches the caller only through the callback.
     */
    public AvatarUploader(Activity activity, final UploadType uploadType, final String filePath, UploadCallback callback) {
        this.activity = activity;
        this.callback = callback;
        new Thread() {
            @Override
            public void run() {
                upload(uploadType, filePath);
            }
        }.start();
    }

    /**
     * PUTs the file's bytes to endpoint/bucketName/objectKey; the same URL then serves the file by
     * GET, and it is what onSuccess receives.
     */
    private void upload(UploadType uploadType, String filePath) {
        HttpURLConnection conn = null;
        try {
            File file = new File(filePath);
            String name = file.getName();
            // "a.jpg" gives ".jpg"; ".hidden" has its dot at index 0 and gives ""; "photo" gives
            // "".
            String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
            // For example avatar/<uuid>/<millis>.jpg; the enum's name is the first path segment,
            // and the random UUID keeps keys distinct.
            String objectKey = uploadType + "/" + UUID.randomUUID() + "/" + System.currentTimeMillis() + extension;
            String url = endpoint + "/" + bucketName + "/" + objectKey;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Declaring the length up front lets the body stream without being buffered; if the
            // file's size changes meanwhile, the write throws and onFailure is called.
            conn.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            int code = conn.getResponseCode();
            // Only 2xx counts as success; any other code is reported together with its number.
            if (code >= 200 && code < 300) {
                post(true, url);
            } else {
                post(false, "upload failed: HTTP " + code);
            }
        } catch (Exception e) {
            // String.valueOf turns an exception without a message into "null" instead of passing
            // null on.
            post(false, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                // Runs on every path, including after failure.
                conn.disconnect();
            }
        }
    }

    private void post(final boolean success, final String value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailure(value);
                }
            }
        });
    }
}
