package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for Qiniu's trimmer: cuts an MP4 between two times with mp4parser, on a thread of its
 * own, without re-encoding. The cut therefore starts at the video's key frame at or before the
 * start asked for; every track is cut at that same time and ends at the end asked for. Success,
 * errors and progress are reported on the trimming thread, a cancel on the main thread.
 */
public class PLShortVideoTrimmer {

    public enum TRIM_MODE {
        ACCURATE
    }

    private final String srcPath;
    private final String dstPath;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile PLVideoSaveListener listener;
    private volatile boolean cancelled;

    public PLShortVideoTrimmer(Context context, String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    public void cancelTrim() {
        cancelled = true;
    }

    /**
     * The mode is ignored: ACCURATE in Qiniu's SDK re-encodes to start at the exact frame, which
     * this stub never does, so the cut can begin earlier than beginMs.
     */
    public void trim(final long beginMs, final long endMs, TRIM_MODE mode, PLVideoSaveListener listener) {
        this.listener = listener;
        cancelled = false;
        new Thread(() -> trim(beginMs / 1000d, endMs / 1000d)).start();
    }

    /**
     * Stops a trim under way without telling the listener.
     */
    public void destroy() {
        listener = null;
        cancelled = true;
    }

    private void trim(double start, double end) {
        try {
            Movie movie = MovieCreator.build(srcPath);
            List<Track> tracks = movie.getTracks();
            movie.setTracks(new LinkedList<Track>());
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = keyFrameTime(track, start);
                    break;
                }
            }
            for (Track track : tracks) {
                movie.addTrack(new CroppedTrack(track, sampleAt(track, start), sampleAt(track, end)));
            }
            Container container = new DefaultMp4Builder().build(movie);
            long size = 0;
            for (Box box : container.getBoxes()) {
                size += box.getSize();
            }
            new File(dstPath).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(dstPath)) {
                container.writeContainer(new ProgressChannel(out.getChannel(), size));
            }
            for (Track track : tracks) {
                track.close();
            }
            PLVideoSaveListener l = listener;
            if (l != null) {
                l.onSaveVideoSuccess(dstPath);
            }
        } catch (Cancelled e) {
            new File(dstPath).delete();
            main.post(() -> {
                PLVideoSaveListener l = listener;
                if (l != null) {
                    l.onSaveVideoCanceled();
                }
            });
        } catch (IOException | RuntimeException e) {
            new File(dstPath).delete();
            PLVideoSaveListener l = listener;
            if (l != null) {
                // Every failure reports -1, whatever went wrong, while the SDK passes distinct
                // error codes.
                l.onSaveVideoFailed(-1);
            }
        }
    }

    /**
     * The index of the first sample that starts at or after the time (seconds); the sample count
     * when none does.
     */
    private static long sampleAt(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time >= seconds) {
                return i;
            }
            time += durations[i] / timescale;
        }
        return durations.length;
    }

    /**
     * The start time (seconds) of the last key frame at or before the time.
     */
    private static double keyFrameTime(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0, found = 0;
        int s = 0;
        for (int i = 0; i < durations.length && time <= seconds; i++) {
            // sync holds 1-based sample numbers in rising order
            while (s < sync.length && sync[s] < i + 1) {
                s++;
            }
            if (s < sync.length && sync[s] == i + 1) {
                found = time;
            }
            time += durations[i] / timescale;
        }
        return found;
    }

    private static class Cancelled extends IOException {
    }

    /**
     * Writes to the file, reports each whole percent written and stops when cancelled.
     */
    private class ProgressChannel implements WritableByteChannel {

        private final FileChannel channel;
        private final long size;
        private long written;
        private int percent = -1;

        ProgressChannel(FileChannel channel, long size) {
            this.channel = channel;
            this.size = size;
        }

        @Override
        public int write(ByteBuffer buffer) throws IOException {
            if (cancelled) {
                throw new Cancelled();
            }
            int n = channel.write(buffer);
            written += n;
            int now = size > 0 ? (int) (written * 100 / size) : 100;
            PLVideoSaveListener l = listener;
            if (now != percent && l != null) {
                percent = now;
                l.onProgressUpdate(Math.min(now, 100) / 100f);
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
