package org.lasque.tusdk.modules.view.widget.sticker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video SDK's sticker store: the groups added to it, by id.
 */
public class StickerRepository
{
    private static final StickerRepository SHARED = new StickerRepository();
    private final Map<Long, StickerGroup> groups = new HashMap<Long, StickerGroup>();

    public static StickerRepository shared()
    {
        return SHARED;
    }

    public void addGroup(StickerGroup group)
    {
        groups.put(group.groupId, group);
    }

    public StickerGroup getGroup(long groupId)
    {
        return groups.get(groupId);
    }
}
