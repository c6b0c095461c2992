package org.lasque.tusdk.core.view;

import android.view.View;

/**
 * Stand-in for the video SDK's view helper.
 */
public class ViewHelper
{
    /**
     * Click listener that forwards clicks on enabled views.
     */
    public abstract static class OnViewClickListener implements View.OnClickListener
    {
        public abstract void onViewClicked(View v);

        @Override
        public void onClick(View v)
        {
            if (v != null && v.isEnabled()) onViewClicked(v);
        }
    }
}
