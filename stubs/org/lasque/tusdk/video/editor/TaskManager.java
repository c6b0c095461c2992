package org.lasque.tusdk.video.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video SDK's edit task list: tasks are switched on and off as playback moves
 * through their time ranges, and the listener hears each change.
 */
public class TaskManager
{
    public interface ChangeListener
    {
        void onItemRemoved(EditorItem item);

        void onItemAdded(EditorItem item, long timeUs);
    }

    private final List<EditorItem> items = new ArrayList<EditorItem>();
    private ChangeListener listener;
    private long timeUs;

    public void setListener(ChangeListener listener)
    {
        this.listener = listener;
    }

    /** adds a task once; it takes effect at once when active at the current time */
    public boolean addItem(EditorItem item)
    {
        if (item == null || items.contains(item)) return false;
        items.add(item);
        if (listener != null && item.isActiveAt(timeUs)) listener.onItemAdded(item, timeUs);
        return true;
    }

    public void addItems(List<? extends EditorItem> list)
    {
        if (list == null) return;
        for (EditorItem item : list) addItem(item);
    }

    public void addItemLists(List... lists)
    {
        for (List list : lists) addItems((List<? extends EditorItem>) list);
    }

    public void removeItem(EditorItem item)
    {
        if (!items.remove(item)) return;
        if (listener != null) listener.onItemRemoved(item);
    }

    public void clearItems()
    {
        for (EditorItem item : new ArrayList<EditorItem>(items)) removeItem(item);
    }

    /** switches every task off and goes back to the start */
    public void reset()
    {
        timeUs = 0;
        for (EditorItem item : items)
        {
            if (item.isEnabled() && listener != null) listener.onItemRemoved(item);
        }
    }

    /** switches on the tasks active at the time and off the others */
    public void seekItems(long timeUs)
    {
        this.timeUs = timeUs;
        if (listener == null) return;
        for (EditorItem item : new ArrayList<EditorItem>(items))
        {
            boolean active = item.isActiveAt(timeUs);
            if (active && !item.isEnabled()) listener.onItemAdded(item, timeUs);
            else if (!active && item.isEnabled()) listener.onItemRemoved(item);
        }
    }

    public List<EditorItem> getAllItems()
    {
        return new ArrayList<EditorItem>(items);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> itemsOf(Class<T> type)
    {
        List<T> result = new ArrayList<T>();
        for (EditorItem item : items)
        {
            if (type.isInstance(item)) result.add((T) item);
        }
        return result;
    }

    public List<StickerItem> getStickerItems()
    {
        return itemsOf(StickerItem.class);
    }

    public List<CameraFilter> getCameraItems()
    {
        return itemsOf(CameraFilter.class);
    }

    public List<AudioItem> getAudioItems()
    {
        return itemsOf(AudioItem.class);
    }

    public List<TrackItem> getVideoItems()
    {
        return itemsOf(TrackItem.class);
    }

    public List<SpecialEffectItem> getSpecialItems()
    {
        return itemsOf(SpecialEffectItem.class);
    }

    public List<FilterItem> getFilterItems()
    {
        return itemsOf(FilterItem.class);
    }

    public boolean hasAudioItems()
    {
        return !getAudioItems().isEmpty();
    }
}
