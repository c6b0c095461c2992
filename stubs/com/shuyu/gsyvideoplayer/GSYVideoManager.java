// Stand-in for GSYVideoPlayer's GSYVideoManager: keeps the one player that plays at a time (a player
// that starts releases the one before it) and passes lifecycle calls on to it. The stand-in has no
// full-screen window, so backFromWindowFull never has one to close.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;
    private int playPosition = -1;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** List position of the player now playing, -1 when none plays. */
    public int getPlayPosition() {
        return playPosition;
    }

    /** Called by a player that starts: the player that played before is released. */
    public void start(StandardGSYVideoPlayer player, int position) {
        StandardGSYVideoPlayer previous = current;
        current = player;
        playPosition = position;
        if (previous != null && previous != player) {
            previous.release();
        }
    }

    /** Called by a player that is released. */
    public void stop(StandardGSYVideoPlayer player) {
        if (current == player) {
            current = null;
            playPosition = -1;
        }
    }

    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) {
            INSTANCE.current.release();
        }
    }
}
