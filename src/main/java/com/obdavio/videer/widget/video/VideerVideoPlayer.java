/*
 * Short-video player built on StandardGSYVideoPlayer: it loops, hides the stock back, title and
 * fullscreen buttons, and replaces tap handling so a double tap likes the video and a single tap
 * toggles play and pause. Watch progress and likes go out on EventBus through post(), which picks
 * the event type from the hosting screen. Play and pause changes go to an optional
 * PlayPauseListener. The frame-size rule decides between full-screen and default scaling from the
 * video's shape. It is applied in setVideoSize and again after release. The changeUiTo overrides
 * keep the top and bottom control bars hidden, leaving only the start button, the loading spinner
 * and an optional thin bottom progress bar.
 */
package com.obdavio.videer.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.ui.video.VideoPlayRecommendActivity;
import com.obdavio.videer.widget.ItemParams;
import com.obdavio.videer.widget.QueryParams;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;

public class VideerVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "VideerVideoPlayer";
    /**
     * Optional. When null, the play and pause callbacks are simply skipped.
     */
    private PlayPauseListener playPauseListener;
    /**
     * Last non-zero size passed to setVideoSize. 0 means no size is known yet, and the show type
     * is then not recomputed.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set once the playback time passes the configured minimum. Nothing in this class clears it,
     * so each instance posts the history event at most once.
     */
    private boolean historyUploaded;
    /**
     * When false, setProgressBarStatus keeps the bottom progress bar INVISIBLE whatever state asks
     * for.
     */
    private boolean bottomProgressEnabled = true;
    private boolean doubleTapZanEnabled = true;
    // 当前列表 postion
    private int listPosition = -1;

    public VideerVideoPlayer(Context context) {
        super(context);
    }

    public VideerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These stock header and fullscreen controls are hidden for every player built from XML.
        // The one-argument constructor leaves them as the base class made them.
        getBackButton().setVisibility(GONE);
        getTitleTextView().setVisibility(GONE);
        getFullscreenButton().setVisibility(GONE);

        // 设置循环播放
        setLooping(true);
        // 失去焦点后，不暂停音乐和视频的播放
        setReleaseWhenLossAudio(false);
        // 隐藏状态栏
        setFullHideStatusBar(true);
        // 修改双击点赞
        gestureDetector =
            new GestureDetector(getContext().getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    // With liking enabled, a double tap needs a position set by setListPosition.
                    // While it is still -1 this throws instead of posting an event without a
                    // position.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (doubleTapZanEnabled) {
                            if (listPosition == -1) {
                                throw new NullPointerException("请使用 bindPosition()方法绑定RecyclerView 当前position");
                            }
                            post("video_click_zan", listPosition + "");
                        }
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A tap that ends a seek, volume or brightness drag must not also toggle
                        // playback.
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            onClickUiToggle();
                        }
                        return super.onSingleTapConfirmed(e);
                    }
                });
        // setShowType is a static call, so the scaling chosen here affects every player that reads
        // GSYVideoType, not only this view.
        if (videoWidth == 0 || videoHeight == 0) {
            GSYVideoType.setShowType(
                GSYVideoType.SCREEN_TYPE_DEFAULT);
        } else {
            int h = (videoHeight * mScreenWidth) / videoWidth;
            if (h > mScreenHeight / 2) {
                GSYVideoType.setShowType(
                    GSYVideoType.SCREEN_TYPE_FULL);
            } else {
                GSYVideoType.setShowType(
                    GSYVideoType.SCREEN_TYPE_DEFAULT);
            }
        }

    }


    /**
     * Only a resume that leaves the player in CURRENT_STATE_PLAYING is reported. A resume that
     * fails or is still preparing stays silent.
     */
    @Override
    public void onVideoResume() {
        super.onVideoResume();
        // The base class plays a paused video on; the listener hears that it plays.
        if (playPauseListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            playPauseListener.onPlayStateChanged(1);
        }
    }

    /**
     * A zero width or height is ignored and the previous size is kept, which also avoids dividing
     * by zero below. The height the video would take at full screen width is compared with half
     * the screen height. For example, with a 1080x2160 screen, a 1080x1920 video gives
     * 1920*1080/1080 = 1920 > 1080, so FULL. A 1920x1080 video gives 1080*1080/1920 = 607, so
     * DEFAULT.
     */
    public void setVideoSize(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        int h = (height * mScreenWidth) / width;
        if (h > mScreenHeight / 2) {
            GSYVideoType.setShowType(
                GSYVideoType.SCREEN_TYPE_FULL);
        } else {
            GSYVideoType.setShowType(
                GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
    }

    /**
     * The base release runs first, then the static show type is set again from the stored size. If
     * no size was ever set, the show type is left as it is.
     */
    @Override
    public void release() {
        super.release();
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        int h = (videoHeight * mScreenWidth) / videoWidth;
        if (h > mScreenHeight / 2) {
            GSYVideoType.setShowType(
                GSYVideoType.SCREEN_TYPE_FULL);
        } else {
            GSYVideoType.setShowType(
                GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
    }

    /**
     * Called by the base player on progress updates, with the times in milliseconds.
     */
    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        LogUtils.i(TAG, progress + "," + secProgress + "," + currentTime + "," + totalTime);
        //获取时间差参数
        String seconds = SPUtils.getInstance().getString("minVideoViewDuration", "5");
        // The stored minimum is read on every update and parsed as whole seconds, so a non-numeric
        // value throws NumberFormatException here. Integer division means 5999 ms counts as 5,
        // which is not more than the default 5. The history is posted from 6000 ms on.
        if (currentTime / 1000 > Integer.valueOf(seconds) && !historyUploaded) {
            post("uploadVideoHistory", null);
            historyUploaded = true;
        }

        // Unlike the history event, this has no once-only flag. It is posted on every update that
        // reports 100, so with looping it can fire again on each pass.
        if (progress == 100) {
            post("uploadVideoFinish", null);
        }
    }

    /**
     * Posts to the screen the player is in: the recommend screens take ItemParams, so the player
     * screen beneath (QueryParams) does not take their player's events, nor they its.
     */
    private void post(String key, String label) {
        EventBus.getDefault().post(getActivityContext() instanceof VideoPlayRecommendActivity
            ? new ItemParams(key, label) : new QueryParams(key, label));
    }

    /**
     * Must be called before a double tap can like the video while liking is enabled.
     */
    public void setListPosition(int position) {
        listPosition = position;
    }

    /**
     * The bottom progress bar's parent must be a RelativeLayout, or the cast throws
     * ClassCastException. Its existing layout params are changed in place.
     */
    public void setProgressBarMarginTop(int marginTop) {
        RelativeLayout.LayoutParams layoutParams
            = (RelativeLayout.LayoutParams) mBottomProgressBar.getLayoutParams();
        layoutParams.setMargins(0, marginTop, 0, 0);
    }

    public void setDoubleTapZanEnabled(boolean doubleTapZanEnabled) {
        this.doubleTapZanEnabled = doubleTapZanEnabled;
    }

    public void setBottomProgressEnabled(boolean bottomProgressEnabled) {
        this.bottomProgressEnabled = bottomProgressEnabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_videer_video_play;
    }

    public void setOnVideoPlayPauseStateChange(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    /**
     * The state is read after the base class has toggled it. PAUSE reports 2, and every other
     * state, including error or preparing, reports 1.
     */
    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
        if (playPauseListener != null) {
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                playPauseListener.onPlayStateChanged(2);
            } else {
                playPauseListener.onPlayStateChanged(1);
            }
        }
    }

    /**
     * In locked fullscreen a tap only shows the lock button. In other states the bottom
     * container's visibility picks between the clear and show variants. A missing container, or
     * any state not handled below, makes the tap do nothing.
     */
    @Override
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPrepareingClear();
                } else {
                    changeUiToPreparingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            // Tapping while playing or paused toggles playback instead of showing controls.
            clickStartIcon();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }

            }
        }
    }

    /**
     * Resource 0 clears the image, so no icon covers the video while it plays.
     */
    @Override
    protected void updateStartImage() {

        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(0);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector);
            } else {
                imageView.setImageResource(R.mipmap.video_start_play);
            }
        }
    }

    /**
     * Controls are hidden at once rather than after a delay. This skips the idle, error and
     * completed states, where the start button must stay visible. It also does nothing once the
     * view has no activity context.
     */
    @Override
    protected void startDismissControlViewTimer() {
        if (mCurrentState != CURRENT_STATE_NORMAL
            && mCurrentState != CURRENT_STATE_ERROR
            && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            if (getActivityContext() != null) {
                hideAllWidget();
                setViewShowState(mLockScreen, GONE);
                if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) {
                    CommonUtil.hideNavKey(mContext);
                }
            }
        }
    }

    /**
     * Pause shows only the start button, the progress bar and, in locked fullscreen, the lock
     * button. updatePauseCover then refreshes the paused-frame cover.
     */
    @Override
    protected void changeUiToPauseShow() {
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setProgressBarStatus(VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        updateStartImage();
        updatePauseCover();
    }

    @Override
    protected void changeUiToPlayingShow() {
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setProgressBarStatus(VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        updateStartImage();
    }

    /**
     * Preparing and buffering share one layout: only the spinner shows. The progress bar and lock
     * button are hidden until playback resumes.
     */
    @Override
    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setProgressBarStatus(INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setProgressBarStatus(INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        // 显示 Cover 就不要显示进度条了
        setProgressBarStatus(INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        updateStartImage();
    }

    /**
     * Every changeUiTo override routes the progress bar through here so the bottomProgressEnabled
     * switch is honoured in all of them. INVISIBLE, not GONE, keeps the bar's layout space.
     */
    private void setProgressBarStatus(int status) {
        if (bottomProgressEnabled) {
            setViewShowState(mBottomProgressBar, status);
        } else {
            setViewShowState(mBottomProgressBar, INVISIBLE);
        }
    }

    /**
     * Callers register this through setOnVideoPlayPauseStateChange. It is invoked from
     * clickStartIcon and onVideoResume with the codes 1 and 2.
     */
    public interface PlayPauseListener {
        /**
         * @param which 1-播放 2-暂停
         */
        void onPlayStateChanged(int which);
    }
}
