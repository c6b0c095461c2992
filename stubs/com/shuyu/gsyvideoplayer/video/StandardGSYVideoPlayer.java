// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a player view on android.media.MediaPlayer.
// It inflates getLayoutId() (the ids in stubs/res/values/ids_gsy.xml), draws the video on a
// TextureView in surface_container, and moves through the CURRENT_STATE_* states, showing its
// controls for each through the changeUiTo... methods that subclasses override. A tap toggles the
// controls; the start button plays and pauses. Only one player plays at a time (GSYVideoManager).
// There is no full-screen window, no seek or volume drag and no pause cover.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL_MS = 300;
    private static final int DISMISS_CONTROLS_MS = 2500;

    protected Context mContext;
    protected GestureDetector gestureDetector;
    /** True while a drag seeks, changes the volume or the brightness (the stand-in has no such drags). */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ViewGroup mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mLockScreen;
    /** Full-screen settings; the stand-in has no full-screen window, so they stay false. */
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mHideKey;
    protected boolean mShowVKey;

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private String url;
    private Map<String, String> headers;
    private boolean looping;
    private boolean releaseWhenLossAudio = true;
    private int playPosition = -1;
    private int videoWidth;
    private int videoHeight;
    private int bufferPercent;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && mCurrentState == CURRENT_STATE_PLAYING) {
                int duration = player.getDuration();
                int position = player.getCurrentPosition();
                if (duration > 0) {
                    setProgressAndTime((int) (position * 100L / duration), bufferPercent, position, duration);
                }
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                hideAllWidget();
            }
        }
    };

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a lasting loss is handled; in the library a transient loss pauses the video,
            // and with releaseWhenLossAudio false a lasting loss pauses it rather than letting it
            // play on.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && releaseWhenLossAudio) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                });
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mLockScreen = findViewById(R.id.lock_screen);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setMax(100);
        }
        OnClickListener start = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        };
        if (mStartButton != null) {
            mStartButton.setOnClickListener(start);
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(start);
        }
        gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }
        });
        textureView = new TextureView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The video keeps its shape: whole inside the view, or filling it (SCREEN_TYPE_FULL).
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                    float scaleX = width / (float) videoWidth;
                    float scaleY = height / (float) videoHeight;
                    float scale = GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL
                            ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
                    width = Math.round(videoWidth * scale);
                    height = Math.round(videoHeight * scale);
                }
                setMeasuredDimension(width, height);
            }
        };
        // Until a frame comes the player's black background shows through, as on a device; drawn
        // into a bitmap (the start command's pictures), an opaque texture with no frame is white.
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player != null) {
                    player.setSurface(null);
                }
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        ViewGroup surfaceContainer = findViewById(R.id.surface_container);
        if (surfaceContainer != null) {
            surfaceContainer.addView(textureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public int getLayoutId() {
        return R.layout.gsy_video_layout_standard;
    }

    public View getBackButton() {
        return findViewById(R.id.back);
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.title);
    }

    public View getFullscreenButton() {
        return findViewById(R.id.fullscreen);
    }

    /**
     * Sets the video up; returns false when this player already plays the same URL, which then
     * plays on. Videos play straight from the URL, not through a cache.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (player != null && url != null && url.equals(this.url)) {
            return false;
        }
        release();
        this.url = url;
        headers = mapHeadData;
        TextView titleView = getTitleTextView();
        if (titleView != null) {
            titleView.setText(title);
        }
        return true;
    }

    /** Accepted and unused: the manager knows players by their position. */
    public void setPlayTag(String playTag) {
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /** Plays the video again from the start when it ends. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Whether losing the audio focus for good releases the video (otherwise it plays on). */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** Pause covers are not drawn: the texture keeps showing the paused frame. */
    public void setShowPauseCover(boolean showPauseCover) {
    }

    /** Full-screen setting: no effect, the stand-in has no full-screen window. */
    public void setFullHideStatusBar(boolean hide) {
    }

    /** Full-screen setting: no effect, the stand-in has no full-screen window. */
    public void setAutoFullWithSize(boolean autoFull) {
    }

    /** Full-screen setting: no effect, the stand-in has no full-screen window. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Prepares the video and plays it once it is ready; the player that played before is released. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        releasePlayer();
        GSYVideoManager.instance().start(this, playPosition);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int duration = mp.getDuration();
                setProgressAndTime(100, 100, duration, duration);
                if (looping) {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releasePlayer();
                setStateAndUi(CURRENT_STATE_ERROR);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
                    setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setStateAndUi(CURRENT_STATE_PLAYING);
                }
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                textureView.requestLayout();
            }
        });
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            player.setDataSource(getContext(), Uri.parse(url), headers);
            if (surface != null) {
                player.setSurface(surface);
            }
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audio.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    /** Plays, pauses or replays, according to the state. */
    public void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                // Starts at once; before playing a network URL when not on Wi-Fi, the library
                // first asks in a dialog, unless that tip is turned off.
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
                player.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                player.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                player.seekTo(0);
                player.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            default:
                break;
        }
    }

    /** Pauses a playing video (GSYVideoManager.onPause). */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * Called by GSYVideoManager.onResume: a paused video plays on, as in GSYVideoPlayer. The texture
     * brings its surface back by itself.
     */
    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops and releases the video; the player shows its first state again. */
    public void release() {
        GSYVideoManager.instance().stop(this);
        releasePlayer();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void releasePlayer() {
        removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audio.abandonAudioFocus(focusListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(progressTask);
        removeCallbacks(dismissTask);
        showStateUi();
        if (state == CURRENT_STATE_PLAYING) {
            post(progressTask);
            startDismissControlViewTimer();
        }
    }

    private void showStateUi() {
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            // The error and normal states set their controls inline here, so a subclass cannot
            // change them; the library calls changeUiToError and changeUiToNormal, which
            // subclasses override.
            case CURRENT_STATE_ERROR:
                showUi(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            default:
                showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    /** A tap hides the controls that show, or shows those of the state. */
    protected void onClickUiToggle() {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            showStateUi();
            startDismissControlViewTimer();
        }
    }

    /** The start button shows pause while playing, play otherwise. */
    protected void updateStartImage() {
        // Only an ImageView start button changes, and it gets the system's media icons; the
        // library uses its own play and pause drawables, or animates its own play view.
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /** Hides the controls after a while, if the video still plays then. */
    protected void startDismissControlViewTimer() {
        removeCallbacks(dismissTask);
        postDelayed(dismissTask, DISMISS_CONTROLS_MS);
    }

    /**
     * Only the bottom progress bar moves, and currentTime and totalTime are ignored; the library
     * also moves the seek bar and writes the current and total time into their text views.
     */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
    }

    private void showUi(int controls, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, controls);
        setViewShowState(mBottomContainer, controls);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        updateStartImage();
    }

    protected void changeUiToPreparingShow() {
        showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updatePauseCover();
    }

    protected void changeUiToPlayingBufferingShow() {
        showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    /** The controls go; the loading spinner and the bottom progress bar stay. */
    protected void changeUiToPrepareingClear() {
        // Nothing in this class calls the Clear methods, since a tap hides the controls through
        // hideAllWidget; the library's onClickUiToggle calls them in the preparing, buffering and
        // complete states.
        showUi(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        showUi(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteClear() {
        showUi(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    /** Pause covers are not drawn (see setShowPauseCover). */
    protected void updatePauseCover() {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** The activity this player is shown in, or null. */
    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : null;
    }
}
