/*
 * Vertical two-part scroller: children are stacked top to bottom, and the whole layout scrolls
 * between offset 0 and the first child's height, so the first child can be pushed off the top.
 * onInterceptTouchEvent decides for each gesture whether a vertical drag belongs to this layout or
 * to a child that can still scroll that way. onTouchEvent then moves the content with scrollBy
 * and, on release, either flings or settles to one of the two edges using the Scroller. The
 * animation is advanced in computeScroll, and every offset change is reported to the optional
 * OnScrollChangeListener. The two touch handlers share the pointer, position and drag fields.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
    /**
     * Upper bound in milliseconds for every animation duration that computeScrollDuration returns.
     */
    private static final int MAX_SCROLL_DURATION = 600;
    /**
     * Density-independent fling threshold; the constructors scale it by screen density, so at
     * density 3 a release must exceed 1200 px/s to count as a fling.
     */
    private static final int SNAP_VELOCITY_DP = 400;
    private static final int INVALID_POINTER_ID = -1;
    private final Scroller scroller;
    private float lastMotionY;
    private float lastMotionX;
    /**
     * Pointer whose motion drives the drag; it is reset to INVALID_POINTER_ID on release, after
     * which findPointerIndex falls back to index 0.
     */
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * True once this layout owns the current vertical drag; onInterceptTouchEvent returns it, so
     * setting it takes the rest of the gesture from the children.
     */
    private boolean isBeingDragged;
    /**
     * Set when a gesture has been left to the children; later moves of that gesture are not
     * intercepted until the next ACTION_DOWN clears it.
     */
    private boolean ignoreTouchMove;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private float downMotionX;
    private float downMotionY;
    private VelocityTracker velocityTracker;
    private OnScrollChangeListener scrollListener;
    /**
     * Largest allowed scrollY: the first child's height when there are at least two children,
     * otherwise 0, and then drags never scroll the layout.
     */
    private int scrollRange;


    public ScrollLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Fling threshold in pixels per second, compared against the tracker velocity in fling.
        minFlingVelocity = (int) (context.getResources().getDisplayMetrics().density * SNAP_VELOCITY_DP);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = (int) (context.getResources().getDisplayMetrics().density * SNAP_VELOCITY_DP);

    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = (int) (context.getResources().getDisplayMetrics().density * SNAP_VELOCITY_DP);
    }


    /**
     * Each child is measured against this layout's own specs; because onLayout stacks the
     * children, their total height can exceed the visible area, and scrolling reveals the
     * overflow.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 专门负责调整child view的width和height
         */
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Places each child at the left padding and directly below the previous one, at its measured
     * size. Example: a 300px first child gives scrollRange 300, so a full scroll hides it and
     * brings the second child to the top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childCount = getChildCount();
        int firstChildHeight = 0;
        if (childCount > 1) {
            firstChildHeight = getChildAt(0).getMeasuredHeight();
        }
        scrollRange = firstChildHeight ;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            child.layout(paddingLeft, paddingTop, paddingLeft + childWidth, paddingTop + childHeight);
            paddingTop = paddingTop + childHeight ;

        }
        // When the bounds change while the layout is partly or fully scrolled, it jumps to the new
        // full scrollRange so the first child stays hidden.
        if (changed) {
            scrollToBottomIfScrolled();
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        final int action = MotionEventCompat.getActionMasked(motionEvent);
        final int index = MotionEventCompat.getActionIndex(motionEvent);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                downMotionX = motionEvent.getX();
                downMotionY = motionEvent.getY();
                lastMotionX = downMotionX;
                lastMotionY = downMotionY;
                ignoreTouchMove = false;

                // A touch during a running settle or fling stops it and claims the gesture at
                // once, so the user can catch the content mid-animation.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isBeingDragged = true;
                } else {
                    isBeingDragged = false;
                }
                break;
            // The new finger becomes the active one, and tracking restarts from its position so
            // the drag does not jump.
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(motionEvent, index);
                lastMotionX = MotionEventCompat.getX(motionEvent, index);
                lastMotionY = MotionEventCompat.getY(motionEvent, index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    return true;
                }

                if (ignoreTouchMove) {
                    return false;
                }


                // The last position is not updated while the move is under slop, so dx and dy are
                // measured from the down point or from the last pointer change.
                final int activePointerIndex = findPointerIndex(motionEvent, activePointerId);
                final float x = MotionEventCompat.getX(motionEvent, activePointerIndex);
                final float dx = x - lastMotionX;
                final float xDiff = Math.abs(dx);
                final float y = MotionEventCompat.getY(motionEvent, activePointerIndex);
                final float dy = y - lastMotionY;
                final float yDiff = Math.abs(dy);
                // The move goes to the children when the layout already sits at the edge it is
                // being pushed past, or when a descendant under the finger can still scroll that
                // way; the rest of the gesture is then left alone.
                if (
                        dy != 0
                                && (canScrollInDirection((int) dy)
                                || canScrollChild(this, false,
                                (int) dy,
                                (int) x, (int) y))) {
                    lastMotionX = x;
                    lastMotionY = y;
                    ignoreTouchMove = true;
                    return false;
                }
                // A swipe that passes slop and is more than twice as wide as it is tall is left to
                // the children for the rest of the gesture.
                if (xDiff > touchSlop && 0.5f * xDiff > yDiff) {
                    ignoreTouchMove = true;
                } else if (yDiff > touchSlop) {
                    isBeingDragged = true;
                    requestParentDisallowIntercept(true);
                    // The drag starts one slop away from the down point, in the direction of
                    // motion, so the first scroll step skips the slop distance. Example: slop 16,
                    // down at y 100 and a move to y 130 give lastMotionY 116.
                    lastMotionY = dy > 0 ? downMotionY + touchSlop : downMotionY - touchSlop;
                    lastMotionX = x;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                break;
            // A gesture that ends here without being intercepted still settles any in-between
            // offset to the nearer edge.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                recycleVelocityTracker();
                smoothScrollToNearestEdge(getScrollY());
                break;
        }
        return isBeingDragged;
    }

    /**
     * @param v        需要判断是否可以滑动的view
     * @param checkV   为true时沿着给定的方向检查v本身除了子view是否可以滑动
     * @param dy       变化值（与滑动方向相反），正表示往上滑动，负表示往下滑动，移动的像素
     * @param x        触摸点相对于v的x坐标
     * @param y        触摸点相对于v的y坐标
     */
    protected  boolean canScrollChild(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScrollChild(child, true, dy, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        /**
         * 该方法是 v 实现的  为true时表示可以上下滑动
         */
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    /**
     * 竖向滚动
     */
    protected boolean canScrollInDirection(int deltaY) {
        if (scrollRange == 0) {
            return false;
        }
        if (getScrollY() == 0) {
            return deltaY > 0;
        }
        if (getScrollY() == scrollRange) {
            return deltaY < 0;
        }
        return false;
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean requestDisallowIntercept) {
        super.requestDisallowInterceptTouchEvent(requestDisallowIntercept);
    }

    /**
     * Always returns true, so after ACTION_DOWN the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event, ACTION_DOWN included, goes to the tracker; this also guarantees that
        // velocityTracker is non-null in the release branch.
        addVelocityTrackerEvent(motionEvent);
        final int action = MotionEventCompat.getActionMasked(motionEvent);
        final int index = MotionEventCompat.getActionIndex(motionEvent);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                downMotionX = motionEvent.getX();
                downMotionY = motionEvent.getY();
                lastMotionX = downMotionX;
                lastMotionY = downMotionY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastMotionY = MotionEventCompat.getY(motionEvent, index);
                activePointerId = MotionEventCompat.getPointerId(motionEvent, index);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = findPointerIndex(motionEvent, activePointerId);
                final float x = MotionEventCompat.getX(motionEvent, activePointerIndex);
                final float y = MotionEventCompat.getY(motionEvent, activePointerIndex);
                final float dy = y - lastMotionY;
                final float yDiff = Math.abs(dy);
                if (!isBeingDragged) {
                    // This covers moves that reach this method without passing slop in
                    // onInterceptTouchEvent, for example when no child handled ACTION_DOWN.
                    if (yDiff > touchSlop) {
                        isBeingDragged = true;
                        requestParentDisallowIntercept(true);
                        lastMotionY = dy > 0 ? downMotionY + touchSlop : downMotionY - touchSlop;
                        lastMotionX = x;
                    }
                    // The parent is asked not to intercept on every move before dragging starts,
                    // even while the move is still under slop.
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (isBeingDragged) {
                    // A positive dy (finger moving down) lowers scrollY toward 0; canScrollBy
                    // clamps at 0 and scrollRange and returns false once it has snapped to an edge
                    // itself.
                    int deltaY = (int) dy;
                    if (canScrollBy(deltaY)) {
                        scrollBy(0, -deltaY);
                    }
                    // The position is updated even when clamped, so reversing direction responds
                    // at once instead of first undoing the overshoot.
                    lastMotionY = y;
                    lastMotionX = x;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity();
                fling(velocityY);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                // Re-read after the handover so that the next move is measured from the remaining
                // finger.
                lastMotionY = MotionEventCompat.getY(motionEvent, findPointerIndex(motionEvent, activePointerId));
                break;
        }
        return true;
    }

    /**
     * Falls back to index 0 when the id is not in the event, such as INVALID_POINTER_ID after a
     * release, so getX and getY never receive -1.
     */
    private int findPointerIndex(MotionEvent motionEvent, int id) {
        int activeIndex = MotionEventCompat.findPointerIndex(motionEvent, id);
        if (activeIndex == -1) {
            activeIndex = 0;
        }
        return activeIndex;
    }

    /**
     * If the lifted finger was the active one, the other of the first two pointers takes over, and
     * the last position is reset to it so the drag does not jump.
     */
    private void onSecondaryPointerUp(MotionEvent motionEvent) {
        final int pointerIndex = MotionEventCompat.getActionIndex(motionEvent);
        final int pointerId = MotionEventCompat.getPointerId(motionEvent, pointerIndex);
        if (pointerId == activePointerId) {
            final int newIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(motionEvent, newIndex);
            lastMotionX = MotionEventCompat.getX(motionEvent, newIndex);
            lastMotionY = MotionEventCompat.getY(motionEvent, newIndex);
        }
    }

    /**
     * @param velocityY 单位 像素/秒
     */
    private void fling(float velocityY) {
        int scrollY = getScrollY();
        if (Math.abs(velocityY) > minFlingVelocity) {
            if (velocityY > 0) {
                if (scrollY > 0) {
                    scroller.startScroll(0, scrollY, 0, -scrollY, computeScrollDuration(scrollY, velocityY));
                    invalidate();
                }
            } else {
                if (scrollY < scrollRange) {
                    scroller.startScroll(0, scrollY, 0,
                            scrollRange - scrollY,
                            computeScrollDuration(scrollRange - scrollY, velocityY));
                    invalidate();
                }
            }
        } else {
            smoothScrollToNearestEdge(scrollY);
        }
    }

    /**
     * Uses a halfway rule: with scrollRange 300, offset 150 goes to 300 and 149 goes back to 0; at
     * either edge no animation starts.
     */
    private void smoothScrollToNearestEdge(int currentY) {
        if (currentY == 0 || currentY == scrollRange) {
            return;
        }
        if (currentY >= scrollRange / 2) {
            scroller.startScroll(0, currentY, 0, scrollRange - currentY, computeScrollDuration(scrollRange - currentY, 0));
        } else {
            scroller.startScroll(0, currentY, 0, -currentY, computeScrollDuration(currentY, 0));
        }
        invalidate();
    }

    /**
     * With a velocity, the duration is 4 × total / velocity seconds, where total is about half the
     * view height and grows with distance; with no velocity it is 200 ms plus 200 ms per view
     * height travelled. Example: height 1000, distance 500 and velocity 2000 give total 500 and
     * 1000 ms, capped to 600; velocity 0 gives 300 ms.
     */
    private int computeScrollDuration(int distance, float velocityY) {
        int height = getHeight();
        int heightHalf = height / 2;
        float distanceRatio = Math.min(1f, 1f * Math.abs(distance) / height);
        float influence = sineInterpolate(distanceRatio);
        float total = heightHalf + heightHalf * influence;
        velocityY = Math.abs(velocityY);
        int duration;
        if (velocityY > 0) {
            duration = 4 * Math.round(1000 * Math.abs((total / velocityY)));
        } else {
            float distanceT = 1f + (float) Math.abs(distance) / height;
            duration = (int) (200 * (distanceT));
        }
        return Math.min(duration, MAX_SCROLL_DURATION);
    }

    /**
     * Returns zero at v = 0.5, negative below it and positive above it for v in 0..1, so short
     * moves shrink total and long moves enlarge it.
     */
    private float sineInterpolate(float v) {
        return (float) Math.sin((float) ((v - 0.5f) * 0.4712389167638204));
    }

    /**
     * Keeps scrollY within 0..scrollRange; when a step would overshoot, it snaps to the edge
     * itself and returns false so the caller skips scrollBy. Example: scrollY 30 and deltaY 50
     * would reach -20, so it scrolls to 0 instead.
     */
    private boolean canScrollBy(int deltaY) {
        final int currentScrollY = getScrollY();
        if (deltaY > 0) {
            if (currentScrollY <= 0) {
                return false;
            }
            final int deltaScrollY = deltaY - currentScrollY;
            if (deltaScrollY > 0) {
                scrollTo(0, 0);
                return false;
            }
        } else {
            if (currentScrollY >= scrollRange) {
                return false;
            }
            final int deltaScrollY = currentScrollY - deltaY;
            if (deltaScrollY > scrollRange) {
                scrollTo(0, scrollRange);
                return false;
            }
        }
        return true;
    }

    private void addVelocityTrackerEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Called on release; the next event obtains a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Keep on drawing until the animation has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * True for any offset above 0, whether the scroll is partial or full.
     */
    public boolean isScrolled() {
        return getScrollY() > 0;
    }

    /**
     * The maximum offset from the last layout pass, and 0 before the first layout.
     */
    public int getScrollHeight(){
        return scrollRange;
    }

    /**
     * Uses the no-velocity duration rule; computeScroll carries the animation to offset 0.
     */
    public void smoothScrollToTop(){
        int currentY =getScrollY();
        if (currentY==0){
            return;
        }
        scroller.startScroll(0, currentY, 0, -currentY, computeScrollDuration(currentY, 0));
        invalidate();
    }

    private void scrollToBottomIfScrolled(){
        if (isScrolled()){
            scrollTo(0,scrollRange);
        }
    }

    /**
     * Same as smoothScrollToTop, but toward scrollRange.
     */
    public void smoothScrollToBottom(){
        int currentY = getScrollY();
        if (currentY == scrollRange){
            return;
        }
        scroller.startScroll(0, currentY, 0, scrollRange -currentY, computeScrollDuration(scrollRange -currentY, 0));
        invalidate();
    }


    /**
     * Fires on every offset change, whether from a drag, an animation frame or a layout snap, and
     * passes the new and old offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener!=null){
            scrollListener.onScrolled(this,l,t,oldl,oldt);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){
        this.scrollListener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener{
        void onScrolled(ScrollLayout scrollLayout,int l, int t, int oldl, int oldt);
    }


}
