/*
 * Each startUpload call starts its own thread, which streams the file as one fixed-length POST in
 * 64 KiB chunks, posting the fraction sent after each chunk, then maps a 200 answer's body to the
 * success JSON and other statuses to a failure. Listeners are read when each posted task runs, so
 * one set after the start still hears.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for Qiniu's uploader: sends the file to the backend replacement as an HTTP POST of its
 * raw bytes to "<upload url>?key=<key>&token=<token>" (no key parameter when none is given). The
 * server answers 200 with {"key":..,"hash":<hex SHA-1 of the bytes>}, or another status with
 * {"error":..}. Each upload runs on its own thread; the listeners hear on the main thread.
 */
public class PLShortVideoUploader {

    private final PLUploadSetting setting;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PLUploadResultListener resultListener;
    private PLUploadProgressListener progressListener;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.setting = setting;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void startUpload(String filePath, String token) {
        startUpload(filePath, null, token);
    }

    public void startUpload(final String filePath, final String key, final String token) {
        new Thread(() -> upload(filePath, key, token)).start();
    }

    private void upload(String filePath, final String key, String token) {
        try {
            String url = setting.getUploadUrl();
            if (url == null) {
                throw new IOException("qiniu.upload.url is not set");
            }
            StringBuilder address = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            if (key != null) {
                address.append("key=").append(URLEncoder.encode(key, "UTF-8")).append('&');
            }
            address.append("token=").append(URLEncoder.encode(token, "UTF-8"));
            File file = new File(filePath);
            long total = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(total);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final double percent = (double) sent / total;
                    main.post(() -> {
                        if (progressListener != null) {
                            progressListener.onUploadProgress(key, percent);
                        }
                    });
                }
            }
            final int status = connection.getResponseCode();
            String body = read(status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
            String message = connection.getResponseMessage();
            connection.disconnect();
            if (status == HttpURLConnection.HTTP_OK) {
                final JSONObject response = new JSONObject(body);
                main.post(() -> {
                    if (resultListener != null) {
                        resultListener.onUploadVideoSuccess(response);
                    }
                });
            } else {
                String error;
                try {
                    error = new JSONObject(body).getString("error");
                } catch (JSONException e) {
                    // no JSON body (a 401 has none in streaming mode): the status line's text
                    error = body.isEmpty() ? message : body;
                }
                failed(status, error);
            }
        } catch (IOException | JSONException e) {
            // Status -1 also comes from a 200 answer whose body is not JSON, not only from a
            // missing URL or a network failure.
            failed(-1, e.toString());
        }
    }

    private void failed(final int status, final String error) {
        main.post(() -> {
            if (resultListener != null) {
                resultListener.onUploadVideoFailed(status, error);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
