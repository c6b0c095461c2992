/*
 * A circular image that spins endlessly at constant speed, one full turn every 5 seconds, starting
 * as soon as it is constructed. toggle and pause drive the ObjectAnimator's own pause and resume.
 * RotationUpdateListener adds a second hold, the suspended flag, under which each frame pins the
 * animation to the point where it was suspended. release stops the animator, cancels any pending
 * hold timer and drops both objects.
 */
package com.obdavio.videer.widget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import de.hdodenhof.circleimageview.CircleImageView;

public class MusicFloatView extends CircleImageView {

    private ObjectAnimator rotationAnimator;
    private RotationUpdateListener updateListener = new RotationUpdateListener();
    private CountDownTimer resumeTimer;

    public MusicFloatView(Context context) {
        this(context, null);
    }

    public MusicFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
        toggle();
    }

    private void initAnimator() {
        // Rotation is linear in time: after 1250 ms the view has turned 90 degrees.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(updateListener);

    }

    /**
     * 开始或者恢复旋转
     */
    public void toggle() {

        // The suspended flag is checked first, and clearing it lets the still-running animator
        // move again from the next frame. Otherwise a paused animator resumes and one that isn't
        // paused is started.
        if (updateListener.isSuspended()) {
            updateListener.resume();
        } else if (rotationAnimator != null) {
            if (rotationAnimator.isPaused()) {
                rotationAnimator.resume();
            } else {
                rotationAnimator.start();
            }

        }

    }

    /**
     * 暂停
     */
    public void pause() {
        if (rotationAnimator != null) {
            rotationAnimator.pause();
        }

    }

    /**
     * 释放资源
     */
    public void release() {
        if (rotationAnimator != null) {
            rotationAnimator.end();
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            rotationAnimator.addUpdateListener(null);
            rotationAnimator = null;
            updateListener = null;
            if (resumeTimer != null) {
                resumeTimer.cancel();
                resumeTimer = null;
            }
        }

    }

    class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean suspended = false;// 属性动画是否被暂停
        private boolean interpolatorFrozen = false;// 插值器是否被冻住
        private float frozenFraction = 0;
        private long frozenPlayTime = 0;

        public boolean isSuspended() {
            return suspended;
        }

        public void suspend() {
            suspended = true;
        }

        /**
         * Only clears the flags; the real interpolator is put back by the next onAnimationUpdate.
         */
        public void resume() {
            suspended = false;
            interpolatorFrozen = false;

        }

        @Override
        public void onAnimationUpdate(final ValueAnimator animator) {

            // On the first suspended frame, the listener saves the play time and fraction and
            // swaps in an interpolator that always returns that fraction, so the rotation stays
            // put. interpolatorFrozen keeps this to once per suspension.
            if (suspended) {
                if (!interpolatorFrozen) {
                    frozenPlayTime = animator.getCurrentPlayTime();
                    frozenFraction = animator.getAnimatedFraction();
                    // 设置匿名插值器，永远使用frozenFraction
                    animator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return frozenFraction;
                        }
                    });
                    interpolatorFrozen = true;
                }

                // Every suspended frame also starts a new timer, replacing the stored one. After
                // one animator frame delay it sets the play time back to the saved value, so
                // elapsed time doesn't advance.
                resumeTimer = new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (rotationAnimator != null) {
                            rotationAnimator.setCurrentPlayTime(frozenPlayTime);
                        }

                    }
                };
                resumeTimer.start();

            } else {
                // A null interpolator makes ValueAnimator interpolate linearly, matching
                // initAnimator; this runs on each unsuspended frame.
                animator.setInterpolator(null);
            }
        }
    }
}
