/*
 * Splits each row's total gap into per-cell left and right insets. This assumes every item takes a
 * single cell, since the column is taken from the adapter position.
 */
package com.obdavio.videer.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps (px) between the columns and between the rows of a grid, none at its outer edges, so
 * n columns share the width less (n - 1) gaps.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;
  private final int spanCount;

  public GridSpacingDecoration(int spacing, int spanCount) {
    this.spacing = spacing;
    this.spanCount = spanCount;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    int column = position % spanCount;
    // With a spacing of 30 and 3 columns, the left and right insets are 0 and 20, 10 and 10, and
    // 20 and 0. Each cell loses 20, and there are two 30 px gaps between cells.
    outRect.left = column * spacing / spanCount;
    outRect.right = spacing - (column + 1) * spacing / spanCount;
    // Only the first spanCount positions, the top row, get no top gap.
    outRect.top = position >= spanCount ? spacing : 0;
  }
}
