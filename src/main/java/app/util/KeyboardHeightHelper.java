/*
 * Resizes an activity's content view to the area the soft keyboard leaves visible. attach creates
 * an instance that stays alive only through a global layout listener on the first child of the
 * content frame. The first layout records the full height. Each later layout compares the visible
 * display frame with the root view's height and sets the child's height to either the visible
 * height or that recorded full height.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightHelper {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int previousHeight;
    private int fullHeight;
    private int bottomOffset;
    private boolean firstLayout = true;

    public static void attach(Activity activity) {
        new KeyboardHeightHelper(activity);
    }

    private KeyboardHeightHelper(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is captured only once, before any keyboard can shrink the view, and
                // is restored when the keyboard closes.
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        // previousHeight starts at 0, so the first pass always recalculates.
        int visibleHeight = getVisibleHeight();
        //可见高度变化时才重新计算
        if (visibleHeight != previousHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleHeight;
            // Example: a root height of 1920 and a visible height of 1100 give 820, which is more
            // than 480, so the keyboard counts as open and the height becomes 1100 plus
            // bottomOffset. A visible height of 1850 gives only 70, so fullHeight is restored.
            boolean isKeyOpened = keyboardHeight > rootHeight / 4;//键盘高度大于屏幕1/4时为键盘显示
            if (isKeyOpened) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = rootHeight - keyboardHeight + bottomOffset;
                } else {
                    contentLayoutParams.height = rootHeight - keyboardHeight;
                }
            } else {
                contentLayoutParams.height = fullHeight;
            }
            // requestLayout is needed for the changed LayoutParams height to take effect.
            contentView.requestLayout();
            //重置previousHeight
            previousHeight = visibleHeight;
        }
    }

    //计算可见区域的高度
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
