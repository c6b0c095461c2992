/*
 * Header for SmartRefreshLayout that inflates a fixed layout and paints a filled curve hanging
 * from its top edge. onPulling records how far the user has dragged beyond the header's height,
 * and onDraw turns that into the depth of the curve. The remaining header callbacks do nothing,
 * and the colour is fixed. It reports the Scale spinner style to the refresh layout.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obdavio.videer.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SmartRefreshLayoutHeader extends LinearLayout implements RefreshHeader {

    private int headerHeight;
    private Path path;
    /**
     * Depth in pixels used by drawWave: 0.8 of the pull beyond the header height, and 0 until the
     * header is fully pulled out.
     */
    private float pullOffset;
    private int lastHeight;

    private Paint paint;
    private Canvas canvas;

    public SmartRefreshLayoutHeader(Context context) {
        this(context, null);
    }

    public SmartRefreshLayoutHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayoutHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_smart_refresh_layout, this);
        // A layout with no background skips onDraw unless told otherwise; the wave is drawn there.
        setWillNotDraw(false);
        paint = new Paint();
        // Fixed wave colour; setPrimaryColors leaves it unchanged.
        paint.setColor(0xff11bbff);
        path = new Path();
        path.moveTo(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor no pull callbacks arrive, so the height is read from the view
        // itself.
        if (isInEditMode()) {
            headerHeight = getHeight();
        }
        int width = getWidth();

        drawWave(canvas, width);
    }

    /**
     * 波浪
     */
    private void drawWave(Canvas canvas, int width) {
        if (pullOffset != 0) {
            // After a reset the path starts at the origin, runs along the top edge and curves back
            // through a control point twice pullOffset below the centre. A quadratic curve reaches
            // half its control depth, so the lowest point lies exactly pullOffset down.
            path.reset();
            path.lineTo(width, 0);
            path.quadTo(width / 2, pullOffset * 2, 0, 0);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect(0, 0, width, 0, paint);
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }



    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        headerHeight = height;
        // Example: header height 100 and drag offset 150 give (150 − 100) × 0.8 = 40; any offset
        // up to the height gives 0, and drawWave then draws no curve.
        pullOffset = Math.max(offset - height, 0) * 0.8f;
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }
}
