/*
 * A ViewPager whose height follows the page registered for the current position, and whose swiping
 * stays off until it is enabled. Pages are registered by position through addPageView. onMeasure
 * measures the page at currentPosition with unbounded height and forces the pager to exactly that
 * height. setCurrentPosition stores the position and pushes the last measured pageHeight into the
 * layout params; setting them asks for a new layout, in which onMeasure picks up the new page.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 此类可以实现ViewPager的高度自适应
 */
public class AutoViewpager extends ViewPager {
    private int currentPosition;
    /**
     * Stays 0 until a registered page is measured, so the pager is measured 0 high before that.
     */
    private int pageHeight = 0;
    private HashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();
    private boolean scrollable = false;

    public AutoViewpager(Context context) {
        super(context);
    }

    public AutoViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() > currentPosition) {
            View child = pageViews.get(currentPosition);
            // UNSPECIFIED height lets the page report its full content height, e.g. 600px, which
            // then becomes the pager's exact height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pageHeight = child.getMeasuredHeight();
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        if (pageViews.size() > position) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight);
            } else {
                layoutParams.height = pageHeight;
            }
            setLayoutParams(layoutParams);
        }
    }

    public void addPageView(View view, int position) {
        pageViews.put(position, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While not scrollable the pager never intercepts, so touches reach the pages' own views.
        return scrollable ? super.onInterceptTouchEvent(event) : scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nor does the pager take a touch that no child consumed, so it cannot drag the pages.
        return scrollable ? super.onTouchEvent(event) : scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
