package org.lasque.tusdk.core;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the video SDK's file manager: its working folder on external storage.
 */
public class FileManager
{
    public static File getDirectory()
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "TuSdk");
        dir.mkdirs();
        return dir;
    }
}
