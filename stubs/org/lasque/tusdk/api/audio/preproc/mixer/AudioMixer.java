package org.lasque.tusdk.api.audio.preproc.mixer;

import app.media.MovieSource;

import org.lasque.tusdk.video.editor.TimeRange;

/**
 * Stand-in for the video SDK's audio mixer track: a source, a time range and a volume.
 */
public class AudioMixer
{
    private MovieSource source;
    private TimeRange timeRange;
    private boolean enabled;
    private float volume = 1f;

    public AudioMixer(MovieSource source)
    {
        this.source = source;
    }

    public MovieSource getSource()
    {
        return source;
    }

    public void setTimeRange(TimeRange timeRange)
    {
        this.timeRange = timeRange;
    }

    public TimeRange getTimeRange()
    {
        return timeRange;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setVolume(float volume)
    {
        this.volume = volume;
    }

    public float getVolume()
    {
        return volume;
    }

    public void release()
    {
        source = null;
    }
}
