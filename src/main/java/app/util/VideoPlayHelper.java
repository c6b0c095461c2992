/*
 * Coordinates row players through the single GSYVideoManager instance: bindPlayer releases all
 * videos only when an idle player's position matches the manager's, attachPlayer starts playback,
 * and loadThumbnail shows a centre-cropped image through ImageLoaderManager.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import app.image.ImageLoaderManager;

import com.obdavio.videer.widget.video.VideerVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Plays the videos of a paged list: one player plays at a time (GSYVideoManager), and the page the
 * list rests on plays its own.
 */
public class VideoPlayHelper {

  /**
   * Joins a row's player to the list play. The player is known by the play position the adapter
   * gives it and waits on its cover until its page is selected (attachPlayer). A player that plays
   * at that position is another list's (the screen beneath): it stops, so the selection plays this
   * row.
   */
  public void bindPlayer(VideerVideoPlayer player, Context context) {
    // A player that is already playing, or whose position differs, leaves the manager untouched.
    if (player.getCurrentState() == VideerVideoPlayer.CURRENT_STATE_NORMAL
        && GSYVideoManager.instance().getPlayPosition() == player.getPlayPosition()) {
      GSYVideoManager.releaseAllVideos();
    }
  }

  /**
   * Plays the selected page's video; the player that played before stops.
   */
  public void attachPlayer(VideerVideoPlayer player, Context context) {
    player.startPlayLogic();
  }

  /**
   * Shows a frame of the video at url without playing it.
   */
  public static void loadThumbnail(String url, ImageView view) {
    // The view is filled by centre-crop, so the image may be trimmed at its edges.
    ImageLoaderManager.getInstance().request(url).centerCrop().into(view);
  }
}
