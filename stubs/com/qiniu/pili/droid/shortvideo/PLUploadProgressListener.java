package com.qiniu.pili.droid.shortvideo;

/**
 * Stand-in for Qiniu: upload progress, as the fraction (0..1) of the file's bytes sent.
 */
public interface PLUploadProgressListener {

    void onUploadProgress(String key, double percent);
}
