package org.lasque.tusdk.modules.view.widget.sticker;

/**
 * Stand-in for the video SDK's sticker categories.
 */
public class StickerCategory
{
    public enum StickerCategoryType
    {
        StickerCategorySmart(1);

        private final long value;

        StickerCategoryType(long value)
        {
            this.value = value;
        }

        public long getValue()
        {
            return value;
        }
    }
}
