package output;

/**
 * Stand-in for the video SDK's encoded data receiver marker.
 */
public interface MediaSink
{
}
