package org.lasque.tusdk.video.editor;

/**
 * Stand-in for the video SDK's video track task.
 */
public class TrackItem extends EditorItem
{
}
