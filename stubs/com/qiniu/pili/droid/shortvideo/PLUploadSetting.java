package com.qiniu.pili.droid.shortvideo;

/**
 * Stand-in for Qiniu's upload settings: the address files are sent to, taken from the Java system
 * property "qiniu.upload.url" (the backend replacement's upload path; set by the start command and
 * the tests).
 */
public class PLUploadSetting {

    private final String uploadUrl = System.getProperty("qiniu.upload.url");

    String getUploadUrl() {
        return uploadUrl;
    }
}
