package org.lasque.tusdk.modules.view.widget.sticker;

/**
 * Stand-in for the video SDK's sticker store, which fills itself from the SDK's online sticker packages: here no
 * package is downloaded, so it holds no group.
 */
public class StickerRepository
{
    private static final StickerRepository SHARED = new StickerRepository();

    public static StickerRepository shared()
    {
        return SHARED;
    }

    public StickerGroup getGroup(long groupId)
    {
        return null;
    }
}
