package org.lasque.tusdk.modules.view.widget.sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video SDK's sticker group.
 */
public class StickerGroup
{
    public long groupId;
    public long categoryId;
    public List<Object> stickers = new ArrayList<Object>();
    public boolean faceFeature;

    /** the stickers follow face landmarks */
    public boolean requireFaceFeature()
    {
        return faceFeature;
    }
}
