package org.lasque.tusdk.core.decoder;

import org.lasque.tusdk.video.editor.TimeRange;

/**
 * Stand-in for the video SDK's time effect settings (obfuscated names kept from the callers).
 */
public class TuSDKVideoTimeEffectController
{
    public enum TimeEffectMode
    {
        NoMode
    }

    public static TuSDKVideoTimeEffectController a(TimeEffectMode mode)
    {
        return new TuSDKVideoTimeEffectController();
    }

    public void b(TimeEffectMode mode)
    {
    }

    public void a(TimeRange range)
    {
    }

    public void a(int times)
    {
    }
}
