// Stand-in for GSYVideoPlayer's GSYVideoType: how every player fits its video in the view.
// SCREEN_TYPE_DEFAULT shows the whole video, SCREEN_TYPE_FULL fills the view and crops.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    /**
     * The library also has 16:9 and 4:3 types.
     */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 1;

    private static int showType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }
}
