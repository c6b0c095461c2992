package org.lasque.tusdk.video.editor;

/**
 * Stand-in for the video SDK's time range, in microseconds.
 */
public class TimeRange
{
    private long start;
    private long end;

    public static TimeRange create(long startUs, long endUs)
    {
        TimeRange range = new TimeRange();
        range.start = startUs;
        range.end = endUs;
        return range;
    }

    public long getStart()
    {
        return start;
    }

    public long getEnd()
    {
        return end;
    }

    public boolean isValid()
    {
        return start >= 0 && end > start;
    }

    /** duration in seconds */
    public float getDuration()
    {
        return getDurationUs() / 1000000f;
    }

    /** duration in µs */
    public long getDurationUs()
    {
        return end - start;
    }

    /** sets the start */
    public void setStart(long startUs)
    {
        start = startUs;
    }

    /** sets the end */
    public void setEnd(long endUs)
    {
        end = endUs;
    }

    public boolean contains(long timeUs)
    {
        return timeUs >= start && timeUs < end;
    }
}
