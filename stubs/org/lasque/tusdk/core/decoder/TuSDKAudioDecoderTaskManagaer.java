package org.lasque.tusdk.core.decoder;

/**
 * Stand-in for the video SDK's audio decode task manager; the editor only creates one.
 */
public class TuSDKAudioDecoderTaskManagaer
{
}
