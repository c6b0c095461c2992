package codecutil;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import codec.CodecFrameSource;
import codec.CodecSample;

/**
 * Stand-in for the video SDK's codec input/output helper.
 */
public class CodecSyncHelper
{
    public static void syncOutput(CodecSample sample, int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info)
    {
        if (sample != null) sample.writeSampleData(trackIndex, buffer, info);
    }

    /** feeds the next sample of the source into the codec; false when it takes none now */
    public static boolean syncInput(CodecFrameSource source, MediaCodec codec)
    {
        int index = codec.dequeueInputBuffer(0);
        if (index < 0) return false;
        ByteBuffer buffer = codec.getInputBuffer(index);
        int size = source.readSampleData(buffer, 0);
        if (size < 0)
        {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        codec.queueInputBuffer(index, 0, size, source.getSampleTime(), 0);
        source.advance();
        return true;
    }
}
