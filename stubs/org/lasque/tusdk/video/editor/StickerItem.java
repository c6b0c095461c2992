package org.lasque.tusdk.video.editor;

import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;

/**
 * Stand-in for the video SDK's sticker task.
 */
public class StickerItem extends EditorItem
{
    public StickerGroup stickerGroup;

    public StickerGroup getStickerGroup()
    {
        return stickerGroup;
    }
}
