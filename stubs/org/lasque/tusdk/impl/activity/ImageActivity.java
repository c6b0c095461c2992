package org.lasque.tusdk.impl.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.ImageResult;
import org.lasque.tusdk.core.view.widget.TuSdkNavigatorBar;
import org.lasque.tusdk.modules.components.ComponentListener;

/**
 * Stand-in for the video SDK's image edit screen: holds the image, shows progress while an edit
 * runs, and hands the result to handleEdit on the main thread.
 */
public abstract class ImageActivity extends TuSdkActivity
{
    private Bitmap image;
    private ProgressDialog progress;
    private ViewGroup mainView;

    public void setEnableSave(boolean enableSave)
    {
    }

    public void setEnableCancel(boolean enableCancel)
    {
    }

    public void setNavigatorBarListener(TuSdkNavigatorBar.NavigatorBarListener listener)
    {
    }

    public void setComponentListener(ComponentListener listener)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = new RelativeLayout(inflater.getContext());
        onViewCreated(mainView);
        return mainView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onViewShown(mainView);
    }

    protected abstract void onViewCreated(ViewGroup viewGroup);

    protected abstract void onViewShown(ViewGroup mainView);

    protected void onViewDestroyedHook()
    {
    }

    protected void onBitmapLoaded(Bitmap bitmap)
    {
        image = bitmap;
    }

    protected void showProgress(String message)
    {
        if (getActivity() == null) return;
        progress = ProgressDialog.show(getActivity(), null, message);
    }

    /** the image to edit */
    protected void beforeEdit(ImageResult info)
    {
        info.image = image;
    }

    /** hides the progress and hands the result over on the main thread */
    protected void afterEdit(final ImageResult info)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (progress != null) progress.dismiss();
                progress = null;
                handleEdit(info);
            }
        });
    }

    protected abstract void handleEdit(ImageResult info);

    protected boolean interceptEdit(ImageResult info)
    {
        return false;
    }

    protected boolean tryInterceptEdit(ImageResult info)
    {
        return interceptEdit(info);
    }

    protected boolean isSameView(View view, View other)
    {
        return view != null && view == other;
    }
}
