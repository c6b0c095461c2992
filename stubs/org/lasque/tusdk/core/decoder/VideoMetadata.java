package org.lasque.tusdk.core.decoder;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * Stand-in for the video SDK's video metadata.
 */
public class VideoMetadata
{
    public int width;
    public int height;
    public ImageOrientation orientation = ImageOrientation.Up;
    public int bitRate;
    public int frameRate;
    public long durationUs;
    public boolean hasAudio;

    /** media store columns for the video */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, durationUs / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        return values;
    }
}
