/*
 * Lets the user pick a span of 10 to 30 seconds from a local video, then processes and trims it
 * and opens VideoEditActivity with the result. A horizontally scrolling strip of thumbnails is
 * filled by a background extraction thread through ActivityHandler. Above it sits a RangeSeekBar
 * covering a window of at most 30 s, and a VideoView loops between startTime and endTime while a
 * marker image moves across the window. Scrolling the strip shifts the window by scrollOffsetMs,
 * dragging the thumbs moves the span inside it, and both write the shared startTime and endTime
 * fields. The "next" tap runs VideoProcessor, then an accurate trim, with the progress bar split
 * between the two stages; onDestroy releases players, stops extraction and deletes the cache and
 * temporary files.
 */
package com.obdavio.videer.ui.video.clip;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.config.Navigator;
import app.config.StoragePaths;
import app.util.VideoProcessor;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.VideoClippingInfo;
import com.obdavio.videer.ui.video.edit.VideoEditActivity;
import com.obdavio.videer.widget.QueryParams;
import com.gyf.barlibrary.ImmersionBar;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.umeng.analytics.MobclickAgent;
import com.wxc.library.DensityUtil;
import com.wxc.library.TitleBar;

import com.bigkoo.svprogresshud.OnDismissListener;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoClippingActivity extends BaseActivity {

    private static final String TAG = "VideoClippingActivity";
    /**
     * Passed to the seek bar as the smallest span it allows, in milliseconds.
     */
    private static final long MIN_CUT_DURATION = 10000L;
    /**
     * Width of the selectable window in ms; longer videos are covered by scrolling the strip
     * rather than by widening the seek bar.
     */
    private static final long MAX_CUT_DURATION = 30000L;
    /**
     * Exactly this many thumbnails fill the timeline width, so each one is timelineWidth / 5
     * pixels wide.
     */
    private static final int NUMBER_OF_FRAMES = 5;

    private ImmersionBar immersionBar;
    private VideoFrameRetriever mediaInfo;
    private FrameExtractThread frameExtractorTask;

    // 裁剪结果
    private long startTime, endTime;
    // 视频时长
    private long videoDuration;
    // 播放窗口偏移
    private long scrollOffsetMs = 0;
    // ms 到 px
    private float msPerPixel, pixelsPerMs;
    /**
     * Screen width minus the 36 dp (25 + 11) edge space on each side, in pixels; the seek bar
     * window and the marker animation both map onto this width.
     */
    private int timelineWidth;
    // 滚动监听
    private int lastScrollX, touchSlop;
    /**
     * isUserSeeking stops onSeekComplete from restarting playback while a drag or scroll is in
     * progress; isSeeking records whether the last onScrolled moved past the touch slop.
     */
    private boolean isUserSeeking, isSeeking;
    /**
     * Runs the 100 ms polling loop that wraps playback back to startTime; each startPlayback
     * clears it before posting a new loop.
     */
    private Handler positionHandler = new Handler();
    // 选时长
    private RangeSeekBar rangeSeekBar;

    private FrameAdapter frameAdapter;
    private ValueAnimator positionAnimator;
    // 裁剪
    private PLShortVideoTrimmer trimmer;
    private VideoProcessor videoProcessor;
    // 缓存目录
    private String cacheDir;
    // 原视频
    private String videoPath;
    // 处理后的视频
    private String outputPath;
    // 选帧间距
    private int frameHeightDp = 65, thumbWidthDp = 25, paddingDp = 11;

    /**
     * Trim output path; it is also the copy target when the whole video is kept, and it is deleted
     * in onDestroy.
     */
    private String tempVideoPath = StoragePaths.clipVideoPath;

    private SVProgressHUD progressHud;

    @BindView(R.id.clipping_titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.clipping_preview)
    VideoView mPreview;
    @BindView(R.id.clipping_positionImg)
    ImageView positionImg;
    @BindView(R.id.clipping_duration)
    TextView selectDuration;
    @BindView(R.id.clipping_seekBarLayout)
    LinearLayout seekBarLayout;
    @BindView(R.id.clipping_video_frame)
    RecyclerView videoFrameRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clipping);
        ButterKnife.bind(this);
        // Unregistered at the end of onDestroy; because the subscriber is sticky, a share-success
        // event posted earlier is delivered as soon as this registers.
        EventBus.getDefault().register(this);
        //初始化沉浸式
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // initVideo finishes the activity when the file is missing and leaves progressHud and the
        // timing fields unset, so the remaining setup must be skipped.
        initVideo();
        if (isFinishing()) {
            return;
        }
        initRecyclerView();
        initSeekBar();
        initPreview();

        mTitleBar.getContentLayout().findViewById(R.id.video_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every dismissal of the HUD, including those in the result callbacks below, sends cancel
        // to the processor and, once it exists, to the trimmer.
        progressHud.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(SVProgressHUD hud) {
                if (trimmer != null) {
                    trimmer.cancelTrim();
                }
                if (videoProcessor != null) {
                    videoProcessor.cancel();
                }
            }
        });
        mTitleBar.getContentLayout().findViewById(R.id.video_edit_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bar is shared by two stages: processing fills 0 to 50 and trimming fills 50
                // to 100.
                progressHud.showWithProgress("正在裁剪视频...", SVProgressHUD.SVProgressHUDMaskType.Black);
                LogUtils.i(startTime + "," + endTime);
                //先处理视频再裁剪
                videoProcessor.process(VideoClippingActivity.this,
                        videoPath, new VideoProcessor.Callback() {
                            @Override
                            public void onSuccess(String outputFile) {
                                outputPath = outputFile;
                                // A new trimmer is built for each tap; it reads the processed file
                                // rather than videoPath and writes to tempVideoPath.
                                trimmer = new PLShortVideoTrimmer(VideoClippingActivity.this,
                                        outputFile, tempVideoPath);
                                // startTime and endTime are absolute video times in ms, with the
                                // scroll offset already added by the listeners.
                                trimmer.trim(startTime, endTime, PLShortVideoTrimmer.TRIM_MODE.ACCURATE, new PLVideoSaveListener() {
                                    @Override
                                    public void onSaveVideoSuccess(String dstFilepath) {
                                        // HUD calls from the save callbacks are posted to the UI
                                        // thread through runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressHud.dismiss();
                                            }
                                        });
                                        // The whole video counts as selected only when start is 0
                                        // and end equals the full duration, which for a video of
                                        // up to 30 s is the untouched initial state; the processed
                                        // file is then copied over tempVideoPath and opened
                                        // instead of the trim result.
                                        if (endTime == videoDuration && startTime == 0) {
                                            //选取整段视频时复制到临时路径
                                            ImageFileUtils.copyFile(outputFile, tempVideoPath);
                                            Intent intent = new Intent(getApplicationContext(), VideoEditActivity.class);
                                            intent.putExtra(Navigator.videoPathExtra, tempVideoPath);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), VideoEditActivity.class);
                                            intent.putExtra(Navigator.videoPathExtra, dstFilepath);
                                            startActivity(intent);
                                        }
                                        MobclickAgent.onEvent(VideoClippingActivity.this, "publish_video_3");
                                    }

                                    @Override
                                    public void onSaveVideoFailed(final int errorCode) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressHud.dismiss();
                                                ToastUtils.showShort(errorCode + "");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSaveVideoCanceled() {
                                        progressHud.dismiss();
                                    }

                                    @Override
                                    public void onProgressUpdate(final float progress) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Maps trim progress onto the upper half, e.g. 0.4
                                                // gives 0.4 * 50 + 50 = 70.
                                                progressHud.getProgressBar().setProgress((int) (progress * 50) + 50);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                progressHud.dismiss();
                                ToastUtils.showShort(error);
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Maps processing progress onto the lower half, e.g. 0.4 gives 20.
                                progressHud.getProgressBar().setProgress((int) (progress * 50));
                            }
                        });

            }
        });
    }

    private void initVideo() {
        videoPath = getIntent().getStringExtra(Navigator.videoPathExtra);
        // The path comes from the intent extra; without an existing file the activity closes
        // before any player or extractor is created.
        if (!new File(videoPath).exists()) {
            ToastUtils.showShort("视频文件不存在");
            finish();
            return;
        }
        mediaInfo = new VideoFrameRetriever(videoPath);
        //视频总时长
        videoDuration = new com.qiniu.pili.droid.shortvideo.PLMediaFile(videoPath).getDurationMs();
        // The cast applies before the division, so 12500 ms shows as 12 s; any video longer than
        // 30 s shows 30.
        selectDuration.setText("已选取" + (videoDuration > MAX_CUT_DURATION ? 30 : (int) videoDuration / 1000) +
                "s");
        progressHud = new SVProgressHUD(this);
        videoProcessor = new VideoProcessor();
        //时间轴长度
        timelineWidth = screenWidth - DensityUtil.dpToPx(this,
                (thumbWidthDp + paddingDp) * 2);
        //允许用于处理时滚动的距离（以像素为单位）
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    private void initRecyclerView() {
        videoFrameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each thumbnail is one fifth of the timeline width, the same value later passed to the
        // extractor.
        frameAdapter = new FrameAdapter(this, (screenWidth -
                DensityUtil.dpToPx(this, (thumbWidthDp + paddingDp) * 2)) /
                NUMBER_OF_FRAMES);
        videoFrameRecyclerView.setAdapter(frameAdapter);
        videoFrameRecyclerView.addOnScrollListener(scrollListener);
    }

    private void initSeekBar() {
        //帧数量
        int addCount;
        //帧列表总宽度
        int framesWidth;
        // Videos of up to 30 s show exactly five frames spanning the timeline; longer ones get one
        // extra frame per further 6 s, since each of the five visible frames covers 30000 / 5 =
        // 6000 ms.
        if (videoDuration <= MAX_CUT_DURATION) {
            //全部显示5帧
            framesWidth = timelineWidth;
            addCount = NUMBER_OF_FRAMES;
        } else {
            float frames = videoDuration * 1.0f / MAX_CUT_DURATION * 1.0f * NUMBER_OF_FRAMES;
            if (frames == NUMBER_OF_FRAMES) {
                addCount = NUMBER_OF_FRAMES;
            } else {
                //新增加的帧数
                addCount = (int) ((videoDuration - MAX_CUT_DURATION) / 6000 + NUMBER_OF_FRAMES);
            }
            // With 10 frames on an 864 px timeline this is 172 * 10 = 1720 px, about twice the
            // visible width.
            framesWidth = (timelineWidth / NUMBER_OF_FRAMES) * addCount;
        }
        // The decoration is given the same 36 dp edge width used for timelineWidth, together with
        // the frame count.
        videoFrameRecyclerView.addItemDecoration(new EdgeSpacingDecoration(DensityUtil.dpToPx(this,
                thumbWidthDp + paddingDp), addCount));
        // The seek bar range is 0 to min(duration, 30000), with both thumbs starting at the ends
        // so the first selection is the full window.
        if (videoDuration <= MAX_CUT_DURATION) {
            rangeSeekBar = new RangeSeekBar(this, 0L, videoDuration);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(videoDuration);
        } else {
            rangeSeekBar = new RangeSeekBar(this, 0L, MAX_CUT_DURATION);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(MAX_CUT_DURATION);
        }
        rangeSeekBar.setMin_cut_time(MIN_CUT_DURATION);//设置最小裁剪时间
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(seekBarListener);
        seekBarLayout.addView(rangeSeekBar);
        // For the 60000 ms example over 1720 px this is about 34.9 ms per pixel of strip;
        // onScrolled uses it to convert scrolled pixels into a time offset.
        msPerPixel = this.videoDuration * 1f / (float) framesWidth * 1f;
        cacheDir = ImageFileUtils.getEditVideoDir(this);
        int width = (screenWidth - DensityUtil.dpToPx(this, (thumbWidthDp + paddingDp) * 2)) / NUMBER_OF_FRAMES;
        int height = DensityUtil.dpToPx(this, frameHeightDp);
        //提取帧
        frameExtractorTask = new FrameExtractThread(width, height, activityHandler, videoPath, cacheDir, 0L, videoDuration, addCount);
        frameExtractorTask.start();
        startTime = 0L;
        if (videoDuration <= MAX_CUT_DURATION) {
            endTime = videoDuration;
        } else {
            endTime = MAX_CUT_DURATION;
        }
        //每毫秒含有多个像素
        pixelsPerMs = timelineWidth * 1f / (float) (endTime - startTime);
    }

    /**
     * 播放
     */
    private void initPreview() {
        mPreview.setVideoPath(videoPath);
        mPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A seek finishing while no drag or scroll is active restarts the loop and the
                // marker.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!isUserSeeking) {
                            startPlayback();
                        }
                    }
                });
                // Returning true marks every info event as handled.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
            }
        });
        // Called right after setting the path, before the player reports it is prepared.
        startPlayback();
    }

    /**
     * Computes the strip's horizontal scroll in pixels from the first visible item, assuming all
     * items are equally wide; e.g. item 3 of width 200 with left −50 gives 650. At the start
     * position the edge decoration makes this negative, equal to minus the 36 dp edge.
     */
    private int getScrollOffset() {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) videoFrameRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItem);
        int firstItemLeft = firstVisibleItemView.getLeft();
        return firstVisibleItem * firstVisibleItemView.getWidth() - firstItemLeft;
    }

    /*
     * 滑动监听
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle ends a user seek; any other state marks one and pauses playback if the previous
            // scroll had passed the slop.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isUserSeeking = false;
            } else {
                isUserSeeking = true;
                if (isSeeking && mPreview != null && mPreview.isPlaying()) {
                    pausePlayback();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isUserSeeking = false;
            int scrollX = getScrollOffset();  //当前滑动的距离
            // lastScrollX is left unchanged here, so small moves add up until they pass the slop.
            if (Math.abs(lastScrollX - scrollX) < touchSlop) {
                isSeeking = false;
                return;
            }
            isSeeking = true;
            // The strip is back at its start position, so the window offset returns to 0.
            if (scrollX == -DensityUtil
                    .dpToPx(getApplicationContext(), thumbWidthDp + paddingDp)) {
                scrollOffsetMs = 0;
            } else {
                if (mPreview != null && mPreview.isPlaying()) {
                    pausePlayback();
                }
                isUserSeeking = true;
                //缩略图的距离像素到视频多少毫秒的距离
                scrollOffsetMs = (long) (msPerPixel * (scrollX +
                        DensityUtil.dpToPx(getApplicationContext(),thumbWidthDp + paddingDp)));
                startTime = rangeSeekBar.getSelectedMinValue() + scrollOffsetMs;
                endTime = rangeSeekBar.getSelectedMaxValue() + scrollOffsetMs;
                // isUserSeeking is true at this point, so completion of this seek does not restart
                // playback.
                mPreview.seekTo((int) startTime);
            }
            lastScrollX = scrollX;
        }
    };

    private final VideoClippingActivity.ActivityHandler activityHandler = new VideoClippingActivity.ActivityHandler(this);

    /**
     * Static and holding only a weak reference, so queued frame messages cannot keep a finished
     * activity alive; onDestroy also clears any pending messages.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<VideoClippingActivity> activityRef;

        ActivityHandler(VideoClippingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            VideoClippingActivity activity = activityRef.get();
            if (activity != null) {
                // FRAME_EXTRACTED carries one extracted frame as a VideoClippingInfo. Frames are
                // appended in the order they arrive.
                if (message.what == FrameExtractThread.FRAME_EXTRACTED && activity.frameAdapter != null) {
                    VideoClippingInfo videoClippingInfo = (VideoClippingInfo) message.obj;
                    activity.frameAdapter.addItem(videoClippingInfo);
                }
            }
        }
    }

    private final RangeSeekBar.OnRangeSeekBarChangeListener seekBarListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                   boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            // Seek bar values are relative to the visible window, and adding scrollOffsetMs turns
            // them into video time; e.g. 2000 and 14500 with an offset of 19500 give 21500 and
            // 34000.
            startTime = minValue + scrollOffsetMs;
            endTime = maxValue + scrollOffsetMs;
            switch (action) {
                // Pressing a thumb stops playback and hides the marker.
                case MotionEvent.ACTION_DOWN:
                    isUserSeeking = false;
                    pausePlayback();
                    break;
                // Releasing a thumb restarts the loop from the new start.
                case MotionEvent.ACTION_UP:
                    isUserSeeking = false;
                    mPreview.seekTo((int) startTime);
                    startPlayback();
                    break;
                // While dragging, the preview shows the frame under the moving thumb and the label
                // shows the span, e.g. 34000 − 21500 gives 12 s.
                case MotionEvent.ACTION_MOVE:
                    isUserSeeking = true;
                    long offset = pressedThumb == RangeSeekBar.Thumb.MIN ? startTime
                            : endTime;
                    mPreview.seekTo((int) (offset));
                    selectDuration.setText("已选取" + (int) (endTime - startTime) / 1000 + "s");
                    break;
                default:
                    break;
            }
        }
    };

    private void startPositionAnimation() {
        if (positionImg.getVisibility() == View.GONE) {
            positionImg.setVisibility(View.VISIBLE);
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionImg.getLayoutParams();
        //起点距离左边的距离
        int animStartMargin = (int) (DensityUtil.dpToPx(this,
                thumbWidthDp + paddingDp)
                + (startTime - scrollOffsetMs) * pixelsPerMs);
        int animEndMargin = (int) (DensityUtil.dpToPx(this,
                thumbWidthDp + paddingDp)
                + (endTime - scrollOffsetMs) * pixelsPerMs);
        positionAnimator = ValueAnimator.ofInt(animStartMargin, animEndMargin)
                .setDuration((endTime - scrollOffsetMs) - (startTime - scrollOffsetMs));
        positionAnimator.setInterpolator(new LinearInterpolator());
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.leftMargin = (int) valueAnimator.getAnimatedValue();
                positionImg.setLayoutParams(params);
            }
        });
        positionAnimator.start();
    }

    /**
     * Starts the video, restarts the marker from the span start, and replaces any earlier poll
     * with one loop that checks every 100 ms and reschedules itself.
     */
    private void startPlayback() {
        mPreview.start();
        positionImg.clearAnimation();
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
        startPositionAnimation();
        positionHandler.removeCallbacksAndMessages(null);
        positionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPlaybackEnd();
                positionHandler.postDelayed(this, 100);
            }
        }, 100);
    }

    private void checkPlaybackEnd() {
        // Once playback reaches endTime it jumps back to startTime and the marker starts again, so
        // the preview loops within the selected span.
        if (mPreview.getCurrentPosition() >= endTime) {
            mPreview.seekTo((int) startTime);
            positionImg.clearAnimation();
            if (positionAnimator != null && positionAnimator.isRunning()) {
                positionAnimator.cancel();
            }
            startPositionAnimation();
        }
    }

    private void pausePlayback() {
        // The poll is stopped only if the video was actually playing; the marker is hidden and its
        // animation cancelled in either case.
        isUserSeeking = false;
        if (mPreview != null && mPreview.isPlaying()) {
            mPreview.pause();
            positionHandler.removeCallbacksAndMessages(null);
        }
        if (positionImg.getVisibility() == View.VISIBLE) {
            positionImg.setVisibility(View.GONE);
        }
        positionImg.clearAnimation();
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
    }

    /**
     * 视频分享成功后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams queryParams) {
        // A switch on a String throws NullPointerException when the key is null.
        String key = queryParams.getKey();
        switch (key) {
            case "VideoShareSuccess":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPreview != null) {
            // Restarts the loop and the marker, then moves the video back to the span start.
            startPlayback();
            mPreview.seekTo((int) startTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null && mPreview.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // Animations, playback, trimmer and the frame retriever are released first, then the
        // scroll listener and the extraction thread are stopped.
        super.onDestroy();
        if (positionAnimator != null) {
            positionAnimator.cancel();
        }
        if (mPreview != null) {
            mPreview.stopPlayback();
        }
        if (trimmer != null) {
            trimmer.destroy();
        }
        if (mediaInfo != null) {
            mediaInfo.release();
        }
        videoFrameRecyclerView.removeOnScrollListener(scrollListener);
        if (frameExtractorTask != null) {
            frameExtractorTask.cancel();
        }
        // Clears frames still queued from the extractor and the pending playback poll.
        activityHandler.removeCallbacksAndMessages(null);
        positionHandler.removeCallbacksAndMessages(null);
        // Deletes the extracted thumbnails along with their directory.
        if (!TextUtils.isEmpty(cacheDir)) {
            ImageFileUtils.deleteRecursively(new File(cacheDir));
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Removes the trimmed or copied clip at tempVideoPath.
        File file = new File(tempVideoPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        // Removes the processed file; outputPath stays null unless processing succeeded.
        if (outputPath != null) {
            File video = new File(outputPath);
            if (video.exists() && video.isFile()) {
                video.delete();
            }
        }
        // Dismissing here also runs the HUD's dismiss listener.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

}
