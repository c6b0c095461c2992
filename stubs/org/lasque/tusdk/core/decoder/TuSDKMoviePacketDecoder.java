package org.lasque.tusdk.core.decoder;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.view.Surface;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.IOException;

import app.decoding.DecodeListener;
import app.decoding.FrameListener;
import app.geometry.Size;
import app.media.MovieSource;

import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.video.editor.TimeRange;

/**
 * Stand-in for the video SDK's movie decoder. It reads the source's metadata and the times of its
 * video frames (with mp4parser), and plays the frames of the time range on a thread of its own at
 * their times: each frame is posted to the surface as an empty picture and announced to the frame
 * listener with its time and the progress; the end of the range is reported as a playback loop.
 */
public class TuSDKMoviePacketDecoder
{
    /** what is known of the video track */
    public static class TrackInfo
    {
        public long durationUs;
    }

    private final MovieSource source;
    private volatile FrameListener frameListener;
    private VideoMetadata metadata;
    private TrackInfo trackInfo;
    private TimeRange range;
    private volatile long positionUs;
    private Surface surface;
    private long[] frameTimes;
    private volatile boolean looping;
    private volatile Thread player;

    public TuSDKMoviePacketDecoder(MovieSource source)
    {
        this.source = source;
    }

    public String getSourcePath()
    {
        return source == null ? null : source.getPath();
    }

    public void setFrameListener(FrameListener listener)
    {
        frameListener = listener;
    }

    public void setDecodeListener(DecodeListener listener)
    {
    }

    public void setOutputSize(Size size)
    {
    }

    public void setReadMode(TuSDKMoviePacketReader.ReadMode mode)
    {
    }

    public void setTimeEffectController(TuSDKVideoTimeEffectController controller)
    {
    }

    public void setLooping(boolean looping)
    {
        this.looping = looping;
    }

    /** reads the metadata and reports it; a position (paused or sought) outside the range goes to its start */
    public void prepare(Surface surface, TimeRange range)
    {
        this.surface = surface;
        this.range = range;
        if (range != null && range.isValid() && !range.contains(positionUs)) positionUs = range.getStart();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(getSourcePath());
            metadata = new VideoMetadata();
            metadata.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metadata.orientation = ImageOrientation.getValue(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)), false);
            metadata.bitRate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            metadata.durationUs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            metadata.hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            trackInfo = new TrackInfo();
            trackInfo.durationUs = metadata.durationUs;
            if (frameListener != null) frameListener.onVideoInfoReady(metadata);
        }
        catch (RuntimeException e)
        {
            Logger.exception(e, "read metadata: %s", getSourcePath());
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch (IOException e)
            {
                Logger.exception(e);
            }
        }
    }

    private static int parse(String value)
    {
        try
        {
            return value == null ? 0 : Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** starts preview decoding */
    public void startPlayback()
    {
        pause();
        if (frameListener != null) frameListener.onDecodeStarted();
        player = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                play();
            }
        }, "movie-decoder");
        player.start();
    }

    /** starts decoding for recording */
    public void startEncoding()
    {
        startPlayback();
    }

    /** the frames from the position to the range's end, again from its start while looping */
    private void play()
    {
        long start = range != null && range.isValid() ? range.getStart() : 0;
        long end = range != null && range.isValid() ? Math.min(range.getEnd(), getDurationUs()) : getDurationUs();
        long[] times = frameTimes();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long last;
        do
        {
            last = -1;
            for (int i = 0; i < times.length && times[i] < end; i++)
            {
                if (times[i] < positionUs) continue;
                FrameListener listener = waitFor(last < 0 ? 0 : times[i] - last);
                if (listener == null) return;
                last = positionUs = times[i];
                if (surface != null && surface.isValid())
                {
                    Canvas canvas = surface.lockCanvas(null);
                    surface.unlockCanvasAndPost(canvas);
                }
                info.set(0, 0, times[i], 0);
                listener.onDecodeFinished(i, info);
                listener.onProgressUpdate(times[i], (times[i] - start) / (float) (end - start));
            }
            // the last frame lasts until the range's end
            FrameListener listener = waitFor(last < 0 ? 0 : end - last);
            if (listener == null) return;
            if (looping) positionUs = start;
            listener.onPlaybackLoop();
        }
        while (looping && last >= 0);
    }

    /** the listener after the wait, null once this thread no longer plays */
    private FrameListener waitFor(long us)
    {
        try
        {
            Thread.sleep(us / 1000);
        }
        catch (InterruptedException e)
        {
            return null;
        }
        return player == Thread.currentThread() ? frameListener : null;
    }

    /** the times of the video samples in µs, in decode order (taken as the presentation order) */
    private long[] frameTimes()
    {
        if (frameTimes != null) return frameTimes;
        frameTimes = new long[0];
        try
        {
            for (Track track : MovieCreator.build(getSourcePath()).getTracks())
            {
                if ("vide".equals(track.getHandler()))
                {
                    long[] durations = track.getSampleDurations();
                    long timescale = track.getTrackMetaData().getTimescale();
                    frameTimes = new long[durations.length];
                    long ticks = 0;
                    for (int i = 0; i < durations.length; i++)
                    {
                        frameTimes[i] = ticks * 1000000L / timescale;
                        ticks += durations[i];
                    }
                }
                track.close();
            }
        }
        catch (IOException | RuntimeException e)
        {
            Logger.exception(e, "read frames: %s", getSourcePath());
        }
        return frameTimes;
    }

    /** pauses */
    public void pause()
    {
        Thread playing = player;
        player = null;
        if (playing != null) playing.interrupt();
    }

    /** stops and rewinds */
    public void stop()
    {
        pause();
        positionUs = range != null && range.isValid() ? range.getStart() : 0;
    }

    /** releases */
    public void release()
    {
        stop();
        frameListener = null;
    }

    public VideoMetadata getVideoInfo()
    {
        return metadata;
    }

    public TrackInfo getTrackInfo()
    {
        return trackInfo;
    }

    /** current position in µs */
    public long getCurrentTimeUs()
    {
        return positionUs;
    }

    /** current position in seconds */
    public float getCurrentSeconds()
    {
        return positionUs / 1000000f;
    }

    /** duration in µs */
    public long getDurationUs()
    {
        return metadata == null ? 0 : metadata.durationUs;
    }

    /** seeks to the time in µs */
    public void seekTo(long timeUs)
    {
        positionUs = Math.max(0, Math.min(timeUs, getDurationUs()));
    }
}
