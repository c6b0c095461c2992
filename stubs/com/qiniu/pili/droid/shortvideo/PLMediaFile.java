package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Stand-in for Qiniu's media file: reads a video's duration and frames with MediaMetadataRetriever
 * and counts its frames with MediaExtractor. A file that cannot be read has no duration, no frames.
 */
public class PLMediaFile {

    private final String path;
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean readable;

    public PLMediaFile(String path) {
        this.path = path;
        try {
            retriever.setDataSource(path);
            readable = true;
        } catch (RuntimeException e) {
            readable = false;
        }
    }

    public long getDurationMs() {
        String duration = readable ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) : null;
        return duration == null ? 0 : Long.parseLong(duration);
    }

    /**
     * The number of video frames, or of key frames only.
     */
    public int getVideoFrameCount(boolean keyFrame) {
        MediaExtractor extractor = new MediaExtractor();
        int count = 0;
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    while (extractor.getSampleTime() >= 0) {
                        if (!keyFrame || (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                            count++;
                        }
                        extractor.advance();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            count = 0;
        } finally {
            extractor.release();
        }
        return count;
    }

    /**
     * The frame at (or, for a key frame, nearest before) the time, scaled to fit width x height;
     * null when there is none. MediaMetadataRetriever hands frames over already upright, so
     * nothing is left to rotate.
     */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        if (!readable) {
            return null;
        }
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000,
                keyFrame ? MediaMetadataRetriever.OPTION_PREVIOUS_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        if (frame == null) {
            return null;
        }
        float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
        return new PLVideoFrame(scaled, 0);
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException | RuntimeException e) {
            // already released
        }
    }
}
