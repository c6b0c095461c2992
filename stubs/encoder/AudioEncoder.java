/*
 * getTrackWriter stays null until setOutputFormat accepts an audio format, and that writer reports
 * each nonzero write to the sync and the listener. completeTrack fills from the later of offsetUs
 * and the last written time up to totalUs. The end is reported only once until start resets it.
 */
package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import app.transcode.sync.SyncEncodeListener;
import output.MediaSink;
import output.MediaWriter;

/**
 * Stand-in for the video SDK's audio encoder. Samples are not re-encoded: its track writer passes
 * them to the muxer as they come, and the end of the stream completes the track.
 */
public class AudioEncoder
{
    private MediaWriter writer;
    private AudioEncoderListener listener;
    private SyncEncodeListener sync;
    private boolean completed;

    /** 0, or -1 when the format is not an audio format */
    public int setOutputFormat(MediaFormat format)
    {
        String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
        if (mime == null || !mime.startsWith("audio/")) return -1;
        writer = new MediaWriter(format)
        {
            @Override
            public int writeBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info, MediaSink sink)
            {
                int written = super.writeBuffer(buffer, info, sink);
                if (written != 0)
                {
                    if (sync != null) sync.onAudioEncodeUpdated(info);
                    if (listener != null) listener.onEncoderUpdated(info);
                }
                return written;
            }
        };
        return 0;
    }

    public void setListener(AudioEncoderListener listener)
    {
        this.listener = listener;
    }

    public void setSync(SyncEncodeListener sync)
    {
        this.sync = sync;
    }

    public void start()
    {
        completed = false;
    }

    public MediaWriter getTrackWriter()
    {
        return writer;
    }

    /** closes the current input's audio: the span after its last sample up to its end is a gap */
    public void completeTrack(long offsetUs, long totalUs, boolean last)
    {
        if (writer.getLastPtsUs() < totalUs) writer.fillGap(Math.max(offsetUs, writer.getLastPtsUs()), totalUs);
        if (last) signalEndOfStream(totalUs);
    }

    public void signalEndOfStream(long totalUs)
    {
        if (completed) return;
        completed = true;
        if (sync != null) sync.onAudioEncodeCompleted();
        if (listener != null) listener.onEncoderCompleted(null);
    }

    public void release()
    {
        listener = null;
    }
}
