/*
 * Holds one video's file, its decoded metadata and its media-store record; toString prints only
 * the path and the metadata.
 */
package org.lasque.tusdk.core.video;

import java.io.File;

import org.lasque.tusdk.core.decoder.VideoMetadata;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

/**
 * 视频文件对象
 */
public class VideoItem {
    
    public File videoPath;
    public VideoMetadata videoInfo;
    public ImageSqlInfo imageSqlInfo;
    @Deprecated
    public int rotation;
    
    @Override
    public String toString() {
        String result = "";
        result += "videoPath : " + videoPath;
        result += "\n" + "videoInfo : " + videoInfo;
        return result;
    }
}
