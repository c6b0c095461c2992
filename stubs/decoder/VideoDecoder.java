/*
 * onStart gives the sync the track duration, or 0 when absent, before any sample is read. Each
 * sample then goes to the sync, and the renderer is told with a null argument.
 */
package decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import app.pipeline.GlRenderer;
import app.transcode.sync.SyncVideoDecodeListener;

import org.lasque.tusdk.core.media.codec.video.VideoInfo;

/**
 * Stand-in for the video SDK's video decoder. Frames are not decoded: each video sample is handed
 * to the sync (which shifts its time onto the output timeline) and then shown to the renderer as
 * a new frame.
 */
public class VideoDecoder extends TrackReader
{
    private GlRenderer renderer;
    private SyncVideoDecodeListener sync;
    private final VideoInfo videoInfo = new VideoInfo();

    public VideoDecoder()
    {
        super("video/");
    }

    public void setRenderer(GlRenderer renderer)
    {
        this.renderer = renderer;
    }

    public void setSync(SyncVideoDecodeListener sync)
    {
        this.sync = sync;
    }

    @Override
    protected void onStart()
    {
        videoInfo.durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        sync.applyVideoTrackInfo(videoInfo);
    }

    @Override
    protected void onSample(ByteBuffer buffer, MediaCodec.BufferInfo info)
    {
        sync.onVideoDecodeUpdated(info);
        sync.writeVideoBuffer(buffer, info, videoInfo);
        if (renderer != null) renderer.onFrameAvailable(null);
    }
}
