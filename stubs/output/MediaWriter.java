package output;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import org.lasque.tusdk.core.utils.Logger;

/**
 * Stand-in for the video SDK's track writer: writes the samples of one track into the muxer once
 * it has started.
 */
public class MediaWriter
{
    private final MediaFormat format;
    private MediaMuxer muxer;
    private int trackIndex = -1;
    private long lastPtsUs;

    public MediaWriter(MediaFormat format)
    {
        this.format = format;
    }

    /** called by the muxer when it starts */
    public void attach(MediaMuxer muxer)
    {
        trackIndex = muxer.addTrack(format);
        this.muxer = muxer;
    }

    public synchronized void detach()
    {
        muxer = null;
    }

    public long getLastPtsUs()
    {
        return lastPtsUs;
    }

    /** 1 when written, 0 while the muxer has not started */
    public int writeBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info, MediaSink sink)
    {
        synchronized (this)
        {
            if (muxer == null) return 0;
            synchronized (muxer)
            {
                muxer.writeSampleData(trackIndex, buffer, info);
            }
        }
        lastPtsUs = info.presentationTimeUs;
        return 1;
    }

    /** no samples are made up for a gap; it is logged and playback skips it */
    public void fillGap(long fromUs, long toUs)
    {
        Logger.debug("track %d gap %d..%d", trackIndex, fromUs, toUs);
    }
}
