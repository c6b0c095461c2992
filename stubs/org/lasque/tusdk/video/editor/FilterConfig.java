package org.lasque.tusdk.video.editor;

import app.gl.FilterGroup;

/**
 * Stand-in for the video SDK's filter setting passed to the recorder.
 */
public class FilterConfig extends EditorItem
{
    public final String code;
    public final FilterGroup params;

    public FilterConfig(String code, FilterGroup params)
    {
        this.code = code;
        this.params = params;
    }
}
