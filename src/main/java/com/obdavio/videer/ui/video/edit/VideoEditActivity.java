/*
 * Preview screen between editing and sharing. It plays the clip in a VideoView that loops once
 * prepared, starts playback in onResume and pauses it in onPause. The right title button opens
 * ShareActivity with the same path. The screen stays registered on EventBus from onCreate to
 * onDestroy so that ShareActivity's success event can close it.
 */
package com.obdavio.videer.ui.video.edit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.ui.share.ShareActivity;
import com.obdavio.videer.widget.QueryParams;
import com.wxc.library.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频编辑: loops the clip it is given (Navigator.videoPathExtra); the right title button hands it
 * on to the share screen. Closes once the clip has been shared.
 */
public class VideoEditActivity extends BaseActivity {

    private VideoView mPreview;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        EventBus.getDefault().register(this);
        videoPath = getIntent().getStringExtra(Navigator.videoPathExtra);
        mPreview = findViewById(R.id.videoEdit_preview);
        mPreview.setVideoPath(videoPath);
        mPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set here because the MediaPlayer is only handed over once it is
                // prepared.
                mp.setLooping(true);
            }
        });
        TitleBar titleBar = findViewById(R.id.videoEdit_titleBar);
        titleBar.setOnLeftViewClickListener(new TitleBar.OnLeftViewClickListener() {
            @Override
            public void onLeftViewClick() {
                finish();
            }
        });
        titleBar.setOnRightViewClickListener(new TitleBar.OnRightViewClickListener() {
            @Override
            public void onRightViewClick() {
                Intent intent = new Intent(VideoEditActivity.this, ShareActivity.class);
                intent.putExtra(Navigator.videoPathExtra, videoPath);
                // This screen is not finished here, so it stays under the share screen until the
                // success event closes it.
                startActivity(intent);
            }
        });
    }

    /**
     * 视频分享成功后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams queryParams) {
        // sticky = true also delivers the last sticky QueryParams on registering; only the
        // VideoShareSuccess key acts, and every other key is ignored.
        if ("VideoShareSuccess".equals(queryParams.getKey())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows visibility, so it starts again when the screen returns, for example
        // after backing out of the share screen.
        mPreview.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPreview.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the player, and the unregister matches the register in onCreate so
        // that no event reaches a destroyed screen.
        mPreview.stopPlayback();
        EventBus.getDefault().unregister(this);
    }
}
