/*
 * TrackReader passes null when reading ends normally.
 */
package decoder;

/**
 * Stand-in for the video SDK's decoder listener.
 */
public interface DecoderListener
{
    void onCompleted(Exception exception);
}
