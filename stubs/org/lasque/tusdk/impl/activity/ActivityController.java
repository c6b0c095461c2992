package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the video SDK's screen controller: a support Fragment.
 */
public abstract class ActivityController extends Fragment
{
}
