// Stand-in for SVProgressHUD: a box with a spinner or a progress bar and a status line, laid over
// the activity's content; with the Black mask it darkens the screen and takes its touches.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        /**
         * Only Black exists here; the library also offers None, Clear, Gradient and their Cancel
         * forms.
         */
        Black
    }

    private final Context context;
    private final FrameLayout overlay;
    private final ProgressBar spinner;
    private final ProgressBar progressBar;
    private final TextView status;
    private OnDismissListener onDismissListener;

    public SVProgressHUD(Context context) {
        this.context = context;
        overlay = new FrameLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(16);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xEE333333);
        background.setCornerRadius(dp(8));
        box.setBackground(background);
        spinner = new ProgressBar(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        box.addView(spinner);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(120), ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(status);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String text) {
        show(text, null, false);
    }

    public void showWithStatus(String text, SVProgressHUDMaskType maskType) {
        show(text, maskType, false);
    }

    /** Shows a progress bar (from 0) with this status. */
    public void showWithProgress(String text, SVProgressHUDMaskType maskType) {
        progressBar.setProgress(0);
        show(text, maskType, true);
    }

    /** The progress bar shown by showWithProgress, out of 100. */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void show(String text, SVProgressHUDMaskType maskType, boolean withProgress) {
        status.setText(text);
        spinner.setVisibility(withProgress ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(withProgress ? View.VISIBLE : View.GONE);
        overlay.setBackgroundColor(maskType == SVProgressHUDMaskType.Black ? 0x99000000 : Color.TRANSPARENT);
        overlay.setClickable(maskType != null);
        if (overlay.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
