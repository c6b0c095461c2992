package org.lasque.tusdk.video.editor;

/**
 * Stand-in for the video SDK's edit task: active over a time range (always, without one).
 */
public class EditorItem
{
    public TimeRange timeRange;
    private boolean enabled;

    public boolean isValid()
    {
        return timeRange == null || timeRange.isValid();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /** active at the time */
    public boolean isActiveAt(long timeUs)
    {
        return timeRange == null || timeRange.contains(timeUs);
    }
}
