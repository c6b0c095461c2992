/*
 * Trim screen that previews a video and lets the user pick a range with two drag handles over a
 * strip of eight thumbnails. initVideo reads the video path from the intent and opens it; playback
 * then loops over the clip range through a 100 ms poll on playbackHandler, and the completion
 * listener restarts from clipStart. After the first layout the strip is split into eight cells
 * that a background task fills with evenly spaced frames, using the same lock that onDestroy takes
 * to release the media file. Releasing a handle turns both handle centres into times and replays
 * the clip.
 */
package com.obdavio.videer.ui.video.clip;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.wxc.library.TitleBar;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 视频剪裁
 */
@Deprecated
public class VideoClippingActivity2 extends BaseActivity {
    /**
     * Number of thumbnail cells across the strip, and so the number of frames sampled.
     */
    private final static int FRAME_COUNT = 8;

    @BindView(R.id.clipping_titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.clipping_preview)
    VideoView mPreview;
    @BindView(R.id.clipping_frame_list)
    LinearLayout mFrameListView;
    @BindView(R.id.clipping_handler_left)
    View mHandlerLeft;
    @BindView(R.id.clipping_handler_right)
    View mHandlerRight;
    @BindView(R.id.clipping_duration)
    TextView mDuration;

    private int frameCount;
    /**
     * Width covered by the eight whole cells, set after the first layout pass; moveRightHandle and
     * applyClipRange measure against it.
     */
    private int frameListWidth;
    /**
     * All in milliseconds; clipEnd starts at totalDuration, so the whole video plays until a
     * handle moves.
     */
    private long totalDuration, clipStart, clipEnd;
    private String videoPath;
    private String outputPath = Environment.getExternalStorageDirectory() + "/videer/clipping.mp4";
    private Handler playbackHandler = new Handler();

    private PLMediaFile mediaFile;
    private PLShortVideoTrimmer trimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clipping2);
        ButterKnife.bind(this);

        initVideo();

        // Reaching the end of the video restarts playback at clipStart.
        mPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playClip();
            }
        });
    }

    /**
     * 测量视频并分解帧动画
     */
    private void initVideo() {
        // trimmer and mediaFile both open videoPath here; onDestroy releases them.
        videoPath = getIntent().getStringExtra(Navigator.videoPathExtra);
        trimmer = new PLShortVideoTrimmer(this, videoPath, outputPath);
        mediaFile = new PLMediaFile(videoPath);
        totalDuration = mediaFile.getDurationMs();
        clipEnd = totalDuration;
        mDuration.setText("时长: " + formatTime(totalDuration));
        frameCount = mediaFile.getVideoFrameCount(false);

        if (videoPath != null) {
            mPreview.setVideoPath(videoPath);
            playClip();
            initTrimControls();
        }
    }

    /**
     * 播放视频
     */
    private void playClip() {
        if (mPreview != null) {
            mPreview.seekTo((int) clipStart);
            mPreview.start();
            startLoop();
        }
    }

    /**
     * 剪辑多的部分会被循环播放
     */
    private void startLoop() {
        // Clearing first keeps a single polling chain alive when playClip runs again from
        // onResume, completion or a handle release.
        stopLoop();
        playbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs every 100 ms, so playback may pass clipEnd by up to that much
                // before jumping back.
                if (mPreview.getCurrentPosition() >= clipEnd) {
                    mPreview.seekTo((int) clipStart);
                }
                playbackHandler.postDelayed(this, 100);
            }
        }, 100);
    }

    private void stopLoop() {
        // A null token removes every pending callback and message on this handler, and only the
        // loop posts to it.
        playbackHandler.removeCallbacksAndMessages(null);
    }

    private void initTrimControls() {
        mHandlerLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // The handle's x plus the touch x, which is relative to the handle, gives the
                // finger's x in the handle's parent; every event moves the handle, but only
                // ACTION_UP updates the range and replays.
                float left_x = v.getX() + event.getX();
                moveLeftHandle(left_x);
                if (action == MotionEvent.ACTION_UP) {
                    applyClipRange();
                }
                return true;
            }
        });

        mHandlerRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float right_x = v.getX() + event.getX();
                moveRightHandle(right_x);
                if (action == MotionEvent.ACTION_UP) {
                    applyClipRange();
                }
                return true;
            }
        });

        mFrameListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the thumbnails load once, even though layout
                // passes repeat.
                mFrameListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Integer division drops the remainder: a 1003 px strip gives 125 px cells and a
                // frameListWidth of 1000.
                final int itemSize = mFrameListView.getWidth() / FRAME_COUNT;
                frameListWidth = itemSize * FRAME_COUNT;

                final float margin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2,
                        getResources().getDisplayMetrics());

                new AsyncTask<Void, PLVideoFrame, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        for (int i = 0; i < FRAME_COUNT; i++) {
                            PLVideoFrame frame;
                            // onDestroy releases mediaFile under the same lock, so no frame is read
                            // from it once the screen is gone.
                            synchronized (mediaFile) {
                                if (isDestroyed()) {
                                    break;
                                }
                                // Frame i is taken at i/8 of the duration, so a 16000 ms video
                                // gives 0, 2000, and so on up to 14000 ms.
                                frame = mediaFile.getVideoFrameByTime((long) ((1.0f / FRAME_COUNT * i) * totalDuration), true, itemSize, itemSize);
                            }
                            // A null frame may be published; onProgressUpdate skips it without
                            // adding a cell, so later frames shift left.
                            publishProgress(frame);
                        }
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(PLVideoFrame... values) {
                        super.onProgressUpdate(values);
                        PLVideoFrame frame = values[0];
                        if (frame != null) {
                            View item = LayoutInflater.from(VideoClippingActivity2.this)
                                    .inflate(R.layout.video_clipping_frame, null);
                            int rotation = frame.getRotation();
                            ImageView thumbnail = item.findViewById(R.id.clipping_frame_img);
                            thumbnail.setImageBitmap(frame.toBitmap());
                            thumbnail.setRotation(rotation);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                            // A frame rotated 90 or 270 degrees gets its 2 dp gap on the left and
                            // right, any other on the top and bottom.
                            if (rotation == 90 || rotation == 270) {
                                params.leftMargin = params.rightMargin = (int) margin;
                            } else {
                                params.topMargin = params.bottomMargin = (int) margin;
                            }
                            thumbnail.setLayoutParams(params);
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemSize, itemSize);
                            // Cells are appended in arrival order, which matches sampling order
                            // because one task publishes them in sequence.
                            mFrameListView.addView(item, p);
                        }
                    }
                }.execute();
            }
        });
    }

    private void moveLeftHandle(float left_x) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHandlerLeft.getLayoutParams();
        // Stops the left handle's right edge at the right handle's left edge, and its left edge at
        // 0.
        if (mHandlerLeft.getWidth() + left_x > mHandlerRight.getX()) {
            params.leftMargin = (int) (mHandlerRight.getX() - mHandlerLeft.getWidth());
        } else if (left_x < 0) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = (int) left_x;
        }
        mHandlerLeft.setLayoutParams(params);
    }

    private void moveRightHandle(float right_x) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHandlerRight.getLayoutParams();
        // Switches the right handle from right-aligned to left-aligned in its RelativeLayout, so
        // leftMargin alone sets its place.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The handle may not start before the left handle's right edge, and its centre may not
        // pass the strip's right end, which is the strip's x plus frameListWidth.
        if (right_x < mHandlerLeft.getX() + mHandlerLeft.getWidth()) {
            params.leftMargin = (int) (mHandlerLeft.getX() + mHandlerLeft.getWidth());
        } else if (right_x + (mHandlerRight.getWidth() / 2) > mFrameListView.getX() + frameListWidth) {
            params.leftMargin = (int) (mFrameListView.getX() + frameListWidth - (mHandlerRight.getWidth() / 2));
        } else {
            params.leftMargin = (int) right_x;
        }
        mHandlerRight.setLayoutParams(params);
    }

    /**
     * 设置拖动的左右范围
     */
    private void applyClipRange() {
        // Handle centres, measured from the strip's left edge; the half widths use integer
        // division.
        float startOffset = (mHandlerLeft.getX() + mHandlerLeft.getWidth() / 2 - mFrameListView.getX()) * 1.0f;
        float endOffset = (mHandlerRight.getX() + mHandlerRight.getWidth() / 2 - mFrameListView.getX()) * 1.0f;
        // Fractions are clamped to 0..1 and scaled by the duration: with frameListWidth 1000, a
        // centre at 250 and a 20000 ms video, clipStart becomes 5000.
        float start = clamp(startOffset / frameListWidth);
        float end = clamp(endOffset / frameListWidth);
        clipStart = (long) (start * totalDuration);
        clipEnd = (long) (end * totalDuration);
        playClip();
    }

    private String formatTime(long ms) {
        // Minutes and leftover seconds, each padded to two digits: 125000 ms gives 02:05, and
        // 6000000 ms gives 100:00.
        return String.format(Locale.CHINA, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms),
                TimeUnit.MILLISECONDS.toSeconds(ms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts from clipStart; onPause stops only the loop poll.
        playClip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLoop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the objects created in initVideo.
        if (trimmer != null) {
            trimmer.destroy();
        }
        if (mediaFile != null) {
            synchronized (mediaFile) {
                mediaFile.release();
            }
        }
    }

    private float clamp(float value) {
        if (value < 0) {
            return 0;
        } else if (value > 1) {
            return 1;
        }
        return value;
    }
}
