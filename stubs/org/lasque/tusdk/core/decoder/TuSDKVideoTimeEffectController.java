package org.lasque.tusdk.core.decoder;

import org.lasque.tusdk.video.editor.TimeRange;

/**
 * Stand-in for the video SDK's time effect settings.
 */
public class TuSDKVideoTimeEffectController
{
    public enum TimeEffectMode
    {
        NoMode
    }

    public static TuSDKVideoTimeEffectController create(TimeEffectMode mode)
    {
        return new TuSDKVideoTimeEffectController();
    }

    public void setTimeEffectMode(TimeEffectMode mode)
    {
    }

    public void setTimeRange(TimeRange range)
    {
    }

    public void setRepeatTimes(int times)
    {
    }
}
