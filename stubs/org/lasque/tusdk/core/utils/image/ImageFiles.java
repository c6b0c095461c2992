package org.lasque.tusdk.core.utils.image;

import android.os.Environment;

import java.io.File;

import org.lasque.tusdk.core.utils.NameUtils;

/**
 * Stand-in for the video SDK's album files: files in the public camera folder.
 */
public class ImageFiles
{
    private static File albumDirectory()
    {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir;
    }

    public static File getFile(String name)
    {
        return new File(albumDirectory(), name);
    }

    public static File createFile()
    {
        return getFile(String.format("lsq_%s.mp4", NameUtils.generateName()));
    }
}
