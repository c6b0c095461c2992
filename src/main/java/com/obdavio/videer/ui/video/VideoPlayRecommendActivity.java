/*
 * A two-page video screen built from recommendation fragments: page 0 plays the video from the
 * launching intent and page 1 shows its details. The pages and the activity exchange ItemParams
 * events over EventBus: the activity announces the visible page and asks for the map to close, and
 * it receives the current video id, jumps to the details page and map state. Volume keys step the
 * music stream and show a bar that a handler hides after two seconds, and back leaves the map,
 * then the details page, then the activity. The title bar's colour is never tinted here; only its
 * title and map background change.
 */
package com.obdavio.videer.ui.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import app.config.Navigator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.ui.report.ReportActivity;
import com.obdavio.videer.ui.video.fragment.videodetail.VideoDetailRecommendFragment;
import com.obdavio.videer.ui.video.fragment.videoplay.VideoPlayRecommendFragment;
import com.obdavio.videer.widget.ActionSheetDialog;
import com.obdavio.videer.widget.ItemParams;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareAPI;
import com.wxc.library.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayRecommendActivity extends BaseActivity {
    /**
     * Start time of a volume-up burst, or -1 when none is timed. The handler puts it back to -1
     * when the bar hides.
     */
    private long lastVolumeKeyTime = -1;
    @BindView(R.id.video_viewpager) ViewPager mViewPager;
    @BindView(R.id.video_volumeProgressbar) ProgressBar mVolumeProgressBar;
    @BindView(R.id.video_titleBar) TitleBar mTitleBar;
    private List<Fragment> fragments;
    private VideoPlayRecommendPageAdapter pagerAdapter;
    private AudioManager audioManager;
    /**
     * Read once from the audio service in initData; from then on, currentVolume is tracked by the
     * key handler alone.
     */
    private int maxVolume;
    private int currentVolume;
    private VideoPlayRecommendVolumeHandler volumeHandler;
    /**
     * Mirrors the map state from changeTitleBar events so that back can close the map first.
     */
    private boolean mapShown;
    /**
     * Stays null until a videoChanged event arrives, and the report action treats null or 0 as bad
     * data.
     */
    private Long videoId;
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        // Registered before initData, so a sticky ItemParams reaches onEvent before the pager gets
        // its adapter.
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().init();
        initData();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the title changes with the page here; the bar's background colour is left
                // as it is.
                if (position==0){
                    EventBus.getDefault().post(new ItemParams("VideoPlayShow"));
                    mTitleBar.setTitle("推荐");
                }else {
                    EventBus.getDefault().post(new ItemParams("VideoDetailShow"));
                    mTitleBar.setTitle("视频详情");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mTitleBar.setOnLeftViewClickListener(new TitleBar.OnLeftViewClickListener() {
            @Override
            public void onLeftViewClick() {
                handleBack();
            }
        });
        mTitleBar.setOnRightViewClickListener(new TitleBar.OnRightViewClickListener() {
            @Override
            public void onRightViewClick() {
                // The sheet opens without any login check, so any user can reach the report form
                // once a video id is known.
                new ActionSheetDialog(VideoPlayRecommendActivity.this)
                        .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("举报",
                                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Without a usable id, the screen shows a short error and
                                        // closes instead of opening the report form.
                                        if (videoId == null || videoId == 0){
                                            ToastUtils.showShort("数据错误");
                                            finish();
                                            return;
                                        }
                                        Intent intent = new Intent(VideoPlayRecommendActivity.this, ReportActivity.class);
                                        intent.putExtra(Navigator.videoIdExtra, videoId);
                                        startActivity(intent);
                                    }
                                })
                        .show();

            }
        });
    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The model is kept in a local variable, so after this method only the player fragment
            // holds it.
            VideoPlayIntentModel playModel = (VideoPlayIntentModel) bundle.getSerializable(Navigator.videoPlayExtra);
            if (playModel != null) {
                fragments = new ArrayList<>();
                VideoPlayRecommendFragment playFragment = new VideoPlayRecommendFragment(playModel);
                VideoDetailRecommendFragment detailFragment = new VideoDetailRecommendFragment();
                // Index 0 must be the player and index 1 the details page, because page selection
                // and handleBack depend on those positions.
                fragments.add(playFragment);
                fragments.add(detailFragment);
                pagerAdapter = new VideoPlayRecommendPageAdapter(getSupportFragmentManager(), fragments);
                mViewPager.setAdapter(pagerAdapter);
            }
        }


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        volumeHandler = new VideoPlayRecommendVolumeHandler(this);

    }

    /**
     * Main-thread, sticky subscriber with priority 1, so the last sticky ItemParams is delivered
     * on registration and this runs before default-priority subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(ItemParams params) {
        switch (params.getKey()) {
            case "videoChanged":
                videoId = params.getVideo().getId();
                break;

            case "goRightNow":
                mViewPager.setCurrentItem(1);
                break;

            case "changeTitleBar":
                // Label "1" marks the map as open and clears the title; any other label marks it
                // closed and restores the details title and background.
                if (params.getLabel().equals("1")) {
                    mapShown = true;
                    mTitleBar.setTitle("");
                    mTitleBar.setTitleBackgroundDrawable( R.drawable.bg_video_map_titlebar);

                }else{
                    mapShown = false;
                    mTitleBar.setTitle("视频详情");
                    mTitleBar.setTitleBackgroundDrawable( R.drawable.bg_video_map_titlebar2);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Consumed so leaving a full-screen player, or else handleBack's step-by-step back
            // logic, replaces the default back handling.
            case KeyEvent.KEYCODE_BACK:
                if (!GSYVideoManager.backFromWindowFull(this)) {
                    handleBack();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume-up alone starts timing a burst; volume-down leaves lastVolumeKeyTime as
                // it is.
                if (lastVolumeKeyTime == -1) {
                    lastVolumeKeyTime = System.currentTimeMillis();
                }
                // The level is stepped by one and clamped to 0..maxVolume, then written with flags
                // 0 so no system volume panel is requested. The value read back is what the bar
                // shows.
                currentVolume = Math.min(currentVolume + 1, maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                int stream = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                showVolumeProgress(stream);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                currentVolume = Math.max(currentVolume - 1, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                int stream2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                showVolumeProgress(stream2);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On the details page, closes an open map first, then on the next press returns to the player;
     * on the player page, finishes the activity.
     */
    private void handleBack() {

        if (mViewPager.getCurrentItem() == 1) {
            if (mapShown) {
                EventBus.getDefault().post(new ItemParams("hideMap2"));
                mapShown = false;
                mTitleBar.setTitle("视频详情");
                mTitleBar.setTitleBackgroundDrawable( R.drawable.bg_video_map_titlebar2);
            } else {
                mViewPager.setCurrentItem(0);
            }
        } else {
            finish();
        }

    }


    /**
     * Percentage is newVolume*100/maxVolume; for example, maxVolume 15 and newVolume 9 give 60. A
     * press within two seconds of the burst start clears queued hide messages and requeues one, so
     * the bar stays up while keys keep coming.
     */
    private void showVolumeProgress(int newVolume) {
        long nowTs = System.currentTimeMillis();
        mVolumeProgressBar.setVisibility(View.VISIBLE);
        int percent = newVolume * 100 / maxVolume;
        mVolumeProgressBar.setProgress(percent);
        volumeHandler.sendEmptyMessageDelayed(0, 2000);
        long elapsed = nowTs - lastVolumeKeyTime;
        if (elapsed < 2000) {
            volumeHandler.removeMessages(0);
            volumeHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also hands results to UMShareAPI, so its pending share operations receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the player's full-screen window if one is open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the shared player in step with the activity's pause and resume.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases all players and drops queued hide messages so that nothing touches the views
        // after destroy.
        GSYVideoManager.releaseAllVideos();
        volumeHandler.removeCallbacksAndMessages(null);
        if (immersionBar != null)
            immersionBar.destroy();
        LogUtils.i("12313123213","VideoPlayActivity--onDestroy");
    }

    @Deprecated
    private void initScreenSize() {
    }

    /**
     * Returns the fragments built in initData by position, with a fixed count of 2.
     */
    public class VideoPlayRecommendPageAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public VideoPlayRecommendPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * On message 0, hides the volume bar and resets the burst timer. It does nothing once the
     * weakly held activity is gone, and it reaches the views through the enclosing instance.
     */
    @SuppressLint("HandlerLeak")
    class VideoPlayRecommendVolumeHandler extends Handler {
        private WeakReference<VideoPlayRecommendActivity> activityRef;

        public VideoPlayRecommendVolumeHandler(VideoPlayRecommendActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoPlayRecommendActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0) {
                mVolumeProgressBar.setVisibility(View.GONE);
                lastVolumeKeyTime = -1;
            }
        }
    }
}
