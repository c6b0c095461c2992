package encoder;

/**
 * Stand-in for the video SDK's audio encoder listener.
 */
public interface AudioEncoderListener extends EncoderListener
{
}
