/*
 * Reports each raw sample to the sync, then writes it with no video info.
 */
package decoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import app.transcode.sync.SyncStateListener;

/**
 * Stand-in for the video SDK's audio decoder. Samples are not decoded: each audio sample goes
 * through the sync to the audio track writer unchanged.
 */
public class AudioDecoder extends TrackReader
{
    private SyncStateListener sync;

    public AudioDecoder()
    {
        super("audio/");
    }

    public void setSync(SyncStateListener sync)
    {
        this.sync = sync;
    }

    @Override
    protected void onSample(ByteBuffer buffer, MediaCodec.BufferInfo info)
    {
        sync.onAudioDecodeUpdated(info);
        sync.writeAudioBuffer(buffer, info, null);
    }
}
