/*
 * progress is drawn as a share of the width, and the height is fixed at 3 dp whatever the parent
 * allows. animateProgress cancels any running animation, then animates from the current progress
 * to the target, each frame going through setNormalProgress. The end listener runs only when an
 * animation finishes without being cancelled.
 */
package com.obdavio.videer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obdavio.videer.R;

import app.util.AppInitializer;

/**
 * Thin bar across the top of a web page showing its load progress, 0 to 100. animateProgress runs
 * the bar to a target over a given time and then calls its listener.
 */
public class WebViewProgressBar extends View {
  private static final int BAR_HEIGHT_DP = 3;
  private final Paint paint = new Paint();
  private int progress;
  private ValueAnimator animator;

  public WebViewProgressBar(Context context) {
    super(context);
    paint.setColor(AppInitializer.getColor(R.color.labels_select_color));
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Converts dp to px with rounding. At a density of 2.75, 3 × 2.75 + 0.5 = 8.75, which
    // truncates to 8 px.
    int height = (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
  }

  @Override protected void onDraw(Canvas canvas) {
    // A width of 1080 and a progress of 40 fill 432 px. Values are drawn as given, with no
    // clamping.
    canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
  }

  public void setNormalProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  public void animateProgress(int target, long duration, final ProgressEndListener listener) {
    // Cancelling first stops the old animator from writing progress alongside the new one.
    cancelAnimation();
    // Starting from the current progress lets a new call carry on from wherever the bar has
    // reached.
    animator = ValueAnimator.ofInt(progress, target);
    animator.setDuration(duration);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        setNormalProgress((Integer) animation.getAnimatedValue());
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd, so this
      // per-animation flag keeps a cancelled run from calling the listener.
      private boolean cancelled;

      @Override public void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (!cancelled && listener != null) {
          listener.onEnd();
        }
      }
    });
    animator.start();
  }

  public void cancelAnimation() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  public interface ProgressEndListener {
    void onEnd();
  }
}
