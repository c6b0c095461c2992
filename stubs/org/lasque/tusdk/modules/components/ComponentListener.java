package org.lasque.tusdk.modules.components;

/**
 * Stand-in for the video SDK's component listener marker.
 */
public interface ComponentListener
{
}
