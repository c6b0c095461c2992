package com.qiniu.pili.droid.shortvideo;

/**
 * Stand-in for Qiniu: what the trimmer reports. onSaveVideoFailed gets an error code (-1: the file
 * could not be read, cut or written); onProgressUpdate gets progress from 0 to 1.
 */
public interface PLVideoSaveListener {

    void onSaveVideoSuccess(String dstFilePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float progress);
}
