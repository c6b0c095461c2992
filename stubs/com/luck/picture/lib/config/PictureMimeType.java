package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector: the kinds of media to pick.
 */
public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
