// Stand-in for SmartRefreshLayout: holds a content view, an optional header (a child implementing
// api.RefreshHeader) and a footer of its own. Pulling the content down past the header's height and letting
// go refreshes, pulling it up past the footer loads more; each calls its listener, and
// finishRefresh/finishLoadMore... move the content back.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private View content;
    private RefreshHeader header;
    private final TextView footer;
    private OnRefreshLoadMoreListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setText("正在加载...");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a header and one content view are taken from the XML children, and the layout
        // always adds its own text footer; the library also takes a child that implements its
        // footer interface as the footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * These setters, like finishRefresh and the finishLoadMore calls, return nothing here; the
     * library's versions return the layout so calls can be chained.
     */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Allows or forbids pulling down to refresh. */
    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
            }, delay);
        }
    }

    public void finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    /** Finishes the load and shows that there is no more: pulling up loads nothing until the next refresh. */
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        footer.setText("没有更多数据了");
        finishLoadMore();
    }

    private boolean canRefresh() {
        return refreshEnabled && refreshListener != null;
    }

    private int headerHeight() {
        // With no header child, the footer's height is the pull threshold and nothing is drawn
        // above the content; the library instead adds a default header of its own.
        return header != null ? Math.max(header.getView().getMeasuredHeight(), 1) : footer.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            measureChild(header.getView(), widthMeasureSpec, unbounded);
        }
        measureChild(footer, widthMeasureSpec, unbounded);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            int top = getPaddingTop() + spinner;
            content.layout(getPaddingLeft(), top, getPaddingLeft() + content.getMeasuredWidth(),
                    top + content.getMeasuredHeight());
        }
        if (header != null) {
            header.getView().layout(0, 0, width, Math.max(spinner, 0));
        }
        footer.layout(0, height + Math.min(spinner, 0), width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (header != null) {
            header.onInitialized(this, headerHeight(), (int) (headerHeight() * MAX_DRAG_RATE));
        }
    }

    /** Whether the view, or a scrollable view inside it, can still scroll in this direction. */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean busy() {
        return content == null || state == RefreshState.Refreshing || state == RefreshState.Loading;
    }

    /** A drag starts once the finger has moved past the slop towards an end the content cannot scroll past. */
    private void checkDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && canRefresh() && !canScroll(content, -1)
                || dy < -touchSlop && loadMoreListener != null && !canScroll(content, 1)) {
            downY = ev.getY();
            dragging = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (busy()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDrag(event);
                } else {
                    int max = (int) (headerHeight() * MAX_DRAG_RATE);
                    int offset = (int) ((event.getY() - downY) * DRAG_RATE);
                    moveSpinner(Math.max(-footer.getMeasuredHeight() * 2, Math.min(max, offset)), false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void release() {
        if (spinner >= headerHeight() && canRefresh()) {
            noMoreData = false;
            footer.setText("正在加载...");
            setState(RefreshState.Refreshing);
            if (header != null) {
                int max = (int) (headerHeight() * MAX_DRAG_RATE);
                header.onReleased(this, headerHeight(), max);
                header.onStartAnimator(this, headerHeight(), max);
            }
            animateSpinner(headerHeight());
            refreshListener.onRefresh(this);
        } else if (-spinner >= footer.getMeasuredHeight() && !noMoreData && loadMoreListener != null) {
            setState(RefreshState.Loading);
            animateSpinner(-footer.getMeasuredHeight());
            loadMoreListener.onLoadMore(this);
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    private void moveSpinner(int offset, boolean released) {
        spinner = offset;
        if (!released) {
            if (offset > 0) {
                setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (offset < 0) {
                setState(-offset >= footer.getMeasuredHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        if (header != null && offset >= 0) {
            int height = headerHeight();
            int max = (int) (height * MAX_DRAG_RATE);
            if (released) {
                header.onReleasing(offset / (float) height, offset, height, max);
            } else {
                header.onPulling(offset / (float) height, offset, height, max);
            }
            header.getView().invalidate();
        }
        requestLayout();
    }

    private void animateSpinner(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), true);
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        if (newState != state) {
            RefreshState old = state;
            state = newState;
            if (header != null) {
                header.onStateChanged(this, old, newState);
            }
        }
    }
}
