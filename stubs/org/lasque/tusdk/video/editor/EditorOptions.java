package org.lasque.tusdk.video.editor;

import java.util.List;

import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;

/**
 * Stand-in for the video SDK's editor options; durations in seconds, seekTime in µs (negative: none).
 */
public class EditorOptions
{
    public List<? extends EditorItem> items;
    public String moviePath;
    public TimeRange timeRange;
    public float minCutDuration;
    public float maxCutDuration;
    public Boolean saveToAlbum = Boolean.TRUE;
    public long seekTime = -1;
    public boolean clearOnDestroy;
    public StickerGroup sticker;
    public String outputName;
    public FilterItem filter;
    public float volume = 1f;
    public boolean autoPlay;
    public boolean audioEnabled = true;
}
