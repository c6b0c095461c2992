/*
 * Gives a horizontal list a gap before its first item and, only when the list has more than five
 * items, a gap after its last item; every other item gets no horizontal offset.
 */
package com.obdavio.videer.ui.video.clip;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 视频剪辑条目间距
 */
public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int itemCount;

    public EdgeSpacingDecoration(int spacing, int itemCount) {
        this.spacing = spacing;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // itemCount is fixed when the decoration is built, so with 6 the item at position 5 gets
        // right spacing, while with 5 the item at position 4 gets none.
        if (itemPosition == 0) {
            outRect.left = spacing;
            outRect.right = 0;
        } else if (itemCount > 5 && itemPosition == itemCount - 1) {
            outRect.left = 0;
            outRect.right = spacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
