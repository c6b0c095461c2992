/*
 * Runs one frame extraction on its own thread. The constructor stores the source, output path,
 * time range and frame count and builds the extractor with the size and Handler; run passes the
 * stored values to extractFrames, and cancel asks that same extractor to stop.
 */
package com.obdavio.videer.ui.video.clip;

import android.os.Handler;

public class FrameExtractThread extends Thread {
    public static final int FRAME_EXTRACTED = 0;
    private FrameExtractor extractor;
    private String path, outputPath;
    private long startTime, endTime;
    private int frameCount;

    public FrameExtractThread(int width, int height, Handler handler, String path, String outputPath, long startTime, long endTime, int frameCount) {
        this.path = path;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frameCount = frameCount;
        extractor = new FrameExtractor(width, height, handler);
    }

    @Override
    public void run() {
        super.run();
        extractor.extractFrames(path, outputPath, startTime, endTime, frameCount);
    }

    public void cancel() {
        if (extractor != null){
            extractor.stop();
        }
    }
}
