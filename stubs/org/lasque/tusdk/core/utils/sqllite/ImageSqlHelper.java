package org.lasque.tusdk.core.utils.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the video SDK's media store helper: inserts videos and has them scanned.
 */
public class ImageSqlHelper
{
    public static ImageSqlInfo insert(Context context, ContentValues values)
    {
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return null;
        ImageSqlInfo info = new ImageSqlInfo();
        info.path = values.getAsString("_data");
        return info;
    }

    public static void update(Context context, ImageSqlInfo info)
    {
        MediaScannerConnection.scanFile(context, new String[]{info.path}, null, null);
    }
}
