package app.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerScrollHelper {
    /**
     * 将某项滚动到可视区域第一个
     * @param position 要置顶的项
     */
    public static void scrollToPositionWithOffset(LinearLayoutManager layoutManager,RecyclerView recyclerView,int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();//获取第一个可见view的位置
        int lastItem = layoutManager.findLastVisibleItemPosition();//获取最后一个可见view的位置
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if ( position <= lastItem) {
            // The child index is position minus the first visible one. Scrolling by that child's top
            // brings it to the top.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Static state, shared by every RecyclerView that calls scrollToPositionDeferred, so only one
     * deferred target is held at a time.
     */
    private static boolean pendingScroll;
    private static int pendingPosition;

    public static void scrollToPositionDeferred(final RecyclerView recyclerView, int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            // Guards the child index against positions counted but not laid out as children.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 目标项在可见区域之后，先滚动过去，停止后再置顶
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
            pendingPosition = position;
        }


        // Only a call that leaves a scroll pending registers a listener, which removes itself when
        // the scroll comes to rest. On idle, the second call finds the target on screen and moves
        // it to the top.
        if (!pendingScroll) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    view.removeOnScrollListener(this);
                }
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollToPositionDeferred(recyclerView, pendingPosition);
                }
            }
        });
    }
}
