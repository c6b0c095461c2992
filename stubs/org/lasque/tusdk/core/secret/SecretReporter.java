package org.lasque.tusdk.core.secret;

/**
 * Stand-in for the video SDK's usage reporter: records and sends nothing.
 */
public class SecretReporter
{
    public static void report(long eventId)
    {
    }
}
