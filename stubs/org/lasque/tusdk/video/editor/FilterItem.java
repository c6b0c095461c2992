package org.lasque.tusdk.video.editor;

import java.util.ArrayList;
import java.util.List;

import app.gl.FilterGroup;

/**
 * Stand-in for the video SDK's filter task: a filter code with its parameters and timed sub-tasks.
 */
public class FilterItem extends EditorItem
{
    public String code;
    public String name;
    public FilterGroup params;
    public final List<EditorItem> items = new ArrayList<EditorItem>();

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public FilterGroup getParams()
    {
        return params;
    }

    /** the sub-tasks active at the time */
    public List<EditorItem> getItemsAt(long timeUs)
    {
        List<EditorItem> active = new ArrayList<EditorItem>();
        for (EditorItem item : items)
        {
            if (item.isActiveAt(timeUs)) active.add(item);
        }
        return active;
    }
}
