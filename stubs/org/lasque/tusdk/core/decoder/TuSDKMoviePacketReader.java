package org.lasque.tusdk.core.decoder;

/**
 * Stand-in for the video SDK's packet reader; only its read modes are used here.
 */
public class TuSDKMoviePacketReader
{
    public enum ReadMode
    {
        SequenceMode
    }
}
