package org.lasque.tusdk.core.sticker;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;

/**
 * Stand-in for the video SDK's sticker handler: the stickers of the groups shown.
 */
public class StickerHandler
{
    private final List<StickerGroup> groups = new ArrayList<StickerGroup>();

    public StickerHandler(EGLContext context)
    {
    }

    public void setStickerGroup(StickerGroup group)
    {
        groups.clear();
        if (group != null) groups.add(group);
    }

    public boolean removeStickerGroup(StickerGroup group)
    {
        return groups.remove(group);
    }

    public void removeAllStickers()
    {
        groups.clear();
    }

    public List<Object> getStickers()
    {
        List<Object> stickers = new ArrayList<Object>();
        for (StickerGroup group : groups) stickers.addAll(group.stickers);
        return stickers;
    }

    public void release()
    {
        groups.clear();
    }
}
