package org.lasque.tusdk.video.editor;

/**
 * Stand-in for the video SDK's time range, in microseconds (the setters and the µs duration keep
 * the callers' obfuscated names).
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
        return c() / 1000000f;
    }

    /** duration in µs */
    public long c()
    {
        return end - start;
    }

    /** sets the start */
    public void a(long startUs)
    {
        start = startUs;
    }

    /** sets the end */
    public void b(long endUs)
    {
        end = endUs;
    }

    public boolean contains(long timeUs)
    {
        return timeUs >= start && timeUs < end;
    }
}
