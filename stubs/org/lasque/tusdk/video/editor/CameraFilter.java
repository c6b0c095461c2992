package org.lasque.tusdk.video.editor;

import app.pipeline.FilterOutput;

/**
 * Stand-in for the video SDK's effect filter task: a filter that is switched on and off.
 */
public class CameraFilter extends EditorItem
{
    /**
     * The effect's filter; inactive filters let frames pass untouched.
     */
    public static class Effect
    {
        private final FilterOutput filter;

        public Effect(FilterOutput filter)
        {
            this.filter = filter;
        }

        public void setActive(boolean active)
        {
            filter.setEnabled(active);
        }

        public void release()
        {
            filter.release();
        }
    }

    private final Effect effect;

    public CameraFilter(FilterOutput filter)
    {
        effect = new Effect(filter);
    }

    public Effect getFilter()
    {
        return effect;
    }
}
