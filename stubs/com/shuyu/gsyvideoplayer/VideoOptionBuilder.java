// Stand-in for GSYVideoPlayer's option builder: collects a video's settings and sets a player up
// with them.
package com.shuyu.gsyvideoplayer;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Keeps only URL, thumbnail, cache flag and title; build passes them on with no cache path or
 * headers.
 */
public class VideoOptionBuilder {

    private String url;
    private View thumbImageView;
    private boolean cacheWithPlay;
    private String videoTitle;

    public VideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public VideoOptionBuilder setThumbImageView(View thumbImageView) {
        this.thumbImageView = thumbImageView;
        return this;
    }

    public VideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public VideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        if (thumbImageView != null) {
            player.setThumbImageView(thumbImageView);
        }
        player.setUp(url, cacheWithPlay, null, null, videoTitle);
    }
}
