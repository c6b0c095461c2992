/*
 * A pull-to-refresh header view for the SmartRefresh layout that paints a filled band along its
 * top edge, with a lower curve that sinks as far as the pull offset. The first onPulling call of
 * the view's life only posts a QueryParams "FirstPullDown" event on the default EventBus and
 * clears firstPull. Until then drawWave paints nothing and onReleased ignores offsets. Later pull
 * and release callbacks store the offset in waveHeight, which onDraw turns into a quadratic curve
 * painted with fillPaint. setPrimaryColors recolours the paints.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class BezierCircleHeader extends View implements RefreshHeader {

    /**
     * Returned unchanged by onFinish(refreshLayout, success), whatever the success flag.
     */
    private static final int FINISH_DURATION = 800;

    /**
     * Reused for each wave and reset before it is rebuilt.
     */
    private Path path;
    private Paint fillPaint;
    private Paint whitePaint;
    private Paint strokePaint;
    /**
     * Latest pull or release offset in pixels; 0 means only an empty rectangle is drawn.
     */
    private float waveHeight;
    private RefreshState refreshState;
    private int angle = 90;
    /**
     * True until the first onPulling call; while true nothing is drawn and releases are ignored.
     */
    private boolean firstPull = true;

    public BezierCircleHeader(Context context) {
        super(context, null, 0);
        initPaints(context, null);
    }

    public BezierCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initPaints(context, attrs);
    }

    public BezierCircleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    @RequiresApi(api = 21)
    public BezierCircleHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context, attrs);
    }

    /**
     * 初始化画笔
     */
    private void initPaints(Context context, AttributeSet attrs) {
        // onMeasure reports this 100dp minimum as the height unless the spec is EXACTLY or caps it
        // lower.
        setMinimumHeight(DensityUtil.dp2px(100.0F));

        fillPaint = new Paint();
        fillPaint.setColor(0xff11bbff);
        fillPaint.setAntiAlias(true);
        whitePaint = new Paint();
        whitePaint.setColor(0xffffffff);
        whitePaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dp2px(2.0F));

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            angle = 270;
        }
        drawWave(canvas, getWidth(), getHeight());
    }

    private void drawWave(Canvas canvas, int width, int height) {
        if (this.firstPull) {
            return;
        }
        if (waveHeight != 0) {
            // The path starts at (0,0) after reset, runs along the top edge to (width,0) and
            // curves back to the origin.
            path.reset();
            path.lineTo(width, 0);
            path.lineTo(width, 0);
            // With the control point at depth 2*waveHeight, the curve's midpoint lies at depth
            // waveHeight, since a quadratic Bezier at t=0.5 weighs the control point by one half;
            // an offset of 120px gives a curve bottoming out at 120px.
            path.quadTo(width / 2, waveHeight * 2 + 0, 0, 0);
            path.close();
            canvas.drawPath(path, fillPaint);
        } else {
            // A rectangle of zero height, so nothing visible is painted.
            canvas.drawRect(0, 0, width, 0, fillPaint);
        }
    }

    @Override
    public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {
        if (this.firstPull) {
            // The offset of this first call is not stored, so the first wave appears only from the
            // next callback.
            org.greenrobot.eventbus.EventBus.getDefault().post(new QueryParams("FirstPullDown"));
            this.firstPull = false;
        } else {
            waveHeight = offset;
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int offset, int extendHeight) {
        if (this.firstPull) {
            return;
        }
        waveHeight = offset;
    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
        // Same handling as onPulling(percent, offset, ...), including the one-time first-pull step.
        onPulling(percent, offset, headerHeight, extendHeight);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        refreshState = newState;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // An empty array changes nothing; the first colour sets the fill, and a second one sets
        // both the white and the stroke paint.
        if (colors.length > 0) {
            fillPaint.setColor(colors[0]);
            if (colors.length > 1) {
                whitePaint.setColor(colors[1]);
                strokePaint.setColor(colors[1]);
            }
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return FINISH_DURATION;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }
}
