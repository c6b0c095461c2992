package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector: one picked or listed media file, and its cropped copy if any.
 */
public class LocalMedia {

    private final String path;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /**
     * isCut follows cutPath; the library stores it apart.
     */
    public boolean isCut() {
        return cutPath != null;
    }
}
