/*
 * Derives every storage path from one root folder on external storage; the paths are computed
 * once, when the class is first loaded.
 */
package app.config;

import android.os.Environment;

/**
 * Where the app keeps its files on external storage. storageRoot ends with a slash;
 * downloadFilePath is a folder without one; clipVideoPath is the file a trimmed clip is copied to.
 */
public class StoragePaths {
  public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videer/";
  public static final String downloadFilePath = storageRoot + "download";
  public static final String clipVideoPath = storageRoot + "clip.mp4";
}
