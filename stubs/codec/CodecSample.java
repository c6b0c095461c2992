package codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the video SDK's encoded sample destination.
 */
public interface CodecSample
{
    void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info);
}
