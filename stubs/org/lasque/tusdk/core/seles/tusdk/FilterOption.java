package org.lasque.tusdk.core.seles.tusdk;

import app.filter.ImageFilter;
import app.pipeline.FilterOutput;

/**
 * Stand-in for the video SDK's filter description: a code and the filter it builds.
 */
public class FilterOption
{
    private static final String PASS_THROUGH = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    public long id;
    public String code;
    public boolean canDefinition;
    public boolean isInternal;

    /** a new filter for this option; without a filter of its own it passes the image through */
    public FilterOutput getFilter()
    {
        return new ImageFilter(PASS_THROUGH);
    }
}
