/*
 * Connects ImgPreviewActivity's photoView field to the view with id imgPreview_photoView and sets
 * it back to null on unbind. The binding holds its target only until unbind, so a second unbind
 * call throws IllegalStateException.
 */
package com.obdavio.videer.ui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.github.chrisbanes.photoview.PhotoView;

public class ImgPreviewActivity_ViewBinding implements Unbinder {
    private ImgPreviewActivity target;

    @UiThread
    public ImgPreviewActivity_ViewBinding(ImgPreviewActivity target) {
        // The one-argument form searches the window's decor view, so the activity's content must
        // already be set when it runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImgPreviewActivity_ViewBinding(ImgPreviewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view is not a PhotoView, and it
        // puts the quoted field name in that error.
        target.photoView = Utils.findRequiredViewAsType(source, R.id.imgPreview_photoView, "field 'photoView'", PhotoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImgPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoView = null;
    }
}
