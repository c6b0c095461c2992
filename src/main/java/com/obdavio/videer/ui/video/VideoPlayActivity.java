/*
 * Hosts a two-page video screen. Page 0 plays the video passed in the launching intent, page 1
 * shows its details, and the title bar above them changes with the page. The pages and the
 * activity talk over EventBus with QueryParams events: the activity posts which page is visible
 * and a request to hide the map, and it receives the current video id, jumps to the details page,
 * map state and detail scroll offsets that tint the title bar. Volume keys step the music stream
 * and show a bar that a handler hides two seconds later, and back steps out of the map, then the
 * details page, then the activity.
 */
package com.obdavio.videer.ui.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.config.Navigator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.ui.report.ReportActivity;
import com.obdavio.videer.ui.video.fragment.videodetail.VideoDetailFragment;
import com.obdavio.videer.ui.video.fragment.videoplay.VideoPlayFragment2;
import com.obdavio.videer.widget.ActionSheetDialog;
import com.obdavio.videer.widget.QueryParams;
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

public class VideoPlayActivity extends BaseActivity {

    /**
     * Set from the intent in initData and cleared in onDestroy. Because it is static, it is
     * readable without a reference to this activity, and a newer instance overwrites it.
     */
    public static VideoPlayIntentModel playModel;
    /**
     * Time of the first volume-up press in the current burst, or -1 when none is being timed. Only
     * volume-up sets it, and the handler resets it when it hides the bar.
     */
    private long lastVolumeKeyTime = -1;
    @BindView(R.id.video_viewpager) ViewPager mViewPager;
    @BindView(R.id.video_volumeProgressbar) ProgressBar mVolumeProgressBar;
    @BindView(R.id.video_titleBar) TitleBar mTitleBar;
    private List<Fragment> fragments;
    private VideoPlayPageAdapter pagerAdapter;
    private AudioManager audioManager;
    /**
     * maxVolume and currentVolume are read once in initData. After that, currentVolume changes
     * only in the key handler and is not read again from the system.
     */
    private int maxVolume;
    private int currentVolume;
    private VideoPlayVolumeHandler volumeHandler;
    /**
     * True while the details page reports its map as shown (changeTitleBar with label "1").
     * handleBack checks it so that it closes the map before leaving the page.
     */
    private boolean mapShown;
    /**
     * Id of the video now on screen, set by videoChanged events. It stays null until the first one
     * arrives.
     */
    private Long videoId;
    private ImmersionBar immersionBar;
    /**
     * Title bar background for the details page. It starts as fully transparent white, is
     * recomputed from scroll offsets, and is reapplied whenever page 1 is selected.
     */
    private int titleBarColor = Color.argb(  0, 255, 255, 255);;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        // Registering before initData means any sticky QueryParams is delivered right away, while
        // the pager still has no adapter.
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        // The ImmersionBar instance is kept so that onDestroy can release it.
        immersionBar.transparentStatusBar().init();

        initData();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 forces a transparent title bar, and page 1 restores the last
                // scroll-derived colour, so the tint survives a trip back to the player.
                if (position==0){
                    // 告知VideoPlayFragment当前正在查看VideoPlayFragment
                    EventBus.getDefault().post(new QueryParams("VideoPlayShow"));
                    mTitleBar.setTitle("推荐");
                    mTitleBar.setBackgroundColor(Color.argb(  0, 255, 255, 255));
                }else {
                    EventBus.getDefault().post(new QueryParams("VideoDetailShow"));
                    mTitleBar.setTitle("视频详情");
                    mTitleBar.setBackgroundColor(  titleBarColor);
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
                // Reporting needs a signed-in user. The flag is read from shared preferences under
                // is_login, and a missing key counts as not logged in.
                if (!SPUtils.getInstance().getBoolean("is_login")){
                    Navigator.openLogin(VideoPlayActivity.this);
                    return;
                }
                new ActionSheetDialog(VideoPlayActivity.this)
                        .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("举报",
                                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // A null or 0 id means no usable videoChanged event has
                                        // arrived, so the screen closes instead of opening the
                                        // report form.
                                        if (videoId == null || videoId == 0){
                                            ToastUtils.showShort("数据错误");
                                            finish();
                                            return;
                                        }
                                        Intent intent = new Intent(VideoPlayActivity.this, ReportActivity.class);
                                        intent.putExtra(Navigator.videoIdExtra, videoId);
                                        startActivity(intent);
                                    }
                                })
                        .show();

            }
        });
    }

    @Deprecated
    private void initScreenSize() {
    }

    /**
     * Builds the two pages only when the intent carries a play model; without one the pager gets
     * no adapter. The audio levels and the hide handler are set up in either case.
     */
    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            playModel = (VideoPlayIntentModel) bundle.getSerializable(Navigator.videoPlayExtra);
            if (playModel != null) {
                fragments = new ArrayList<>();
                VideoPlayFragment2 playFragment2 = new VideoPlayFragment2(playModel);
                VideoDetailFragment detailFragment = new VideoDetailFragment();
                // Order matters: index 0 must be the player and index 1 the details page, because
                // onPageSelected and handleBack treat the positions that way.
                fragments.add(playFragment2);
                fragments.add(detailFragment);
                pagerAdapter = new VideoPlayPageAdapter(getSupportFragmentManager(), fragments);
                mViewPager.setAdapter(pagerAdapter);
            }
        }


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Must exist before the first volume key press, since showVolumeProgress posts to it.
        volumeHandler = new VideoPlayVolumeHandler(this);

    }


    /**
     * Runs on the main thread. Being sticky, it also receives the last QueryParams posted with
     * postSticky when it registers, and priority 1 puts it ahead of default-priority subscribers
     * for the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams params) {
        switch (params.getKey()) {
            case "videoChanged":
                videoId = params.getVideo().getId();
                break;

            case "goRightNow":
                mViewPager.setCurrentItem(1);
                break;

            case "changeTitleBar":
                // Label "1" means the map is open: the title is cleared and the map background is
                // used. Any other label restores the details title and its background.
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
            case "videoDetailScroll":
                // The offset is used as alpha, and half of it as the grey level. Example: dy 100
                // gives argb(100, 50, 50, 50). dy 0 or below gives transparent white. From 255 up,
                // the grey is fixed at 127.
                int dy = params.getIndex();

                if(dy<=0){
                    titleBarColor = Color.argb( 0, 255, 255, 255);
                }else{
                    if (dy >= 255) {
                        titleBarColor = Color.argb(  dy, 127, 127,127);
                    }else {
                        titleBarColor = Color.argb(  dy, dy/2, dy/2, dy/2);

                    }
                }
                // Applied at once whatever page is showing, and also kept so that selecting page 1
                // can reapply it.
                mTitleBar.setBackgroundColor(  titleBarColor);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The back key is consumed here, so leaving a full-screen player, or else handleBack's
            // page and map logic, runs in place of the default back handling.
            case KeyEvent.KEYCODE_BACK:
                if (!GSYVideoManager.backFromWindowFull(this)) {
                    handleBack();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Only volume-up starts timing a burst, and the time stays set until the handler's
                // hide message clears it.
                if (lastVolumeKeyTime == -1) {
                    lastVolumeKeyTime = System.currentTimeMillis();
                }
                // The stored level is stepped and clamped to 0..maxVolume, then written with flags
                // 0 so the system volume panel is not asked to show. The bar shows the level read
                // back from the system.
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
     * Steps back one level. On the details page, the first press hides the map (posting hideMap2
     * and restoring the title) and the next press returns to the player. On the player page, it
     * finishes the activity.
     */
    private void handleBack() {

        if (mViewPager.getCurrentItem() == 1) {
            if (mapShown) {
                EventBus.getDefault().post(new QueryParams("hideMap2"));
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
     * Shows newVolume as a percentage of maxVolume and queues a hide message two seconds out.
     * Example: maxVolume 15 and newVolume 6 give 6*100/15 = 40. Within two seconds of
     * lastVolumeKeyTime, queued hide messages are dropped and a single one is requeued, so rapid
     * presses keep the bar visible. When lastVolumeKeyTime is -1, the elapsed time is huge and
     * earlier messages stay queued.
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
        // Results go to UMShareAPI as well as the base class, so its pending share operations
        // receive what this activity got back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the player's full-screen window is open, back only leaves it. The default back
        // handling runs only when nothing was full screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player when the activity pauses; onResume resumes it.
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
        // Releases every player, drops the static model, and removes pending hide messages so that
        // none fires after the activity is gone.
        GSYVideoManager.releaseAllVideos();
        playModel = null;
        volumeHandler.removeCallbacksAndMessages(null);
        if (immersionBar != null)
            immersionBar.destroy();
        LogUtils.i("12313123213","VideoPlayActivity--onDestroy");
    }

    /**
     * Serves the two fragments from initData by position. The count is fixed at 2, so the list has
     * to hold at least two entries.
     */
    public class VideoPlayPageAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public VideoPlayPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        /**
         * FragmentPagerAdapter detaches rather than removes the fragment here, so a page created
         * once is reattached instead of built again by getItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Handles message 0 by hiding the volume bar and ending the burst. The weak reference is only
     * checked for null, and the fields it changes are reached through the enclosing activity.
     */
    @SuppressLint("HandlerLeak")
    class VideoPlayVolumeHandler extends Handler {
        private WeakReference<VideoPlayActivity> activityRef;

        public VideoPlayVolumeHandler(VideoPlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoPlayActivity activity = activityRef.get();
            // Does nothing once the referenced activity has been collected.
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
