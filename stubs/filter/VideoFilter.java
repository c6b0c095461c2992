package filter;

/**
 * Stand-in for the video SDK's video filter; the transcoder only hands it to the encoder.
 */
public interface VideoFilter
{
}
