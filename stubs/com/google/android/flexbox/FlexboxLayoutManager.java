// Stand-in for flexbox's FlexboxLayoutManager: lays a RecyclerView's items out left to right in
// rows, starting a new row when the next item does not fit (FlexWrap.WRAP, also when no wrap is
// set), each item centred in its row's height (AlignItems.CENTER) or at its top. Wrapping rows
// from the start are the only direction and justification it knows. It lays out every item and
// does not scroll.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Unset lays items at their row's top; the library's default is AlignItems.STRETCH.
     */
    private int alignItems = -1;

    public FlexboxLayoutManager(Context context) {
    }

    /** Rows only. */
    public void setFlexDirection(int flexDirection) {
    }

    /** Rows always wrap. */
    public void setFlexWrap(int flexWrap) {
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    /** Rows start at the left. */
    public void setJustifyContent(int justifyContent) {
    }

    /**
     * Plain RecyclerView.LayoutParams, where the library gives its own LayoutParams with flex
     * grow, shrink and basis.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        boolean wrap = width > 0;
        List<View> line = new ArrayList<>();
        int top = getPaddingTop();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = outerWidth(view);
            if (wrap && !line.isEmpty() && lineWidth + w > width) {
                layoutLine(line, top, lineHeight);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(view);
            lineWidth += w;
            lineHeight = Math.max(lineHeight, outerHeight(view));
        }
        layoutLine(line, top, lineHeight);
    }

    private void layoutLine(List<View> line, int top, int lineHeight) {
        int left = getPaddingLeft();
        for (View view : line) {
            int w = outerWidth(view);
            int h = outerHeight(view);
            int y = top + (alignItems == AlignItems.CENTER ? (lineHeight - h) / 2 : 0);
            layoutDecoratedWithMargins(view, left, y, left + w, y + h);
            left += w;
        }
    }

    private int outerWidth(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    private int outerHeight(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }
}
