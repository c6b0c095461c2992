package org.lasque.tusdk.core.decoder;

import android.media.MediaMetadataRetriever;
import android.view.Surface;

import java.io.IOException;

import app.decoding.DecodeListener;
import app.decoding.FrameListener;
import app.geometry.Size;
import app.media.MovieSource;

import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.video.editor.TimeRange;

/**
 * Stand-in for the video SDK's movie decoder. It reads the source's metadata and keeps the play
 * position; decoding frames to the surface is not rebuilt (obfuscated member
 * names kept from the callers).
 */
public class TuSDKMoviePacketDecoder
{
    /** duration of the video track, field name kept from the callers */
    public static class TrackInfo
    {
        public long k;
    }

    private final MovieSource source;
    private FrameListener frameListener;
    private VideoMetadata metadata;
    private TrackInfo trackInfo;
    private TimeRange range;
    private long positionUs;

    public TuSDKMoviePacketDecoder(MovieSource source)
    {
        this.source = source;
    }

    public String getSourcePath()
    {
        return source == null ? null : source.getPath();
    }

    public void a(FrameListener listener)
    {
        frameListener = listener;
    }

    public void a(DecodeListener listener)
    {
    }

    public void a(Size size)
    {
    }

    public void a(TuSDKMoviePacketReader.ReadMode mode)
    {
    }

    public void a(TuSDKVideoTimeEffectController controller)
    {
    }

    public void b(boolean looping)
    {
    }

    /** reads the metadata and reports it; the range's start is the first position */
    public void a(Surface surface, TimeRange range)
    {
        this.range = range;
        positionUs = range != null && range.isValid() ? range.getStart() : 0;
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
            trackInfo.k = metadata.durationUs;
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
    public void F()
    {
        if (frameListener != null) frameListener.onDecodeStarted();
    }

    /** starts decoding for recording */
    public void f()
    {
        F();
    }

    /** pauses */
    public void G()
    {
    }

    /** stops and rewinds */
    public void g()
    {
        positionUs = range != null && range.isValid() ? range.getStart() : 0;
    }

    /** releases */
    public void v()
    {
        g();
        frameListener = null;
    }

    public VideoMetadata c()
    {
        return metadata;
    }

    public TrackInfo d()
    {
        return trackInfo;
    }

    /** current position in µs */
    public long h()
    {
        return positionUs;
    }

    /** current position in seconds */
    public float I()
    {
        return positionUs / 1000000f;
    }

    /** duration in µs */
    public long z()
    {
        return metadata == null ? 0 : metadata.durationUs;
    }

    /** seeks to the time in µs */
    public void a(long timeUs)
    {
        positionUs = Math.max(0, Math.min(timeUs, z()));
    }
}
