package org.lasque.tusdk.core.media.codec.exception;

/**
 * Stand-in for the video SDK's exception that ends a codec task.
 */
public class TuSdkTaskExitException extends Exception
{
    public TuSdkTaskExitException(String message)
    {
        super(message);
    }
}
