/*
 * Wraps a MediaMetadataRetriever opened on one existing file to read the video's size, duration,
 * rotation and frames. The constructor rejects an empty path or a missing file with
 * RuntimeException and caches the duration, which getFrameFrom uses as its stopping point; release
 * frees the retriever when the caller is done.
 */
package com.obdavio.videer.ui.video.clip;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public class VideoFrameRetriever {
    private MediaMetadataRetriever retriever;

    private long durationMs = 0;

    public VideoFrameRetriever(String path) {
        if (TextUtils.isEmpty(path)) throw new RuntimeException("path must be not null !");
        File file = new File(path);
        if (!file.exists()) throw new RuntimeException("path file   not exists !");
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        String duraStr = getDurationString();
        // A missing duration becomes 0, which makes getFrameFrom return null for any non-negative
        // time.
        durationMs = TextUtils.isEmpty(duraStr) ? 0 : Long.valueOf(duraStr);
    }

    /**
     * 视频的宽
     *
     * @return
     */
    public int getVideoWidth() {
        String respStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // -1 stands for a missing value; a non-numeric one throws NumberFormatException.
        return TextUtils.isEmpty(respStr) ? -1 : Integer.valueOf(respStr);
    }

    /**
     * 视频的高
     *
     * @return
     */
    public int getVideoHeight() {
        String respStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return TextUtils.isEmpty(respStr) ? -1 : Integer.valueOf(respStr);
    }

    /**
     * 从视频的某一帧获取图片
     *
     * @return
     */
    public Bitmap getFrame() {
        // No time is given, so the platform picks which frame to return.
        return retriever.getFrameAtTime();
    }

    /**
     * 从视频的某一帧获取图片
     *
     * @param ms
     * @return
     */
    public Bitmap getFrameFrom(long ms) {
        long start = ms;
        Bitmap bitmap = null;
        // Tries ms first, then steps 1000 ms at a time until a frame comes back or durationMs is
        // reached: ms 500 in a 3000 ms video tries 500, 1500 and 2500, then returns null. Times
        // are multiplied by 1000 because the retriever takes microseconds.
        while (start < durationMs) {
            bitmap = retriever.getFrameAtTime(start * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null)
                break;
            start += 1000;
        }
        return bitmap;
    }

    /**
     * 视频的长度
     *
     * @return
     */
    public String getDurationString() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * 视频的旋转角度(角度)
     *
     * @return
     */
    public int getRotation() {
        // The rotation key exists from API 17; earlier versions and videos without the value
        // report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(rotation)) {
                return Integer.valueOf(rotation);
            }
        }
        return 0;
    }

    public void release() {
        try {
            if (retriever != null) {
                retriever.release();
            }
        } catch (Throwable throwable) {
            // Any failure from release is rethrown unchecked, without wrapping.
            throw lombok.Lombok.sneakyThrow(throwable);
        }
    }
}
