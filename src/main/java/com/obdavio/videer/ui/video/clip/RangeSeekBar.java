/*
 * Two-thumb range selector drawn entirely in onDraw. toX and toValue convert between milliseconds
 * and pixels, and both onDraw and onTouchEvent go through them. A touch that lands on a thumb
 * claims the gesture, and the following moves update selectedMin or selectedMax while keeping them
 * at least minCutTime apart. The listener hears of the change on down, up and cancel, and hears
 * every move only when notifyWhileDragging is set.
 */
package com.obdavio.videer.ui.video.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.wxc.library.DensityUtil;

/**
 * 选时长: two thumbs over the frame strip choose a window between the absolute minimum and maximum
 * (milliseconds), never shorter than the minimum cut time. The values lie on the width left
 * between the two thumbs' own widths; the strip outside the window is shaded.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMin, absoluteMax;
    /**
     * minCutTime starts at 0, so the thumbs may meet until setMin_cut_time is called.
     */
    private long selectedMin, selectedMax, minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final int thumbWidth;
    private final Paint paint = new Paint();

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        thumbWidth = DensityUtil.dpToPx(context, 25);
    }

    public void setSelectedMinValue(long value) {
        // Clamped to the range absoluteMin to selectedMax; unlike dragging, these setters do not
        // apply minCutTime.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float toX(long value) {
        // Example: with a width of 1000 px, thumbWidth 50 px and values 0 to 10000, the track
        // spans 900 px starting at x = 50, so value 5000 maps to 50 + 450 = 500.
        return thumbWidth + (float) (value - absoluteMin) / (absoluteMax - absoluteMin) * (getWidth() - 2 * thumbWidth);
    }

    private long toValue(float x) {
        // The inverse of toX, clamped so that a finger beyond either end gives absoluteMin or
        // absoluteMax.
        float fraction = Math.max(0f, Math.min(1f, (x - thumbWidth) / (getWidth() - 2 * thumbWidth)));
        return absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // line is the thickness of the top and bottom borders, an eighth of a thumb's width.
        float left = toX(selectedMin), right = toX(selectedMax), line = thumbWidth / 8f;
        // Half-transparent black shades the parts of the strip outside the chosen window.
        paint.setColor(0x99000000);
        canvas.drawRect(thumbWidth, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth() - thumbWidth, getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The min thumb lies left of its value, the max thumb right of it; lines join them.
        canvas.drawRect(left - thumbWidth, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, right + thumbWidth, getHeight(), paint);
        canvas.drawRect(left, 0, right, line, paint);
        canvas.drawRect(left, getHeight() - line, right, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            float min = toX(selectedMin), max = toX(selectedMax);
            // The hit areas match where onDraw paints the thumbs: left of the min value and right
            // of the max value.
            pressedThumb = x >= min - thumbWidth && x <= min ? Thumb.MIN
                    : x >= max && x <= max + thumbWidth ? Thumb.MAX : null;
            if (pressedThumb == null) {
                // Returning false on a down outside both thumbs tells Android that this view does
                // not want the rest of that gesture.
                return false;
            }
            notifyChange(action);
        } else if (pressedThumb != null) {
            // The finger holds a thumb by its middle.
            if (pressedThumb == Thumb.MIN) {
                // Example: with selectedMax at 8000 and minCutTime at 3000, the min thumb stops at
                // 5000 however far right it is dragged.
                selectedMin = Math.min(toValue(x + thumbWidth / 2f), selectedMax - minCutTime);
            } else {
                selectedMax = Math.max(toValue(x - thumbWidth / 2f), selectedMin + minCutTime);
            }
            // Moves notify only when notifyWhileDragging is set; up, cancel and any other action
            // always notify.
            if (action != MotionEvent.ACTION_MOVE || notifyWhileDragging) {
                notifyChange(action);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared after the notify so that the final callback still reports which thumb
                // was released.
                pressedThumb = null;
            }
        }
        invalidate();
        return true;
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }
}
