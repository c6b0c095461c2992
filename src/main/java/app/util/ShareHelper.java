/*
 * Shares a video as a web link through the social sharing SDK. The link is the configured base URL
 * plus the share page path and videoId, and it carries the cover image as thumbnail, a fixed title
 * and the video's title as description.
 */
package app.util;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
    public static void shareVideo(Activity activity, SHARE_MEDIA media, String title, long videoId, String coverUrl){
        final UMImage image = new UMImage(activity, coverUrl);//网络图片
        String host = Config.getInstance().getBaseUrl();
        final UMWeb web = new UMWeb(host + "/apppage/video/share.html?videoId=" + videoId);
        web.setTitle("分享视频");//标题
        web.setThumb(image);  //缩略图
        web.setDescription(title);//描述
        // Only failure and cancellation reach the user, each as a short toast; the start and
        // result callbacks do nothing.
        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils.showShort(t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtils.showShort("取消分享！");
                    }
                })
                .share();
    }

}
