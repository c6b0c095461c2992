package org.lasque.tusdk.core.utils.sqllite;

/**
 * Stand-in for the video SDK's media store record.
 */
public class ImageSqlInfo
{
    public String path;
}
