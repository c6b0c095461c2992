package org.lasque.tusdk.core.decoder;

import org.lasque.tusdk.video.editor.TimeRange;

/**
 * Stand-in for the video SDK's time effect settings (obfuscated names kept from the callers).
 */
public class TuSDKVideoTimeEffectController
{
    public enum TimeEffectMode
    {
        NoMode, RepeatMode, SlowMode, ReverseMode
    }

    private TimeEffectMode mode;
    private TimeRange range;
    private int times;

    public static TuSDKVideoTimeEffectController a(TimeEffectMode mode)
    {
        TuSDKVideoTimeEffectController controller = new TuSDKVideoTimeEffectController();
        controller.b(mode);
        return controller;
    }

    public void b(TimeEffectMode mode)
    {
        this.mode = mode;
    }

    public void a(TimeRange range)
    {
        this.range = range;
    }

    public void a(int times)
    {
        this.times = times;
    }

    @Override
    public String toString()
    {
        return mode + " " + range + " x" + times;
    }
}
