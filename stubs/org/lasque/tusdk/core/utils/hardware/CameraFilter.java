package org.lasque.tusdk.core.utils.hardware;

/**
 * Stand-in for the video SDK's camera filter entry; the still camera only passes lists of them on.
 */
public class CameraFilter
{
}
