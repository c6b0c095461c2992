package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the video SDK's screen base: a controller that may host another controller.
 */
public abstract class TuSdkActivity extends ActivityController
{
    /** the first controller hosted in this screen, or null */
    @SuppressWarnings("unchecked")
    protected <T extends ActivityController> T getController()
    {
        if (getHost() == null) return null;
        for (Fragment fragment : getChildFragmentManager().getFragments())
        {
            if (fragment instanceof ActivityController) return (T) fragment;
        }
        return null;
    }
}
