package org.lasque.tusdk.core;

/**
 * Stand-in for the video SDK's camera information record passed to camera listeners.
 */
public class CameraInfo
{
}
