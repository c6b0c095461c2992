/*
 * File helpers for the clip screens: writing bitmaps as full-quality JPEGs, deleting a directory
 * tree along with the media-store image rows for its contents, copying one file byte for byte, and
 * choosing a working folder. Each method catches its own errors and prints them, so callers see no
 * exception; the bitmap savers return an empty string when the bitmap is null.
 */
package com.obdavio.videer.ui.video.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.obdavio.videer.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFileUtils {
    public static final String JPEG_SUFFIX = ".jpeg";
    private static final String EDIT_VIDEO_DIR = "/EditVideo/";

    public static String saveBitmapToDir(Bitmap bitmap, String outDir) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(outDir);
        // mkdir makes only the last folder level, so outDir's parent must already exist for the
        // file to be written.
        if (!dir.exists()) {
            dir.mkdir();
        }

        // Names come from the current time in milliseconds, so two saves in the same millisecond
        // write to the same file.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, filename);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The absolute path is returned whether or not the write above succeeded.
        return file.getAbsolutePath();
    }

    /**
     * Works like saveBitmapToDir but with a caller-chosen file name, so an existing file of that
     * name is replaced.
     */
    public static String saveBitmapAs(Bitmap bitmap, String path, String filename) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, filename);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static void deleteRecursively(File fileOrDiretory) {
        try {
            // Children are removed first, depth first, because a directory must be empty before
            // delete can remove it.
            if (fileOrDiretory.isDirectory()) {
                File[] filesList = fileOrDiretory.listFiles();
                if (filesList != null && filesList.length > 0){
                    for (int i = 0;i < filesList.length;i++){
                        deleteRecursively(filesList[i]);
                        // After each child is removed, its row in the external images table is
                        // deleted by matching _data to the child's path; the top-level path itself
                        // gets no such cleanup.
                        MyApp.getAppContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{filesList[i].getPath()});
                    }
                }
            }
            fileOrDiretory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath$Name String 原文件路径+文件名 如：data/user/0/com.test/files/abc.txt
     * @param newPath$Name String 复制后路径+文件名 如：data/user/0/com.test/cache/abc.txt
     */
    public static void copyFile(String oldPath$Name, String newPath$Name) {
        try {
            // A missing source makes this return without creating the destination.
            if (new File(oldPath$Name).exists()) {
                InputStream fileInputStream = new FileInputStream(oldPath$Name);
                FileOutputStream fileOutputStream = new FileOutputStream(newPath$Name);
                byte[] buffer = new byte[1444];
                int totalRead = 0;
                int byteRead;
                // Copies in 1444-byte chunks and prints the running byte total after each read.
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    totalRead += byteRead;
                    System.out.println(totalRead);
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.close();
                return;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    public static String getEditVideoDir(Context context){
        File dir;
        //判断 sd是否存在，不存在则使用缓存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory();//默认source保存地址  内置sd
        } else {
            dir = context.getCacheDir();
        }
        // The folder sits under external storage when it is mounted, otherwise under the app
        // cache; mkdirs creates any missing parents.
        File file = new File(dir.getAbsolutePath() + EDIT_VIDEO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
