package codecutil;

import android.media.MediaCodec;

import org.lasque.tusdk.core.utils.Logger;

/**
 * Stand-in for the video SDK's buffer info logger.
 */
public class BufferInfoLog
{
    public static void log(String tag, MediaCodec.BufferInfo info)
    {
        if (info == null) return;
        Logger.debug("%s: size %d, pts %d, flags %d", tag, info.size, info.presentationTimeUs, info.flags);
    }
}
