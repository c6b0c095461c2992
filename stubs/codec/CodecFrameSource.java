package codec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the video SDK's sample source (as MediaExtractor reads).
 */
public interface CodecFrameSource
{
    int readSampleData(ByteBuffer buffer, int offset);

    long getSampleTime();

    boolean advance();
}
