package org.lasque.tusdk.core.view.widget;

/**
 * Stand-in for the video SDK's navigation bar; only its listener type is named here.
 */
public class TuSdkNavigatorBar
{
    public interface NavigatorBarListener
    {
    }
}
