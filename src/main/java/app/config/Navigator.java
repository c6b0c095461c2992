/*
 * Starts the login, web-page and share screens from any Activity, and holds the Intent extra keys
 * that screens use to pass values along. openH5 sends its URL under webViewUrlExtra.
 * openShareWithVideo reuses the caller's own Intent, so any extras already on it reach the share
 * screen together with the video.
 */
package app.config;

import android.app.Activity;
import android.content.Intent;

import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.ui.h5.H5Activity;
import com.obdavio.videer.ui.login.LoginActivity;
import com.obdavio.videer.ui.share.ShareActivity;

/**
 * Opens the screens that several others reach, and names the Intent extras the screens hand on.
 */
public class Navigator {
  /**
   * A sender and its receiver must use the same key string, so changing a value here changes what
   * every screen using that constant reads and writes.
   */
  public static final String videoPlayExtra = "videoPlay";
  public static final String videoIdExtra = "videoId";
  public static final String videoPathExtra = "videoPath";
  public static final String imgUrlExtra = "imgUrl";
  public static final String reportIdExtra = "reportId";
  public static final String webViewUrlExtra = "webViewUrl";

  public static void openLogin(Activity activity) {
    activity.startActivity(new Intent(activity, LoginActivity.class));
  }

  public static void openH5(Activity activity, String url) {
    activity.startActivity(new Intent(activity, H5Activity.class).putExtra(webViewUrlExtra, url));
  }

  /** The draft goes to the share screen under videoPlayExtra. */
  public static void openShareWithVideo(Activity activity, Intent intent, VideoModel.DataBean.ListBean video) {
    // setClass changes the caller's Intent in place rather than copying it, so its existing extras
    // and flags go along to the share screen.
    activity.startActivity(intent.setClass(activity, ShareActivity.class).putExtra(videoPlayExtra, video));
  }
}
