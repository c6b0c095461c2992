// Stand-in for LoadSir's Callback: one page state, shown through the layout it names.
package com.kingja.loadsir.callback;

import android.view.View;

public abstract class Callback {

    protected abstract int onCreateView();

    /** The layout id, for LoadService. */
    public int getLayoutId() {
        return onCreateView();
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
