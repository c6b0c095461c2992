package com.luck.picture.lib.model;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector's loader: lists the device's images (type 1) or videos from
 * MediaStore, newest first, off the main thread, and answers on the main thread with one folder
 * holding them all (none when there are none). The video duration bounds are not applied.
 */
public class LocalMediaLoader {

    private static final int TYPE_IMAGE = 1;

    private final FragmentActivity activity;
    private final int type;
    private final boolean isGif;

    public LocalMediaLoader(FragmentActivity activity, int type, boolean isGif, long videoMaxS, long videoMinS) {
        this.activity = activity;
        this.type = type;
        this.isGif = isGif;
    }

    public void loadAllMedia(final LocalMediaLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<LocalMediaFolder> folders = new ArrayList<>();
            List<LocalMedia> media = query();
            if (!media.isEmpty()) {
                folders.add(new LocalMediaFolder(media));
            }
            main.post(() -> listener.loadComplete(folders));
        }).start();
    }

    private List<LocalMedia> query() {
        Uri uri = type == TYPE_IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = isGif ? null : MediaStore.MediaColumns.MIME_TYPE + " != 'image/gif'";
        List<LocalMedia> media = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each LocalMedia gets only the file path from the DATA column, while the
                // library's own loader also fills in fields such as mime type, duration, width and
                // height, which stay unset here.
                media.add(new LocalMedia(cursor.getString(0)));
            }
            cursor.close();
        }
        return media;
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
