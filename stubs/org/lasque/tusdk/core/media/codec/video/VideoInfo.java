package org.lasque.tusdk.core.media.codec.video;

/**
 * Stand-in for the video SDK's video track information.
 */
public class VideoInfo
{
    public long durationUs;
}
