package org.lasque.tusdk.video.editor;

/**
 * Stand-in for the video SDK's scene effect task.
 */
public class SpecialEffectItem extends EditorItem
{
    public String code;

    public String getCode()
    {
        return code;
    }
}
