/*
 * Keeps only the URL and ignores the context.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share: an image given by its URL.
 */
public class UMImage {

    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
