package app.util;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.obdavio.videer.retrofit.ApiService;
import com.obdavio.videer.retrofit.HttpManager;

import app.config.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads a track into saveDir as "<musicId>.mp3" and reports through DownloadCallback. The
 * fields filePath, file, call and downloadThread are overwritten on every download call, so one
 * instance tracks only its latest download; each response is still written to its own call's file.
 */
public class MusicDownloader {
    private static final String TAG = "DownloadMusicUtil";
    protected ApiService apiService;
    private Thread downloadThread;
    private Call<ResponseBody> call;
    private String filePath;
    private File file;
    private static final String saveDir = StoragePaths.downloadFilePath;

    public MusicDownloader() {
        if (apiService == null) {
            apiService = HttpManager.getInstance().createService(ApiService.class);
        }
    }

    /**
     * @param musicId  音乐id,用来生成file，缓存到本地的名称
     * @param url     音乐的地址
     * @param callback 下载的回调
     */
    public void download(final long musicId, String url, final DownloadCallback callback) {
        // filePath is set only when the directory exists or can be created. Otherwise it is null,
        // which is caught below.
        if (FileUtils.createOrExistsDir(saveDir)) {
            filePath = saveDir +  "/" + musicId + ".mp3";
        } else {
            filePath = null;
        }
        if (TextUtils.isEmpty(filePath)) {
            callback.onError("存储路径为空了");
            return;
        }
        file = new File(filePath);
        final File target = file;
        if (apiService == null) {
            callback.onError("下载接口为空了");
            return;
        }

        call = apiService.downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@android.support.annotation.NonNull Call<ResponseBody> call,
                    @android.support.annotation.NonNull final Response<ResponseBody> response) {
                // An error status comes without a body.
                if (response.body() == null) {
                    callback.onError("下载失败: " + response.code());
                    return;
                }
                // Retrofit delivers onResponse on the Android main thread, so the body is read and
                // written on a new thread.
                downloadThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeResponseToFile(response, target, callback);
                    }
                };
                downloadThread.start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }


    private void writeResponseToFile(Response<ResponseBody> response, File file, DownloadCallback callback) {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len;
        FileOutputStream fos = null;
        // onStart, onProgress, onSuccess and onError are all invoked on the download thread, not
        // the main thread.
        callback.onStart();
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                Log.e(TAG, "当前进度: " + sum);
                // Integer percentage of bytes received. For example, 512 of 2048 bytes gives 25.
                // Without a known length (-1, or 0 for an empty body) no progress is reported.
                if (total > 0) {
                    int progress = (int) (sum * 100 / total);
                    callback.onProgress(progress);
                }
            }
            // The body has ended, so the whole track is in the file.
            callback.onSuccess(file.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            // A copy cut short leaves no partial track that getCachedPath would take as cached.
            FileUtils.delete(file);
            callback.onError(e.getMessage());
        } finally {

            // Both streams are closed whether the copy finished or failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess(String filePath);

        void onError(String errorMsg);
    }

    /**
     * Returns the path of a non-empty cached file for musicId, or null if there is none or the
     * directory cannot be made.
     */
    public String getCachedPath(long musicId) {
        if (FileUtils.createOrExistsDir(StoragePaths.downloadFilePath)) {
             String filePath = StoragePaths.downloadFilePath + "/" + musicId + ".mp3";
            if (TextUtils.isEmpty(filePath)) {
                return null; // 返回异常 null
            }
            File f = new File(filePath);
            // 判断文件是否已经存在，否则创建文件/文件夹
            if (!FileUtils.isFileExists(f)) {
                // A missing file is created empty and reported as not cached.
                if (FileUtils.createOrExistsFile(f)){
                    return null;
                }
            }
            // An empty file counts as not cached and is deleted.
            if (FileUtils.getLength(f) == 0){
                FileUtils.delete(f);
                return null;
            }
            return filePath;
        }else{
            return null;
        }
    }

}
