// Stand-in for ImmersionBar: collects a status bar colour and icon shade for an activity and
// applies them to its window on init(); under a see-through bar the content starts at the top.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private Integer color;
    private boolean darkFont;
    private int statusViewId;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Transparent status bar. */
    public ImmersionBar transparentStatusBar() {
        color = Color.TRANSPARENT;
        return this;
    }

    /** Status bar colour from a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        color = activity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** The view with this id is given the status bar's height on init(). */
    public ImmersionBar statusBarView(int viewId) {
        statusViewId = viewId;
        return this;
    }

    /** Accepted; the stand-in changes nothing for it. */
    public ImmersionBar f(boolean enable) {
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Below API 21 this stub leaves the bar colour untouched, while ImmersionBar also tints
        // the status bar on API 19 through a translucent bar and a coloured view of its own.
        if (color != null && Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        int flags = decor.getSystemUiVisibility();
        if (color != null && Color.alpha(color) == 0) {
            // A see-through bar: the content is laid out beneath it.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        View statusView = statusViewId != 0 ? activity.findViewById(statusViewId) : null;
        if (statusView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            statusView.setLayoutParams(params);
        }
    }

    /** Nothing is held, so nothing is released. */
    public void destroy() {
    }
}
