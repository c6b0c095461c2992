/*
 * Ensures that, while external storage is mounted, a practitioner folder and a "<versionName>.apk"
 * file exist there, and keeps both in the static fields; with unmounted storage the fields keep
 * their previous values, which are null before any call.
 */
package app.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class ApkFileHelper {
    /**
     * 内置SD中的存放APK的文件夹位置
     */
    public static File apkDir;
    /**
     * SD中存放的APK
     */
    public static File apkFile;

    /**
     * 准备apk文件
     */
    public static void prepareApkFile(String versionName) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            apkDir = new File(Environment.getExternalStorageDirectory() + "/practitioner");
            apkFile = new File(apkDir + "/" + versionName + ".apk");
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
            // An existing file is left as it is and not emptied; a failed creation is only logged.
            if (!apkFile.exists()) {
                try {
                    apkFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
