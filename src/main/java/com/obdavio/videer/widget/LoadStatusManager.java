/*
 * The constructor moves the content view into a new FrameLayout that holds the empty and error
 * views, and puts that frame back at the same index with the content's layout params. So the
 * content must already have a parent. After that, show keeps exactly one of the three visible. The
 * content is made INVISIBLE rather than GONE, so it keeps its size inside the frame. A tap on the
 * error view reaches the listener only if one has been set.
 */
package com.obdavio.videer.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdavio.videer.R;

/**
 * Shows an empty or an error view in place of a content view. The content view is moved into a
 * frame that takes its place in its parent; a tap on the error view asks the listener to retry.
 */
public class LoadStatusManager {
    private final View contentView;
    private final View emptyView;
    private final View errorView;
    private ReloadListener reloadListener;

    public LoadStatusManager(View contentView) {
        this.contentView = contentView;
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The view has to leave its parent first, since a view can belong to only one parent at a
        // time.
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(contentView.getContext());
        frame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        // Passing the frame with attach false lets the inflated views take their layout params
        // from the frame without being added yet.
        emptyView = inflater.inflate(R.layout.widget_empty_view, frame, false);
        errorView = inflater.inflate(R.layout.widget_error_view, frame, false);
        // The order in which the views are added sets their stacking: the error view is drawn
        // above the empty view, and both above the content.
        frame.addView(emptyView);
        frame.addView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onRetry();
                }
            }
        });
        // The frame takes over the content's original slot and layout params, so the screen's
        // layout does not shift.
        parent.addView(frame, index, params);
        // The initial state shows the content, with the empty and error views gone.
        showSuccess();
    }

    public LoadStatusManager setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
        return this;
    }

    public void showSuccess() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /**
     * The text is set before the view is shown, so the old message never flashes.
     */
    public void showError(String message) {
        ((TextView) errorView.findViewById(R.id.errorView_text)).setText(message);
        show(errorView);
    }

    private void show(View shown) {
        contentView.setVisibility(shown == contentView ? View.VISIBLE : View.INVISIBLE);
        emptyView.setVisibility(shown == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    public interface ReloadListener {
        void onRetry();
    }
}
