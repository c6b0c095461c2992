/*
 * Extraction runs synchronously on the calling thread, and each frame reaches the handler's thread
 * as soon as it is saved.
 */
package com.obdavio.videer.ui.video.clip;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;

import com.obdavio.videer.model.VideoClippingInfo;

/**
 * Takes frameCount frames evenly spaced from startTime to endTime, cuts each to width x height,
 * saves it as a JPEG in the output folder and sends it to the handler (what FRAME_EXTRACTED, obj a
 * VideoClippingInfo). A frame that cannot be read is sent with an empty path, so the strip keeps
 * its slot. stop() ends the work before the next frame.
 */
public class FrameExtractor {
    private final int width, height;
    private final Handler handler;
    /**
     * The flag is volatile so that a stop() from another thread is seen by the loop and by the
     * send check without locking.
     */
    private volatile boolean stopped;

    public FrameExtractor(int width, int height, Handler handler) {
        this.width = width;
        this.height = height;
        this.handler = handler;
    }

    public void extractFrames(String path, String outputPath, long startTime, long endTime, int frameCount) {
        VideoFrameRetriever retriever = new VideoFrameRetriever(path);
        // Uses integer division. With 0 to 10000 ms over 10 frames the interval is 1000, so frames
        // come from 0, 1000 up to 9000 and endTime itself is never taken. frameCount must be above
        // zero, or the division throws.
        long interval = (endTime - startTime) / frameCount;
        for (int i = 0; i < frameCount && !stopped; i++) {
            long time = startTime + i * interval;
            Bitmap frame = retriever.getFrameFrom(time);
            // OPTIONS_RECYCLE_INPUT recycles the full frame once the thumbnail is cut.
            Bitmap thumb = frame == null ? null
                    : ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            VideoClippingInfo info = new VideoClippingInfo();
            // The timestamp plus the index keeps file names apart within one run and across runs
            // into the same folder.
            info.path = ImageFileUtils.saveBitmapAs(thumb, outputPath, System.currentTimeMillis() + "_" + i + ImageFileUtils.JPEG_SUFFIX);
            info.time = time;
            if (thumb != null) {
                thumb.recycle();
            }
            // Checked again so that a frame finished after stop() is not delivered.
            if (!stopped) {
                handler.obtainMessage(FrameExtractThread.FRAME_EXTRACTED, info).sendToTarget();
            }
        }
        // Also reached after a stop, so the retriever is released in that case too.
        retriever.release();
    }

    public void stop() {
        stopped = true;
    }
}
