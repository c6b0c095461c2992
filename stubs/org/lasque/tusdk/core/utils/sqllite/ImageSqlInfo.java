package org.lasque.tusdk.core.utils.sqllite;

import android.net.Uri;

/**
 * Stand-in for the video SDK's media store record.
 */
public class ImageSqlInfo
{
    public Uri uri;
    public String path;
}
