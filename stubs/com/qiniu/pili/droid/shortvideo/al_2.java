package com.qiniu.pili.droid.shortvideo;

/**
 * Stand-in for Qiniu: what the trimmer reports (the callers' names are kept, as the tree shows no
 * other). a(String) the saved file's path; a(int) an error code (-1: the file could not be read,
 * cut or written); a() the trim was cancelled; a(float) progress from 0 to 1.
 */
public interface al_2 {

    void a(String dstFilePath);

    void a(int errorCode);

    void a();

    void a(float progress);
}
