/*
 * Runs on the IntentService worker thread, so requests are handled one at a time and the blocking
 * execute call is allowed. The response is streamed in 8192-byte chunks straight into the file,
 * and a progress event is posted only when the whole percent changes.
 */
package com.obdavio.videer.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import app.util.ApkFileHelper;

import com.blankj.utilcode.util.AppUtils;
import com.obdavio.videer.retrofit.ApiService;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.widget.QueryParams;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads the new package from the "url" extra into ApkFileHelper.apkFile and posts its progress
 * as QueryParams("percent", n): 0 to 100 while it runs, 101 when done, -1 when it failed; a
 * finished download is handed to the system installer.
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        // The file name comes from the URL's last path segment with ".apk" removed. For a path
        // ending in app-2.apk, the helper receives "app-2".
        ApkFileHelper.prepareApkFile(Uri.parse(url).getLastPathSegment().replace(".apk", ""));
        try {
            ResponseBody body = HttpManager.getInstance().createService(ApiService.class).downloadFile(url).execute().body();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(ApkFileHelper.apkFile);
            long total = body.contentLength();
            long sum = 0;
            int shown = -1;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                // Computes the whole percent from the bytes so far: 3000 of 12000 bytes gives 25.
                // An unknown length of -1, or 0, keeps the value at 0 until the end.
                int percent = total > 0 ? (int) (sum * 100 / total) : 0;
                // shown starts at -1, so the first chunk always posts. Later chunks post only when
                // the integer percent moves.
                if (percent != shown) {
                    shown = percent;
                    EventBus.getDefault().post(new QueryParams("percent", percent));
                }
            }
            out.close();
            in.close();
            // 101 is posted only after both streams are closed, so a listener can tell a finished
            // file from a read that has just reached 100.
            EventBus.getDefault().post(new QueryParams("percent", 101));
            AppUtils.installApp(ApkFileHelper.apkFile);
        } catch (Exception e) {
            // No storage, no answer or a broken connection.
            EventBus.getDefault().post(new QueryParams("percent", -1));
        }
    }
}
