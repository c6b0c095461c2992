/*
 * Remuxes a video file into a new MP4 in the cache, on a fresh thread for each call. process
 * parses the source with MovieCreator, builds a new container with DefaultMp4Builder and writes it
 * through ProgressChannel, which reports progress and checks the cancelled flag on every write.
 * cancel only sets that volatile flag, so a run stops at its next write with an IOException,
 * deletes the partial file and stays silent. process clears the flag when it starts, so one
 * instance tracks one run at a time.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * 处理视频: rewrites a video, on a thread of its own, into one plain MP4 of its own in the cache
 * (its tracks as they are, under a new container), which the clip is then cut from. The callbacks
 * come on the main thread; a cancelled run deletes its file and reports nothing.
 */
public class VideoProcessor {

    public interface Callback {
        void onSuccess(String outputFile);

        void onError(String error);

        /** From 0 to 1. */
        void onProgress(float progress);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public void process(Context context, final String videoPath, final Callback callback) {
        cancelled = false;
        final File output = new File(context.getCacheDir(), "processed_" + System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Movie movie = MovieCreator.build(videoPath);
                    Container container = new DefaultMp4Builder().build(movie);
                    // The sizes of the top-level boxes are taken as the total bytes to write,
                    // which ProgressChannel treats as 100 percent.
                    long size = 0;
                    for (Box box : container.getBoxes()) {
                        size += box.getSize();
                    }
                    // try-with-resources closes the file channel on success or failure, before the
                    // catch deletes the file.
                    try (FileChannel channel = new FileOutputStream(output).getChannel()) {
                        container.writeContainer(new ProgressChannel(channel, size, callback));
                    }
                    for (Track track : movie.getTracks()) {
                        track.close();
                    }
                    // Success is posted only after the tracks are closed.
                    post(callback, output.getPath(), null);
                } catch (IOException | RuntimeException e) {
                    // RuntimeException is caught too, so a parse or build failure also deletes the
                    // file and reports an error; a cancelled run deletes it without a report.
                    output.delete();
                    if (!cancelled) {
                        post(callback, null, "视频处理失败");
                    }
                }
            }
        }).start();
    }

    public void cancel() {
        // Takes effect at the next write; parsing and building already under way run to their end
        // first.
        cancelled = true;
    }

    /**
     * Exactly one of outputFile and error is non-null, and a non-null error selects onError.
     */
    private void post(final Callback callback, final String outputFile, final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(outputFile);
                }
            }
        });
    }

    /**
     * Writes to the file, reports each whole percent written and stops once cancelled.
     */
    private class ProgressChannel implements WritableByteChannel {
        private final FileChannel channel;
        private final long size;
        private final Callback callback;
        private long written;
        private int percent;

        ProgressChannel(FileChannel channel, long size, Callback callback) {
            this.channel = channel;
            this.size = size;
            this.callback = callback;
        }

        @Override
        public int write(ByteBuffer buffer) throws IOException {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            int n = channel.write(buffer);
            written += n;
            // Whole percent written, with size raised to at least 1 so an empty container does not
            // divide by zero: 500,000 of 2,000,000 bytes gives 25.
            final int now = (int) (written * 100 / Math.max(size, 1));
            // Posts only when the percent changes, and caps the reported value at 1 should more
            // than size be written.
            if (now != percent) {
                percent = now;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(Math.min(now, 100) / 100f);
                    }
                });
            }
            return n;
        }

        @Override
        public boolean isOpen() {
            return channel.isOpen();
        }

        @Override
        public void close() throws IOException {
            channel.close();
        }
    }
}
