// Stand-in for LoadSir's LoadService: the target view is moved into a frame that takes its place in
// its parent; showCallback shows the callback's layout in the target's place (the target is gone
// from the layout meanwhile, as LoadSir takes it out), and showSuccess shows the target again. A click on a callback's layout calls the reload listener.
package com.kingja.loadsir.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadService {

    private final View target;
    private final FrameLayout frame;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();

    LoadService(View target, Callback.OnReloadListener listener) {
        this.target = target;
        this.listener = listener;
        frame = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int index = parent != null ? parent.indexOfChild(target) : -1;
        if (parent != null) {
            parent.removeViewAt(index);
        }
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (parent != null) {
            parent.addView(frame, index, params);
        }
    }

    public void showCallback(Class<? extends Callback> type) {
        View shown = views.get(type);
        // A type is built here on its first use; LoadSir shows only callbacks added to its builder
        // and throws IllegalArgumentException for any other.
        if (shown == null) {
            Callback callback;
            try {
                callback = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + type.getName(), e);
            }
            shown = LayoutInflater.from(frame.getContext()).inflate(callback.getLayoutId(), frame, false);
            // Every click on the layout reaches the listener here, whereas in LoadSir the
            // callback's onReloadEvent can take the click first.
            shown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReload(v);
                    }
                }
            });
            views.put(type, shown);
            frame.addView(shown);
        }
        for (View view : views.values()) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        target.setVisibility(View.GONE);
    }

    public void showSuccess() {
        for (View view : views.values()) {
            view.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
    }
}
