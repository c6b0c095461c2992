package org.lasque.tusdk.core.decoder;

/**
 * Stand-in for the video SDK's media decoder base; only its error codes are used here.
 */
public class TuSDKMediaDecoder
{
    public enum TuSDKMediaDecoderError
    {
        InvalidDataSource
    }
}
