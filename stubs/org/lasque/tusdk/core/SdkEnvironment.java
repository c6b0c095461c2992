package org.lasque.tusdk.core;

import java.io.File;

/**
 * Stand-in for the video SDK's environment: the temp folder is the JVM/app temp folder.
 */
public class SdkEnvironment
{
    public static File getTempDir()
    {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        return dir;
    }
}
