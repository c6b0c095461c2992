/*
 * Wraps a local video path. isValid checks that a regular file exists there at the moment of the
 * call; a null path is accepted but never valid.
 */
package app.media;

import java.io.File;

/**
 * 视频源：本地文件路径
 */
public class MovieSource
{
    private final String path;

    private MovieSource(String path)
    {
        this.path = path;
    }

    public static MovieSource fromPath(String path)
    {
        return new MovieSource(path);
    }

    public String getPath()
    {
        return path;
    }

    /** 路径指向存在的文件 */
    public boolean isValid()
    {
        return path != null && new File(path).isFile();
    }

    @Override
    public String toString()
    {
        return path;
    }
}
