/*
 * Reveals a header above the content when the user pulls down, and snaps it shut or fully open on
 * release. The header is the second child of the single RelativeLayout child, and it is moved
 * through its top margin. headerOffset stores that margin: -headerHeight hides the header and 0
 * shows all of it. After each layout change a one-shot listener measures the header and hides it.
 * Touch moves then shift the margin, and a Scroller animates the release through computeScroll.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.obdavio.videer.base.BaseActivity;

public class HomepageScrollView extends NestedScrollView{
    private View headerView;
    private View contentView;
    private int headerOffset;  // 头部偏移值
    private int headerHeight;
    private float lastTouchY;

    private Scroller scroller;
    /**
     * Once true, onTouchEvent stops moving the header. Nothing in this class sets it back to
     * false.
     */
    private boolean locked;    // 滑动解锁或锁定

  private ScrollListener scrollListener;                // 滚动监听


    // 滚动监听接口
    public interface ScrollListener {
        void onHeaderHidden();
        void onScrolled(int x, int y, int oldx, int oldy);
    }

    // 添加监听方法
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public HomepageScrollView(Context context) {
        this(context, null);
    }

    public HomepageScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomepageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    /**
     * The minimum height comes from BaseActivity.screenHeight.
     */
    private void initScroller(Context context) {
        scroller = new Scroller(context);
        setMinimumHeight(BaseActivity.screenHeight);
    }

    // 布局变化后获取头部和内容view
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Requires child 0 to be a RelativeLayout with at least three children. setHeaderOffset
        // can't run before this has assigned headerView.
        if (changed) {
            RelativeLayout container = (RelativeLayout) getChildAt(0);
            headerView = container.getChildAt(1);
            contentView = container.getChildAt(2);

            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Measures the header once after layout and hides it by its full height;
                    // removing the listener keeps later layouts from hiding it again.
                    headerHeight = headerView.getHeight();
                    setHeaderOffset(-headerHeight);
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!locked) {
            // A zero lastTouchY is taken as unset, so the first event seeds it and a move without
            // a DOWN doesn't jump.
            if (lastTouchY == 0) {
                lastTouchY = ev.getRawY();
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float deltaY = ev.getRawY() - lastTouchY;
                    lastTouchY = ev.getRawY();

                    // The header moves only on downward moves while the content's top edge is
                    // visible, at 1/1.8 of the finger: 90 px of travel gives 50 px.
                    if (deltaY > 0 && -headerOffset <= headerHeight && isViewAtTop(contentView)) {
                        scrollByDelta(deltaY / 1.8f);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settleScroll();
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void scrollByDelta(float delta) {
        setHeaderOffset((int) (headerOffset + delta));
    }

    public void settleScroll() {
        int headerOffset = this.headerOffset;
        int offset = 0;

        // With headerHeight 200: at -150 (less than halfway open) it slides back to -200; at -60
        // it opens to 0, locks and calls onHeaderHidden; at +40 it returns to 0 without locking.
        if (headerOffset <= 0) {
            if (headerOffset < -headerHeight / 2)
                offset = headerHeight;
            else {
                locked = true;
                if (scrollListener != null) {
                    scrollListener.onHeaderHidden();
                }
            }
        }

        // The scroller runs from -headerOffset to -offset, and computeScroll negates it back, so
        // the margin ends at -offset.
        scroller.startScroll(0, -headerOffset, 0, headerOffset + offset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Applies each frame of the release animation until the scroller finishes.
            setHeaderOffset(-scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    private boolean isViewAtTop(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);

        // The view's top edge is unclipped, so the content hasn't been scrolled past its top.
        return rect.top == 0;
    }

    public void setHeaderOffset(int offset) {
        // Updates the margin and the stored offset together, so later touch deltas start from the
        // applied value.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        lp.topMargin = offset;
        headerOffset = offset;

        headerView.setLayoutParams(lp);
    }
}
