package codec;

/**
 * Stand-in for a stage of the video SDK's codec pipeline that can be stopped.
 */
public interface CodecStage
{
    void stop();
}
