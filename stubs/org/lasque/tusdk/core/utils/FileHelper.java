package org.lasque.tusdk.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video SDK's file helper.
 */
public class FileHelper
{
    /** renames, or copies and deletes across file systems */
    public static boolean move(File from, File to)
    {
        if (from == null || to == null || !from.exists()) return false;
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        if (from.renameTo(to)) return true;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to))
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
        catch (IOException e)
        {
            Logger.exception(e, "move %s to %s", from, to);
            return false;
        }
        return from.delete();
    }

    public static boolean delete(File file)
    {
        return file != null && file.exists() && file.delete();
    }
}
